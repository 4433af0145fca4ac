package com.velvania.shopper.refactoring

import com.velvania.shopper.api.ApiClient as Clients

/** Holds the WebServiceRefactor client, built against the backend host of the app's settings. */
object ApiClient {
    val shared: WebServiceRefactor get() = Clients.create(WebServiceRefactor::class.java)
}
