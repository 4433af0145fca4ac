/*
 * An answer type that declares no fields beyond those BaseResponse carries.
 */
package com.velvania.shopper.model.response

class CustomerFieldsResponse : BaseResponse()
