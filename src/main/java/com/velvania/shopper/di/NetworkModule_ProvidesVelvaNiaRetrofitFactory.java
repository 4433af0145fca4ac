/*
 * Dagger factory for the singleton Retrofit instance, built from a Converter.Factory and the
 * OkHttpClient. get() resolves both providers and passes them to
 * NetworkModule.providesVelvaNiaRetrofit. Resolving the client provider walks the whole chain:
 * Context, then builder, then client. This factory only wires the parts together; the base URL and
 * other Retrofit settings live in the module method.
 */
package com.velvania.shopper.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

@DaggerGenerated
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
public final class NetworkModule_ProvidesVelvaNiaRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Converter.Factory> converterProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvidesVelvaNiaRetrofitFactory(Provider<Converter.Factory> converterProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.converterProvider = converterProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The arguments are evaluated left to right, so the converter is resolved before the client
    // chain is built.
    return providesVelvaNiaRetrofit(converterProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvidesVelvaNiaRetrofitFactory create(
      Provider<Converter.Factory> converterProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvidesVelvaNiaRetrofitFactory(converterProvider, okHttpClientProvider);
  }

  public static Retrofit providesVelvaNiaRetrofit(Converter.Factory converter,
      OkHttpClient okHttpClient) {
    // A null Retrofit from the module causes an exception here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesVelvaNiaRetrofit(converter, okHttpClient));
  }
}
