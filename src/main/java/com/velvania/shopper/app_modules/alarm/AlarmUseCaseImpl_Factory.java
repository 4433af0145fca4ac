/*
 * Builds AlarmUseCaseImpl objects for Dagger's dependency graph. The factory holds two providers,
 * one for the alarm repository and one for the mapper from AlarmEntity lists to AlarmUIData lists.
 * Each get() call asks both providers for a value and passes the results to newInstance. create
 * only wraps the providers, so nothing is resolved until get runs.
 */
package com.velvania.shopper.app_modules.alarm;

import com.velvania.shopper.domain.repository.AlarmRepository;
import com.velvania.shopper.model.data.AlarmEntity;
import com.velvania.shopper.refactoring.mapper.ListMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AlarmUseCaseImpl_Factory implements Factory<AlarmUseCaseImpl> {
  private final Provider<AlarmRepository> alarmRepositoryProvider;

  private final Provider<ListMapper<AlarmEntity, AlarmUIData>> alarmMapperProvider;

  public AlarmUseCaseImpl_Factory(Provider<AlarmRepository> alarmRepositoryProvider,
      Provider<ListMapper<AlarmEntity, AlarmUIData>> alarmMapperProvider) {
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.alarmMapperProvider = alarmMapperProvider;
  }

  // Asks both providers again on every call, so whether instances are shared depends on how those
  // providers are scoped.
  @Override
  public AlarmUseCaseImpl get() {
    return newInstance(alarmRepositoryProvider.get(), alarmMapperProvider.get());
  }

  public static AlarmUseCaseImpl_Factory create(
      Provider<AlarmRepository> alarmRepositoryProvider,
      Provider<ListMapper<AlarmEntity, AlarmUIData>> alarmMapperProvider) {
    return new AlarmUseCaseImpl_Factory(alarmRepositoryProvider, alarmMapperProvider);
  }

  // Takes ready objects instead of providers and calls the constructor directly; get() also ends
  // here.
  public static AlarmUseCaseImpl newInstance(AlarmRepository alarmRepository,
      ListMapper<AlarmEntity, AlarmUIData> alarmMapper) {
    return new AlarmUseCaseImpl(alarmRepository, alarmMapper);
  }
}
