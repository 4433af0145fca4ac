/*
 * Drives an alarm list screen. state holds the alarms loaded for the alarm type taken from saved
 * state, and effect carries one-off navigation and toast messages. The first collector of state
 * triggers the initial load, and onEvent routes delete, retry and navigation events. Delete and
 * retry both set isLoaded to false and then reload through getAlarmList, which writes either the
 * alarms or an error string resource into the state.
 */
package com.velvania.shopper.app_modules.alarm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.alarm.AlarmContract.AlarmEffect
import com.velvania.shopper.app_modules.alarm.AlarmContract.AlarmEvent
import com.velvania.shopper.app_modules.alarm.AlarmContract.AlarmState
import com.velvania.shopper.domain.mapper.AlarmUseCase
import com.velvania.shopper.refactoring.core.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class AlarmVM @Inject constructor(
    private val alarmUC: AlarmUseCase,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel() {

    /**
     * Null when the key is absent; then no initial load, retry or reload after a delete happens.
     */
    private val alarmType = savedStateHandle.get<AlarmType>("alarmType")

    private val _state = MutableStateFlow(AlarmState())
    /**
     * With SharingStarted.Lazily, sharing begins at the first subscriber and never stops, so this
     * onStart load runs only once per ViewModel.
     */
    val state: StateFlow<AlarmState> = _state.onStart {
        alarmType?.let { type -> getAlarmList(type) }
    }.stateIn(viewModelScope, SharingStarted.Lazily, _state.value)

    /**
     * Rendezvous channel: send suspends until a collector receives, and receiveAsFlow hands each
     * effect to a single collector.
     */
    private val _effect: Channel<AlarmEffect> = Channel()
    val effect: Flow<AlarmEffect> = _effect.receiveAsFlow()

    fun onEvent(event: AlarmEvent): Job = viewModelScope.launch {
        when (event) {
            is AlarmEvent.DeleteAlarm -> {
                _state.update { it.copy(isLoaded = false) }
                deleteAlarm(event.alarmId)
            }

            is AlarmEvent.GoToProductDetail -> {
                _effect.send(AlarmEffect.GoToProductDetail(event.productId))
            }

            is AlarmEvent.Retry -> {
                alarmType?.let {
                    // errorRes is cleared here because the success path in getAlarmList does not
                    // reset it.
                    _state.update { state-> state.copy(isLoaded = false, errorRes = null) }
                    getAlarmList(it) }
            }

        }

    }

    private fun deleteAlarm(alarmId: String) = viewModelScope.launch {
        // alarmUC is invoked with a String id here and with an AlarmType in getAlarmList, so the
        // two calls resolve to different overloads.
        safeApiCall { alarmUC(alarmId) }.onSuccess {
            alarmType?.let {
                getAlarmList(alarmType)
            }
        }.onFailure {
            _state.update { state -> state.copy(isLoaded = true) }
            _effect.send(AlarmEffect.ShowToastError(R.string.alarm_could_not_delete_message))
            Timber.e(it)
        }
    }

    private fun getAlarmList(type: AlarmType) = viewModelScope.launch {
        safeApiCall { alarmUC(type) }.onSuccess {
            _state.update { state -> state.copy(isLoaded = true, alarms = it) }
        }.onFailure {
            _state.update { state -> state.copy(errorRes = R.string.alarm_api_failed_message) }
            Timber.e(it)
        }
    }

}
