/*
 * Fetches the coupon list from the web service as a cold Flow. On a normal response it emits one
 * ResResult: Failure for an unsuccessful HTTP status, Success with the body, or Empty when the
 * body is null.
 */
package com.velvania.shopper.app_modules.coupon

import com.velvania.shopper.Config
import com.velvania.shopper.domain.repository.CouponRepository
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.WebServiceRefactor
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.core.base.BaseRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CouponRepositoryImpl @Inject
constructor(private val webService: WebServiceRefactor) : BaseRepository(), CouponRepository {
    override fun getCouponList(): Flow<ResResult<GetCouponListResponse>> = flow {
        var param = Config.defaultParams
        // The request runs in an inner flow so that flowOn moves only it onto Dispatchers.IO. The
        // outer builder then re-emits each value in the collector's context, as flow's context
        // rule requires.
        flow<ResResult<GetCouponListResponse>> {
            // Prefer the platform endpoint, fall back to the default one when it yields nothing
            var response = if (platformControl(param) != null) webService.getCouponListPlatform(param) else null
            if (response == null) {
                response = webService.getCouponList(param)
            }

            if (!response.isSuccessful) emit(ResResult.Failure(response.message(), response.code()))
            else {
                // A successful status with a null body becomes Empty, not Success.
                response.body()?.let {
                    emit(ResResult.Success(it))
                } ?: emit(ResResult.Empty(response.message()))
            }

        }.catch(apiResponse()).flowOn(Dispatchers.IO).collect(this@flow::emit)
    }
}
