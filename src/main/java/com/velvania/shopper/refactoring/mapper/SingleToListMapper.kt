/*
 * Maps one object that holds a list into a list of another type.
 */
package com.velvania.shopper.refactoring.mapper

interface SingleToListMapper<I, O> {
    fun map(input: I): List<O>
}
