package com.velvania.shopper.api

import com.sun.net.httpserver.HttpServer
import com.velvania.shopper.api.old.VelvaniaService
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class ApiClientTest {

    private val calls = mutableListOf<String>()
    private lateinit var server: HttpServer

    @Before
    fun startBackend() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            calls.add(exchange.requestMethod + " " + exchange.requestURI.path)
            val body = """{"success":true}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        System.setProperty("velvania.backend", "http://127.0.0.1:${server.address.port}/rest1/")
    }

    @After
    fun stopBackend() {
        System.clearProperty("velvania.backend")
        server.stop(0)
    }

    @Test
    fun theClientsCallTheBackendHostOfTheSettings() {
        assertEquals(true, ApiClient.shared.productGet(hashMapOf("token" to "t")).blockingGet().success)
        assertEquals(true, VelvaniaService.on().addToCart(hashMapOf("new" to true)).execute().body()?.success)
        assertEquals(listOf("POST /rest1/product/get", "POST /rest1/cart/addToCart"), calls)
    }
}
