/*
 * State, events and one-off effects of the coupon list. isLoading is true while a load runs; data
 * is the loaded list and failedAlarm the string resource of a failed load.
 */
package com.velvania.shopper.app_modules.coupon

import androidx.annotation.StringRes

object CouponContract {
    data class CouponListState(
        val isLoading: Boolean = true,
        val data: List<CouponUIData>? = null,
        @StringRes val failedAlarm: Int? = null
    )

    sealed class CouponListEvent {
        data class CouponCopy(val coupon: String) : CouponListEvent()
        data object Retry : CouponListEvent()
    }

    sealed class CouponListEffect {
        data class CouponCopy(val coupon: String) : CouponListEffect()
    }
}
