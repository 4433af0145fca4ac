package com.velvania.shopper.model

/** The answer of the free IP-location services; country is the ISO country code. */
data class GeoIpItem(val country: String? = null)
