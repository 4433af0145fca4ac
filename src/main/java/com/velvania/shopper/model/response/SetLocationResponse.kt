/*
 * Response type that adds an optional LocationBasedDayModel list to BaseResponse.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.LocationBasedDayModel

/**
 * data defaults to null, so readers must handle its absence.
 */
data class SetLocationResponse(
    val data: List<LocationBasedDayModel>? = null,
) : BaseResponse()
