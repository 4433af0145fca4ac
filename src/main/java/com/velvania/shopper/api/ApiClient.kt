package com.velvania.shopper.api

import android.os.Handler
import android.os.Looper
import com.velvania.shopper.ApplicationsManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the WebService client, built against the backend host of the app's settings.
 */
object ApiClient {
    private val baseClient = OkHttpClient()

    val shared: WebService get() = withCustomTime(DEFAULT_TIMEOUT)

    fun withCustomTime(seconds: Int): WebService = create(WebService::class.java, seconds)

    const val DEFAULT_TIMEOUT = 30

    /** Builds a service of the given interface for baseUrl (the backend host by default). */
    @JvmStatic
    fun <S> create(service: Class<S>, seconds: Int = DEFAULT_TIMEOUT, baseUrl: String? = null): S {
        val client = baseClient.newBuilder()
            .connectTimeout(seconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(seconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(seconds.toLong(), TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl ?: ApplicationsManager.appConfig().host)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // As Retrofit does on Android: enqueue's callbacks run on the main thread (the app's
            // callbacks touch views), also where the host is not detected as Android.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(service)
    }
}
