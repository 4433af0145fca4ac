package com.velvania.shopper.app_modules.profile

/** A tap on a row of the country list: the country's code and the row's position. */
interface CountryClickListener {
    fun onCountryClicked(code: String, position: Int)
}
