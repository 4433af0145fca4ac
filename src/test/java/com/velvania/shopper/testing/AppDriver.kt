package com.velvania.shopper.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velvania.robotistan.activity.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the app as a user does, from the launcher activity: waits on the main looper, taps dialogs' rows. */
object AppDriver {
    /** The activities opened here. An earlier test's are closed at the next start: they would still hear the app's bus. */
    private val started = ArrayList<ActivityController<out Activity>>()

    /** Runs the main looper for ms, its clock moving on as well, so that delayed posts and frames run. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            if (done()) return
            idle(50)
        }
        fail("timed out waiting for $what")
    }

    fun textIn(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textIn(v.getChildAt(it), text) }
        else -> null
    }

    fun dialogText(text: String): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { textIn(it, text) }

    /** Taps a dialog's row: a choice list's item, else the nearest clickable view around the text. */
    fun tapRow(v: View) {
        var at: View? = v
        while (at != null) {
            (at.parent as? AdapterView<*>)?.let { list ->
                val position = list.getPositionForView(at)
                list.performItemClick(at, position, list.getItemIdAtPosition(position))
                return
            }
            if (at.isClickable) {
                at.performClick()
                return
            }
            at = at.parent as? View
        }
    }

    /** Starts the launcher activity, answers the country and language pickers and opens the activity it starts. */
    fun start(launch: Intent = Intent(Intent.ACTION_MAIN)): Activity {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        started += Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        waitFor("country picker") { dialogText("Türkiye") != null }
        tapRow(dialogText("Türkiye")!!)
        waitFor("language picker") { dialogText("Türkçe") != null }
        tapRow(dialogText("Türkçe")!!)
        waitFor("currency picker") { dialogText("TL") != null }
        tapRow(dialogText("TL")!!)
        return openNext()
    }

    /** The controller of the activity openNext opened last, to stop and start it as the system does. */
    lateinit var opened: ActivityController<out Activity>

    fun openNext(): Activity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var next: Intent? = null
        waitFor("next activity") { next = shadowOf(app).nextStartedActivity; next?.component != null }
        val cls = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        opened = Robolectric.buildActivity(cls, next).setup().also { started += it }
        val activity = opened.get()
        idle(500)
        return activity
    }

}
