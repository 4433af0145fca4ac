/*
 * Countries answer, standalone rather than a BaseResponse; omitted fields stay false or null.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.CountryModel

data class GetCountriesResponse(val success: Boolean = false, val countries: List<CountryModel>? = null)
