/*
 * A BaseResponse subclass with no fields, unlike GetTownsResponse, which carries towns.
 */
package com.velvania.shopper.model.response

class TownsResponseItem : BaseResponse()
