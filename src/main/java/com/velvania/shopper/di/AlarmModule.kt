/*
 * Hilt bindings of the alarm list: its repository, use case and mapper. The service they use
 * (ServiceRefactor) comes from NetworkModule.
 */
package com.velvania.shopper.di

import com.velvania.shopper.app_modules.alarm.AlarmMapper
import com.velvania.shopper.app_modules.alarm.AlarmRepositoryImpl
import com.velvania.shopper.app_modules.alarm.AlarmUIData
import com.velvania.shopper.app_modules.alarm.AlarmUseCaseImpl
import com.velvania.shopper.domain.mapper.AlarmUseCase
import com.velvania.shopper.domain.repository.AlarmRepository
import com.velvania.shopper.model.data.AlarmEntity
import com.velvania.shopper.refactoring.mapper.ListMapper
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class AlarmModule {

    @Binds
    abstract fun bindAlarmRepository(impl: AlarmRepositoryImpl): AlarmRepository

    @Binds
    abstract fun bindAlarmUseCase(impl: AlarmUseCaseImpl): AlarmUseCase

    /**
     * Bound under the exact generic type ListMapper<AlarmEntity, AlarmUIData>, so an injection
     * point must request those same type arguments.
     */
    @Binds
    abstract fun bindAlarmMapper(impl: AlarmMapper): ListMapper<AlarmEntity, AlarmUIData>
}
