/*
 * Carries only what BaseResponse declares: the success flag and the messages.
 */
package com.velvania.shopper.model.data

import com.velvania.shopper.model.response.BaseResponse

class GetDepartmentNameResponse : BaseResponse()
