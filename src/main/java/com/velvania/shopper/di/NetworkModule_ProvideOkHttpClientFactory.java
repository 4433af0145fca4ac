/*
 * Dagger factory for the singleton OkHttpClient. get() pulls an OkHttpClient.Builder from the
 * injected provider, so the builder factory runs first, and then passes it to
 * NetworkModule.provideOkHttpClient. The Singleton metadata lets Dagger keep one client; this
 * class caches nothing itself.
 */
package com.velvania.shopper.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<OkHttpClient.Builder> builderProvider) {
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(builderProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(builderProvider);
  }

  public static OkHttpClient provideOkHttpClient(OkHttpClient.Builder builder) {
    // A null return from the module is turned into an exception here instead of reaching injected
    // code.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(builder));
  }
}
