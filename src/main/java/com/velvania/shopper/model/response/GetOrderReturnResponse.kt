/*
 * Order-return answer with nothing of its own beyond BaseResponse.
 */
package com.velvania.shopper.model.response

class GetOrderReturnResponse : BaseResponse()
