package com.velvania.shopper.model.data

/** A country of the region service; hasState is "1" when its addresses take a state. */
data class CountryModel(val code: String? = null, val title: String? = null, val hasState: String? = null)
