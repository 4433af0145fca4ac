/*
 * Declares nothing itself; it exposes BaseResponse's success flag and message list.
 */
package com.velvania.shopper.model.response

class CitiesResponseItem : BaseResponse()
