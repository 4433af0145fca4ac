/*
 * Sign in and out against the backend stand-in: the profile tab opens LoginActivity, which
 * signs the customer in and tells the app; the profile's sign-out clears the customer again.
 */
package com.velvania.shopper.app_modules.login_logout

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.SharedViewModel
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.app_modules.profile.ProfileFragment
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.ShadowFirebaseAnalytics
import com.velvania.shopper.testing.AppDriver.waitUntil

/**
 * The Firebase analytics package is instrumented so ShadowFirebaseAnalytics can replace it. The
 * events it logs then land in the shadow's events list for the first test to read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class LoginActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        CustomerValues.customerId = ""
        // Both the customer id and the shadow's event list are shared across tests, so each test
        // starts signed out with no events.
        ShadowFirebaseAnalytics.events.clear()
    }

    private fun signIn(login: LoginActivity, email: String, password: String) {
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<TextView>(R.id.sign_in_button).performClick()
    }

    @Test
    fun profileSignsInThroughLoginActivityAndSignsOutAgain() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileFragment.newInstance()).commitNow()
        val signInOut = host.findViewById<TextView>(R.id.profileSignInOut)
        assertEquals(host.getString(R.string.profile_sign_in), signInOut.text.toString())
        // Signed out, the profile's control reads sign in, and clicking it starts an activity
        // whose intent is taken next.
        signInOut.performClick()

        val opened = shadowOf(host).nextStartedActivity
        // LoginActivity is built from the intent the profile started, so it gets whatever extras
        // the profile put on it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, opened).setup().get()
        // Subscribed before the sign-in click, so the LoginStatusChanged sent on success is
        // recorded.
        val events = RxBus.listen(Events.LoginStatusChanged::class.java).test()
        signIn(login, "ayse@example.com", "secret12")
        // Finishing is the sign of success here; the result code, customer id and event are read
        // only after it.
        waitUntil { login.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("1001", CustomerValues.customerId)
        // single() also fails if the login was announced more than once.
        val event = events.values().single()
        assertTrue(event.login)
        assertEquals(1001, event.requestCode)
        // Maps each LOGIN event to the content_type and durum values from the Bundle logged with
        // it.
        val logins = { ShadowFirebaseAnalytics.events.filter { it.first == FirebaseAnalytics.Event.LOGIN }.map { it.second?.getString("content_type") to it.second?.getBoolean("durum") } }
        waitUntil { ("Email" to true) in logins() }
        // The profile's label changes after the login rather than with it, so it is awaited too.
        waitUntil { signInOut.text.toString() == host.getString(R.string.profile_sign_out) }

        // Sign out, as the shell wires it: the shared model's logout reports to its callback.
        val outcome = mutableListOf<String>()
        // ViewModelProvider(host) gives the SharedViewModel scoped to the host activity; the
        // callback set on it is where the sign-out reports.
        ViewModelProvider(host)[SharedViewModel::class.java].setLogoutCallback(object : UserLogoutCallback {
            override fun userLogoutSuccess(message: String) { outcome += "ok" }
            override fun userLogoutFailed(message: String) { outcome += "failed $message" }
        })
        // Now that the customer is signed in, the same control signs out.
        signInOut.performClick()
        waitUntil { outcome.isNotEmpty() }
        // Exactly one outcome is expected, the success; a failure would have recorded its message
        // instead.
        assertEquals(listOf("ok"), outcome)
        assertFalse(CustomerValues.isLogin)
        events.dispose()
    }

    @Test
    fun aWrongPasswordShowsTheBackendsMessageAndAnEmptyFieldIsNotSent() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        signIn(login, "ayse@example.com", "")
        // The empty password is refused on the screen itself, so its ⚠ toast is there at once,
        // without waiting.
        assertEquals("⚠ " + login.getString(R.string.login_fill_email_and_password), ShadowToast.getTextOfLatestToast())

        signIn(login, "ayse@example.com", "wrong")
        // A wrong password is checked by the server, so the ✖ toast comes later and is awaited
        // before its full text is compared.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("✖") == true }
        assertEquals("✖ The e-mail or the password is wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(CustomerValues.isLogin)
    }
}
