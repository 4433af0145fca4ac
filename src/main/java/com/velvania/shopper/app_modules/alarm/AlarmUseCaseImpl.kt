/*
 * Deletes alarms and loads the alarm list through AlarmRepository. A loaded list goes through the
 * mapper into display rows; a reply without a list becomes Empty, and Failure, Error and Empty pass
 * through with their own fields.
 */
package com.velvania.shopper.app_modules.alarm

import com.velvania.shopper.domain.mapper.AlarmUseCase
import com.velvania.shopper.domain.repository.AlarmRepository
import com.velvania.shopper.model.data.AlarmEntity
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.mapper.ListMapper
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AlarmUseCaseImpl @Inject constructor(
    private val alarmRepository: AlarmRepository,
    private val alarmMapper: ListMapper<AlarmEntity, AlarmUIData>
) : AlarmUseCase {

    override fun invoke(alarmId: String): Flow<ResResult<ClassicResponseItem>> =
        alarmRepository.deleteAlarm(alarmId)

    override fun invoke(alarmType: AlarmType): Flow<ResResult<List<AlarmUIData>>> =
        alarmRepository.getAlarmList(alarmType).map { data ->
            when (data) {
                is ResResult.Success -> data.result.data?.let { ResResult.Success(alarmMapper.map(it)) }
                    ?: ResResult.Empty()
                is ResResult.Failure -> ResResult.Failure(data.message, data.statusCode)
                is ResResult.Error -> ResResult.Error(data.exception)
                is ResResult.Empty -> ResResult.Empty(data.message)
            }
        }
}
