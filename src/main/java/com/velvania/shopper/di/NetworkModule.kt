/*
 * Hilt bindings of the network: the OkHttp client, the Gson converter and the Retrofit instance on
 * the shop backend's host (ApplicationsManager.appConfig().host), and the Retrofit services that
 * the @Inject repositories take.
 */
package com.velvania.shopper.di

import android.content.Context
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.refactoring.ServiceRefactor
import com.velvania.shopper.refactoring.WebServiceRefactor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of disk cache; the L keeps it a Long, the type Cache
     * takes.
     */
    private const val CACHE_SIZE = 10L * 1024 * 1024

    /**
     * A singleton builder. The cache lives in the http folder of the app's cache directory, and
     * connect, read and write each give up after 30 seconds.
     */
    @Provides
    @Singleton
    fun providesPureOkHttpClientBuilder(@ApplicationContext context: Context): OkHttpClient.Builder =
        OkHttpClient.Builder()
            .cache(Cache(context.cacheDir.resolve("http"), CACHE_SIZE))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

    /**
     * Built once from that builder, so all services share one connection pool and one cache.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient = builder.build()

    @Provides
    @Singleton
    fun provideConverterFactory(): Converter.Factory = GsonConverterFactory.create()

    /**
     * The host is read once, when this singleton is first created, and Retrofit rejects a base URL
     * whose path does not end in a slash. RxJava2CallAdapterFactory.create() runs calls on the
     * subscribing thread, so callers pick the thread with subscribeOn.
     */
    @Provides
    @Singleton
    fun providesVelvaNiaRetrofit(converter: Converter.Factory, okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(ApplicationsManager.appConfig().host)
            .client(okHttpClient)
            .addConverterFactory(converter)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Retrofit implements the service interface from its annotations; both services share this
     * Retrofit and its client.
     */
    @Provides
    @Singleton
    fun provideWebServiceRefactor(retrofit: Retrofit): WebServiceRefactor = retrofit.create(WebServiceRefactor::class.java)

    @Provides
    @Singleton
    fun provideServiceRefactor(retrofit: Retrofit): ServiceRefactor = retrofit.create(ServiceRefactor::class.java)
}
