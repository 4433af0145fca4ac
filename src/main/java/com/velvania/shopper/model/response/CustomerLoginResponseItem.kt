package com.velvania.shopper.model.response

class CustomerLoginResponseItem : BaseResponse()
