/*
 * A shake on the coupon rain screen wins a code from the settings' list, and apply hands that
 * code to the basket (SetCartCouponCode) and closes the screen.
 */
package com.velvania.shopper.app_modules.coupon_game

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CouponGameActivityTest {

    @Test
    fun aShakeWinsACodeThatApplyHandsToTheBasket() {
        // The win is taken from this list, so a single entry makes RAIN15 the only code a shake
        // can produce and keeps the later equality checks certain.
        InitConstants.kuponYagmuruCouponCodes = arrayListOf("RAIN15")
        // A new KuponYagmuru is set before the screen opens, so the null check after the resting
        // event cannot see a code left by an earlier test.
        InitConstants.kuponYagmuru = KuponYagmuru()
        val sensors = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The sensor is registered with the shadow SensorManager before the activity is built, so
        // it is present when the screen sets itself up. The events below name this same sensor.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        // Subscribed before anything is clicked, so this TestObserver records the
        // SetCartCouponCode that apply publishes.
        val applied = RxBus.listen(Events.SetCartCouponCode::class.java).test()

        // setup() takes the activity through create, start and resume, so the sensor events sent
        // next reach whatever listener it registered.
        val activity = Robolectric.buildActivity(CouponGameActivity::class.java).setup().get()
        // At rest nothing is won; a jolt to 16 m/s² passes the shake threshold.
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 9.81f)).build()
        )
        assertEquals(null, InitConstants.kuponYagmuru.couponCode)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 16f)).build()
        )
        assertEquals("RAIN15", InitConstants.kuponYagmuru.couponCode)

        activity.findViewById<View>(R.id.button_apply).performClick()
        // Exactly one event is expected: apply must publish only once.
        applied.assertValueCount(1)
        assertEquals("RAIN15", applied.values()[0].couponCode)
        assertTrue(activity.isFinishing)
        // Disposed so this observer stops listening to the shared RxBus once the test is done.
        applied.dispose()
    }
}
