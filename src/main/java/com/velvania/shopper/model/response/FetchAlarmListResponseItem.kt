/*
 * Response wrapper holding an optional list of alarm entities, null by default.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.AlarmEntity

data class FetchAlarmListResponseItem(val data: List<AlarmEntity>? = null) :
    BaseResponse()
