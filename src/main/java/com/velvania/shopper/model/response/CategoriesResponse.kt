package com.velvania.shopper.model.response

class CategoriesResponse : BaseResponse()
