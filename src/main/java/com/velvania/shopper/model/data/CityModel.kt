package com.velvania.shopper.model.data

/** A city of the region service. */
data class CityModel(val code: String? = null, val title: String? = null)
