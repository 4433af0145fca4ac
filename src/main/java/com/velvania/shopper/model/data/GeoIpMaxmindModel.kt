package com.velvania.shopper.model.data

/** The answer of the paid IP-location service; data.country.iso_code is the ISO country code. */
data class GeoIpMaxmindModel(val data: Data? = null) {
    data class Data(val country: Country? = null)
    data class Country(val iso_code: String? = null)
}
