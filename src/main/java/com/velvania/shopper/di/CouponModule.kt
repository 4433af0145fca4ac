/*
 * Hilt bindings of the coupon list: its repository, use case and mapper. The service they use
 * (WebServiceRefactor) comes from NetworkModule.
 */
package com.velvania.shopper.di

import com.velvania.shopper.app_modules.coupon.CouponMapper
import com.velvania.shopper.app_modules.coupon.CouponRepositoryImpl
import com.velvania.shopper.app_modules.coupon.CouponUIData
import com.velvania.shopper.app_modules.coupon.CouponUseCaseImpl
import com.velvania.shopper.domain.mapper.CouponUseCase
import com.velvania.shopper.domain.repository.CouponRepository
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.mapper.SingleToListMapper
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class CouponModule {

    @Binds
    abstract fun bindCouponRepository(impl: CouponRepositoryImpl): CouponRepository

    @Binds
    abstract fun bindCouponUseCase(impl: CouponUseCaseImpl): CouponUseCase

    /**
     * Bound under SingleToListMapper<GetCouponListResponse.CouponModelUI, CouponUIData>, so an
     * injection point must request exactly this generic type, nested class included.
     */
    @Binds
    abstract fun bindCouponMapper(impl: CouponMapper): SingleToListMapper<GetCouponListResponse.CouponModelUI, CouponUIData>
}
