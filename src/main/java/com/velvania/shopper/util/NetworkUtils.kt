/*
 * A plain GET whose answer nobody waits for (notification open tracking).
 */
package com.velvania.shopper.util

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object NetworkUtils {

    /**
     * Built on the first request and reused by every later one.
     */
    private val client by lazy { OkHttpClient() }

    fun sendGetRequest(url: String, onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        val request = try {
            Request.Builder().url(url).get().build()
        } catch (e: IllegalArgumentException) {
            onError(e.message ?: url)
            return
        }
        // enqueue returns at once, and both callbacks run later on OkHttp's threads, not the main
        // thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onError(e.message ?: e.toString())

            // use closes the response after the body is read; any non-2xx status reports, for
            // example, "HTTP 404".
            override fun onResponse(call: Call, response: Response) = response.use {
                if (it.isSuccessful) onSuccess(it.body?.string() ?: "") else onError("HTTP ${it.code}")
            }
        })
    }
}
