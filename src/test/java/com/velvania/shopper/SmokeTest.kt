package com.velvania.shopper

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmokeTest {
    @Test fun starts() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals("Robotistan", app.getString(R.string.app_name))
    }
}
