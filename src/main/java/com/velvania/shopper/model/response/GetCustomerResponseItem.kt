/*
 * A customer answer that adds no members to what BaseResponse declares.
 */
package com.velvania.shopper.model.response

class GetCustomerResponseItem : BaseResponse()
