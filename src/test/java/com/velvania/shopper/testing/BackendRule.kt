package com.velvania.shopper.testing

import org.junit.rules.ExternalResource
import velvania.backend.BackendServer

/** Starts the backend stand-in on a free port for each test, points the app at it (velvania.backend) and stops it after. */
class BackendRule : ExternalResource() {
    private lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty("velvania.backend", "http://127.0.0.1:${server.port()}/rest1/")
    }

    override fun after() {
        server.stop()
        System.clearProperty("velvania.backend")
    }

    fun port(): Int = server.port()

    /** The device tokens that notification/registerDevice received. */
    fun deviceTokens() = server.deviceTokens()

    /** Stops the stand-in within a test, so the app meets an unreachable backend. */
    fun stop() = server.stop()
}
