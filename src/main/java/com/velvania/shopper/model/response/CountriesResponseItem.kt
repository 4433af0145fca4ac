/*
 * Just a success flag and messages, both inherited from BaseResponse.
 */
package com.velvania.shopper.model.response

class CountriesResponseItem : BaseResponse()
