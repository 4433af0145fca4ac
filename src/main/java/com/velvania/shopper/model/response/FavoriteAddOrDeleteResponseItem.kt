package com.velvania.shopper.model.response

import com.velvania.shopper.model.ProductItem

/** The answer of adding or removing a favourite, with the product concerned. */
class FavoriteAddOrDeleteResponseItem(val data: ProductItem? = null) : BaseResponse()
