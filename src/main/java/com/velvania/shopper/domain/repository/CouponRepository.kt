/*
 * Loads the customer's coupons.
 */
package com.velvania.shopper.domain.repository

import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.core.ResResult
import kotlinx.coroutines.flow.Flow

/**
 * Returns the raw GetCouponListResponse; CouponUseCase's call yields a List<CouponUIData> instead.
 */
interface CouponRepository {
    fun getCouponList(): Flow<ResResult<GetCouponListResponse>>
}
