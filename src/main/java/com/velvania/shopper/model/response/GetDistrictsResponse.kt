package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.TownModel

/** The districts of a town; each has a code and a title like a town. */
data class GetDistrictsResponse(val success: Boolean = false, val data: List<TownModel?>? = null)
