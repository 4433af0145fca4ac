/*
 * State, events and one-off effects of the alarm list.
 */
package com.velvania.shopper.app_modules.alarm

import androidx.annotation.StringRes

/**
 * Groups the alarm list's contract: the screen draws AlarmState, sends user actions to the view
 * model as AlarmEvent, and collects AlarmEffect for one-time actions.
 */
object AlarmContract {
    /**
     * The screen shows the progress bar while isLoaded is false and errorRes is null; once
     * errorRes is set, the error text replaces it.
     */
    data class AlarmState(
        val isLoaded: Boolean = false,
        val alarms: List<AlarmUIData> = emptyList(),
        @StringRes val errorRes: Int? = null
    )

    sealed class AlarmEvent {
        data class DeleteAlarm(val alarmId: String) : AlarmEvent()
        data class GoToProductDetail(val productId: String) : AlarmEvent()
        data object Retry : AlarmEvent()
    }

    /**
     * Effects are one-off, so a product opening or a toast is not replayed when the state is drawn
     * again.
     */
    sealed class AlarmEffect {
        data class GoToProductDetail(val productId: String) : AlarmEffect()
        data class ShowToastError(@StringRes val messageRes: Int) : AlarmEffect()
    }
}
