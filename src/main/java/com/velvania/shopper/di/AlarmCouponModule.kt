/*
 * Hilt bindings of the alarm list and the coupon list: their repositories, use cases and mappers.
 * The services they use (ServiceRefactor, WebServiceRefactor) come from NetworkModule.
 */
package com.velvania.shopper.di

import com.velvania.shopper.app_modules.alarm.AlarmMapper
import com.velvania.shopper.app_modules.alarm.AlarmRepositoryImpl
import com.velvania.shopper.app_modules.alarm.AlarmUIData
import com.velvania.shopper.app_modules.alarm.AlarmUseCaseImpl
import com.velvania.shopper.app_modules.coupon.CouponMapper
import com.velvania.shopper.app_modules.coupon.CouponRepositoryImpl
import com.velvania.shopper.app_modules.coupon.CouponUIData
import com.velvania.shopper.app_modules.coupon.CouponUseCaseImpl
import com.velvania.shopper.domain.mapper.AlarmUseCase
import com.velvania.shopper.domain.mapper.CouponUseCase
import com.velvania.shopper.domain.repository.AlarmRepository
import com.velvania.shopper.domain.repository.CouponRepository
import com.velvania.shopper.model.data.AlarmEntity
import com.velvania.shopper.model.response.GetCouponListResponse
import com.velvania.shopper.refactoring.mapper.ListMapper
import com.velvania.shopper.refactoring.mapper.SingleToListMapper
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class AlarmCouponModule {

    @Binds
    abstract fun bindAlarmRepository(impl: AlarmRepositoryImpl): AlarmRepository

    @Binds
    abstract fun bindAlarmUseCase(impl: AlarmUseCaseImpl): AlarmUseCase

    @Binds
    abstract fun bindAlarmMapper(impl: AlarmMapper): ListMapper<AlarmEntity, AlarmUIData>

    @Binds
    abstract fun bindCouponRepository(impl: CouponRepositoryImpl): CouponRepository

    @Binds
    abstract fun bindCouponUseCase(impl: CouponUseCaseImpl): CouponUseCase

    @Binds
    abstract fun bindCouponMapper(impl: CouponMapper): SingleToListMapper<GetCouponListResponse.CouponModelUI, CouponUIData>
}
