/*
 * Maps a list of one type to a list of another, item by item.
 */
package com.velvania.shopper.refactoring.mapper

interface ListMapper<I, O> {
    fun map(input: List<I>): List<O>
}
