/*
 * Dagger factory that creates the base OkHttpClient.Builder from the application Context. get()
 * resolves the Context first, then calls NetworkModule.providesPureOkHttpClientBuilder through the
 * static helper. Its output is the input of NetworkModule_ProvideOkHttpClientFactory, so any
 * builder setup made here shows up in the final client.
 */
package com.velvania.shopper.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
public final class NetworkModule_ProvidesPureOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesPureOkHttpClientBuilderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    return providesPureOkHttpClientBuilder(contextProvider.get());
  }

  public static NetworkModule_ProvidesPureOkHttpClientBuilderFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesPureOkHttpClientBuilderFactory(contextProvider);
  }

  /**
   * The static form lets generated components call the module without building a factory;
   * checkNotNullFromProvides rejects a null builder.
   */
  public static OkHttpClient.Builder providesPureOkHttpClientBuilder(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesPureOkHttpClientBuilder(context));
  }
}
