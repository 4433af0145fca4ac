/*
 * Fetches and deletes alarms through the remote service, turning each reply into one ResResult on
 * the returned Flow. Each method builds its parameters, makes the call in an inner flow moved to
 * the IO dispatcher, maps the reply to Failure, Success or Empty, and forwards that result
 * outward.
 */
package com.velvania.shopper.app_modules.alarm

import com.velvania.shopper.Config
import com.velvania.shopper.domain.repository.AlarmRepository
import com.velvania.shopper.model.response.ClassicResponseItem
import com.velvania.shopper.model.response.FetchAlarmListResponseItem
import com.velvania.shopper.refactoring.ServiceRefactor
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.core.base.BaseRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class AlarmRepositoryImpl @Inject constructor(
    private val service: ServiceRefactor
) : BaseRepository(), AlarmRepository {
    override fun deleteAlarm(
        alarmId: String
    ): Flow<ResResult<ClassicResponseItem>> = flow {
        // Parameters are built on the collector's context, before the inner flow switches to IO.
        val params = Config.getDefaultParams()
        // flowOn moves only this inner flow to Dispatchers.IO, and collect(::emit) re-emits its
        // single result so the outer flow keeps the caller's context.
        flow<ResResult<ClassicResponseItem>> {
            // The platform endpoint is tried first; a null response falls back to the default endpoint.
            val response = platformControl(params)?.let { service.deleteAlarmPlatform(alarmId, params) }
                ?: service.deleteAlarm(
                    alarmId = alarmId,
                    params = params
                )
            // An unsuccessful reply keeps its message and status code, while the catch below
            // passes a null code, so a null code means an exception was thrown.
            if (!response.isSuccessful) {
                emit(ResResult.Failure(response.message(), response.code()))
            } else {
                // A successful reply with no body becomes Empty, not Success.
                response.body()?.let { emit(ResResult.Success(it)) }
                    ?: emit(ResResult.Empty(response.message()))
            }
        }.catch { emit(ResResult.Failure(it.message.orEmpty(), null)) }
            .flowOn(Dispatchers.IO)
            .collect(::emit)
    }

    override fun getAlarmList(
        alarmType: AlarmType
    ): Flow<ResResult<FetchAlarmListResponseItem>> = flow {
        // The alarm type filters the list, and the query also asks for product data, newest
        // RecordTime first.
        val params = Config.getDefaultParams().apply {
            put("AlarmType", alarmType.type)
            put("FetchProductData", true)
            put("orderby", "RecordTime DESC")
        }
        flow<ResResult<FetchAlarmListResponseItem>> {
            // The platform endpoint is tried first; a null response falls back to the default endpoint.
            val response = platformControl(params)?.let { service.getAlarmListPlatform(params) }
                ?: service.getAlarmList(params = params)
            if (!response.isSuccessful) {
                emit(ResResult.Failure(response.message(), response.code()))
            } else {
                response.body()?.let { emit(ResResult.Success(it)) }
                    ?: emit(ResResult.Empty(response.message()))
            }
        }.catch { emit(ResResult.Failure(it.message.orEmpty(), null)) }
            .flowOn(Dispatchers.IO)
            .collect(::emit)
    }
}
