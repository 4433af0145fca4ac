package com.velvania.shopper.refactoring

import com.velvania.shopper.api.ApiClient

/** Hands out the ServiceRefactor client, against baseUrl or else the backend host. */
object VelvaniaService {
    fun on(baseUrl: String? = null): ServiceRefactor = ApiClient.create(ServiceRefactor::class.java, baseUrl = baseUrl)
}
