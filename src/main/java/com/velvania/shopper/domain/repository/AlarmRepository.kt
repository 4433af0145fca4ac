/*
 * Loads and deletes the customer's alarms.
 */
package com.velvania.shopper.domain.repository

import com.velvania.shopper.app_modules.alarm.AlarmType
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.FetchAlarmListResponseItem
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

/**
 * Both calls return the service answers unmapped, whereas AlarmUseCase's list call yields
 * List<AlarmUIData> instead of FetchAlarmListResponseItem.
 */
interface AlarmRepository {
    fun deleteAlarm(alarmId: String): Flow<ResResult<ClassicResponseItem>>

    fun getAlarmList(alarmType: AlarmType): Flow<ResResult<FetchAlarmListResponseItem>>
}
