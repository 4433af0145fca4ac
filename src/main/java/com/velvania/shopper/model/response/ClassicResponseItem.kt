package com.velvania.shopper.model.response

/** An answer that carries only its success and messages. */
class ClassicResponseItem : BaseResponse()
