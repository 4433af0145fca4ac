/*
 * Deletes an alarm by its id, or loads the alarms of one type as display rows.
 */
package com.velvania.shopper.domain.mapper

import com.velvania.shopper.app_modules.alarm.AlarmType
import com.velvania.shopper.app_modules.alarm.AlarmUIData
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

interface AlarmUseCase {
    operator fun invoke(alarmId: String): Flow<ResResult<ClassicResponseItem>>

    operator fun invoke(alarmType: AlarmType): Flow<ResResult<List<AlarmUIData>>>
}
