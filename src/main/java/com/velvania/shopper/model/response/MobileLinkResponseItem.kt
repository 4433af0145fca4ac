package com.velvania.shopper.model.response

import com.velvania.shopper.model.TypeItem

/** The targets a link resolves to. */
class MobileLinkResponseItem(val data: List<TypeItem>? = null) : BaseResponse()
