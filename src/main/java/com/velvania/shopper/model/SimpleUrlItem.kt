/*
 * Adds no members to BaseResponse, so only success and message are read.
 */
package com.velvania.shopper.model

import com.velvania.shopper.model.response.BaseResponse

class SimpleUrlItem : BaseResponse()
