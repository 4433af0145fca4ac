package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.PointsModel

/** The customer's point records. */
class GetPointResponse(val data: List<PointsModel>? = null) : BaseResponse()
