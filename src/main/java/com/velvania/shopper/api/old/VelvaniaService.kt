package com.velvania.shopper.api.old

import com.velvania.shopper.api.ApiClient

/** Hands out the old Service client, against baseUrl or else the backend host. */
object VelvaniaService {
    fun on(baseUrl: String? = null): Service = ApiClient.create(Service::class.java, baseUrl = baseUrl)

    fun onCustomTimeOut(seconds: Int): Service = ApiClient.create(Service::class.java, seconds)
}
