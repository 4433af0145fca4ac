/*
 * Reply reduced to BaseResponse's two fields, success and the message list.
 */
package com.velvania.shopper.model.response

class AddCustomerResponseItem : BaseResponse()
