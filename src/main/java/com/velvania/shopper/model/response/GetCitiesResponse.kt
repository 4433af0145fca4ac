/*
 * Cities answer: success stays false and cities stays null when the answer omits them.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.CityModel

data class GetCitiesResponse(val success: Boolean = false, val cities: List<CityModel>? = null)
