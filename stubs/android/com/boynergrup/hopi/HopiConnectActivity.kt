/*
 * Stand-in for the Hopi loyalty app (an outside app that can't be had): it answers the
 * hopi://connect?clientId=… sign-in intent by handing back a new access token under
 * "hopiConnectAccessToken", as the Hopi app does once the user has signed in; without a clientId
 * it refuses.
 */
package com.boynergrup.hopi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import java.util.UUID

class HopiConnectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent?.data?.getQueryParameter("clientId").isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra("hopiConnectAccessToken", UUID.randomUUID().toString()))
        }
        finish()
    }
}
