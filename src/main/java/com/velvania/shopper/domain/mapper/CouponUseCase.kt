/*
 * Loads the customer's coupons as display rows.
 */
package com.velvania.shopper.domain.mapper

import com.velvania.shopper.app_modules.coupon.CouponUIData
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

interface CouponUseCase {
    operator fun invoke(): Flow<ResResult<List<CouponUIData>>>
}
