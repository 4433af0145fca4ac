/*
 * Turns the repository's coupon-list results into results the UI can use. It collects the
 * repository flow and re-emits each state into a new flow. Only a successful payload is changed:
 * its list goes through the injected mapper. Failure, Error and Empty pass through with their own
 * fields.
 */
package com.velvania.shopper.app_modules.coupon

import com.velvania.shopper.domain.mapper.CouponUseCase
import com.velvania.shopper.domain.repository.CouponRepository
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.mapper.SingleToListMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

class CouponUseCaseImpl @Inject constructor(private val couponRepository: CouponRepository,
    private val couponMapper: SingleToListMapper<GetCouponListResponse.CouponModelUI, CouponUIData>) :
    CouponUseCase {
    /**
     * The flow is cold, so each collector starts its own getCouponList call, and nothing runs
     * until collection begins.
     */
    override fun invoke(): Flow<ResResult<List<CouponUIData>>> {
        return flow {
            couponRepository.getCouponList()
                .collect { data ->
                    when (data) {
                        is ResResult.Success -> {
                            // This shadows the outer data. A null payload becomes an Empty result
                            // with no message, not a Success holding an empty list.
                            val data = data.result.data
                            if (data == null) {
                                emit(ResResult.Empty())
                            } else {
                                emit(ResResult.Success(couponMapper.map(data)))
                            }
                        }
                        is ResResult.Failure -> {
                            // A new Failure is built with the same message and status code, so the
                            // type parameter changes to the mapped list type.
                            emit(ResResult.Failure(data.message, data.statusCode))
                        }
                        is ResResult.Error -> {
                            emit(ResResult.Error(data.exception))
                        }
                        is ResResult.Empty -> {
                            emit(ResResult.Empty(data.message))
                        }
                        else -> {}
                    }
                }
        }
    }
}
