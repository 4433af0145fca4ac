/*
 * Supplies AlarmVM instances to Dagger. Each get() call pulls an AlarmUseCase and a
 * SavedStateHandle from the stored providers and hands them to newInstance. create only wraps the
 * providers, so nothing is resolved until get runs.
 */
package com.velvania.shopper.app_modules.alarm;

import androidx.lifecycle.SavedStateHandle;

import com.velvania.shopper.domain.mapper.AlarmUseCase;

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
public final class AlarmVM_Factory implements Factory<AlarmVM> {
  private final Provider<AlarmUseCase> alarmUCProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AlarmVM_Factory(Provider<AlarmUseCase> alarmUCProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.alarmUCProvider = alarmUCProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AlarmVM get() {
    // Both providers are queried on each call, so each view model gets whatever handle its
    // provider returns at that moment.
    return newInstance(alarmUCProvider.get(), savedStateHandleProvider.get());
  }

  public static AlarmVM_Factory create(Provider<AlarmUseCase> alarmUCProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AlarmVM_Factory(alarmUCProvider, savedStateHandleProvider);
  }

  // Builds the view model directly from ready objects, bypassing providers.
  public static AlarmVM newInstance(AlarmUseCase alarmUC, SavedStateHandle savedStateHandle) {
    return new AlarmVM(alarmUC, savedStateHandle);
  }
}
