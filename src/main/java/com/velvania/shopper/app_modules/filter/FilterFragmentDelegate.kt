/*
 * What FilterFragment reports to the list that opened it: the request filters with the filter
 * groups as chosen, or that it was closed without filtering.
 */
package com.velvania.shopper.app_modules.filter

import com.velvania.shopper.model.FilterItem

interface FilterFragmentDelegate {
    fun filtered(map: HashMap<String, Any>, filterItems: List<FilterItem>)
    fun closedWithoutFilter()
}
