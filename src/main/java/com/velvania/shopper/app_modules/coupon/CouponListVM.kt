/*
 * Keeps the coupon list screen state and loads coupons through the use case the first time the
 * state is collected, and again on each retry. Results and failures go into one state flow, while
 * copy requests go out as one-shot effects through a channel.
 */
package com.velvania.shopper.app_modules.coupon

import androidx.lifecycle.viewModelScope
import com.velvania.shopper.R
import com.velvania.shopper.domain.mapper.CouponUseCase
import com.velvania.shopper.refactoring.core.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class CouponListVM @Inject constructor(
    private val couponUC: CouponUseCase
) : BaseViewModel() {

    private val _state = MutableStateFlow(CouponContract.CouponListState())
    /**
     * Lazily starts the upstream at the first subscriber and keeps it running, so onStart fires
     * the first load once per ViewModel, not once per collector.
     */
    val state: StateFlow<CouponContract.CouponListState> =
        _state.onStart {
            getCouponList()
        }
            .stateIn(
                viewModelScope,
                SharingStarted.Lazily,
                _state.value
            )

    /**
     * A default channel has no buffer, so trySend hands over an effect only if a collector is
     * waiting at that moment.
     */
    private val _effect = Channel<CouponContract.CouponListEffect>()
    val effect: Flow<CouponContract.CouponListEffect> = _effect.receiveAsFlow()

    //Get coupon list
    private fun getCouponList(): Job = viewModelScope.launch {
        val response = safeApiCall {
            couponUC.invoke()
        }
        response.onSuccess { list ->
            _state.update {
                it.copy(isLoading = false, data = list)
            }
        }
        // On failure the earlier data is kept and only the failure message resource is set.
        response.exceptionOrNull()?.let {
            _state.update {
                it.copy(isLoading = false, failedAlarm = R.string.alarm_api_failed_message)
            }
            Timber.e(it)
        }
    }

    fun onEvent(event: CouponContract.CouponListEvent): Job = viewModelScope.launch {
        when (event) {

            is CouponContract.CouponListEvent.CouponCopy -> {
                _effect.trySend(CouponContract.CouponListEffect.CouponCopy(event.coupon))
            }

            is CouponContract.CouponListEvent.Retry -> {
                // Clearing failedAlarm first drops the old error before the new request answers.
                _state.update {
                    it.copy(
                        isLoading = true,
                        failedAlarm = null
                    )
                }
                getCouponList()
            }
        }
    }
}
