/*
 * What SortFragment reports to the list that opened it: the id of the chosen sort option.
 */
package com.velvania.shopper.app_modules.filter

interface SortFragmentDelegate {
    fun selectedSort(sortId: String)
}
