/*
 * Robolectric tests that run the app against a local backend from BackendRule. Each test starts
 * either through AppDriver's start or by building SplashActivity directly, then checks the main
 * shell, its tabs, the subscription screen, the failure and retry dialogs, and the links and
 * shortcuts the system hands in. setUp starts the providers and sets the remembered tab back to
 * home before every test, and tearDown turns off the backend switches a test may set, so the tests
 * don't depend on their order. The shell reacts to taps and bus events later, so the checks wait
 * through idle or waitFor before asserting.
 */
package com.velvania.shopper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.robotistan.activity.SplashActivity
import com.velvania.shopper.app_modules.app_opening.WebAppActivity
import com.velvania.shopper.app_modules.content.ContentHtmlWebActivity
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velvania.backend.BackendServer
import com.velvania.shopper.testing.BackendRule
import velvania.launcher.Launcher
import com.velvania.shopper.testing.AppDriver.dialogText
import com.velvania.shopper.testing.AppDriver.idle
import com.velvania.shopper.testing.AppDriver.openNext
import com.velvania.shopper.testing.AppDriver.start
import com.velvania.shopper.testing.AppDriver.tapRow
import com.velvania.shopper.testing.AppDriver.waitFor
import java.time.LocalDate

/** The start from the launcher activity to the main shell, the subscription check, the shell's tabs, and the
 *  shortcuts and links the phone hands the app. */
@RunWith(RobolectricTestRunner::class)
class StartAndShellTest {
    /**
     * The rule gives each test a local backend: port() builds the shop links, and stop() makes it
     * unreachable.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        Launcher.startProviders(ApplicationProvider.getApplicationContext())
        // Without this, a tab remembered from an earlier test would decide where the shell opens.
        Config.lastSelectedNavigationItemId = R.id.home
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Clears the service window, the web-app flag and the unavailable endpoints that single tests
     * set, so a later test doesn't inherit them.
     */
    @After
    fun tearDown() {
        BackendServer.serviceWindow(null, null)
        BackendServer.webApp(false)
        BackendServer.unavailable()
    }

    @Test
    fun launcherReachesTheMainShellOnTheHomeTab() {
        val activity = start()
        assertTrue(activity is MainActivity)
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(R.id.home, nav.selectedItemId)
        // The country and language chosen during the start; with the test backend these are TR and
        // tr.
        assertEquals("TR", CustomerValues.countryGeoCode)
        assertEquals("tr", CustomerValues.appLanguage)
        // The init's label support ("0") and points system ("1") each keep their own value.
        assertEquals(listOf("0", "1"), listOf(InitConstants.productDetailLabelSupport, InitConstants.pointSystem))
    }

    @Test
    fun anEndedServiceWindowShowsTheSubscriptionScreen() {
        // The window ran from 30 days ago until yesterday, so it has ended.
        BackendServer.serviceWindow(LocalDate.now().minusDays(30), LocalDate.now().minusDays(1))
        val activity = start() as MainActivity
        waitFor("subscription screen") { activity.supportFragmentManager.findFragmentByTag("SubscribeFragment") != null }
    }

    @Test
    fun tabsSwitchKeepTheirStacksAndTheBadgeFollowsTheCart() {
        val activity = start() as MainActivity
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        nav.selectedItemId = R.id.categories
        idle(300)
        // This fragment instance is kept so the check at the end of the tab switches can show it
        // was shown again, not rebuilt.
        val categories = activity.supportFragmentManager.fragments.single { it.isVisible && it.id == R.id.main_holder }
        nav.selectedItemId = R.id.profile
        idle(300)
        assertFalse(categories.isVisible)
        nav.selectedItemId = R.id.categories
        idle(300)
        assertTrue("the categories stack keeps its screen", categories.isVisible)

        // A cart count of 2.0 shows badge number 2; a count of 0 must hide the badge, and a
        // missing badge also counts as hidden.
        RxBus.publish(Events.CartCountChanged(CartCountChangeData(2.0, false)))
        idle(300)
        assertEquals(2, nav.getBadge(R.id.basket)?.number)
        RxBus.publish(Events.CartCountChanged(CartCountChangeData(0.0, false)))
        idle(300)
        assertFalse(nav.getBadge(R.id.basket)?.isVisible ?: false)
    }

    /** What the phone starts for a VIEW intent: the app's activity whose filter takes it. */
    private fun viewIntent(uri: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val target = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // Checks that the manifest routes the link to SplashActivity, then makes the intent
        // explicit so that start launches that activity.
        assertEquals(SplashActivity::class.java.name, target?.activityInfo?.name)
        return intent.setClassName(app, target!!.activityInfo.name)
    }

    @Test
    fun aBasketShortcutOpensTheBasketTab() {
        // The shortcut is read before any activity starts, so it must already be registered by
        // then.
        val shortcut = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts.single { it.id == "basket" }.intent!!
        val activity = start(viewIntent(shortcut.dataString!!)) as MainActivity
        assertEquals(R.id.basket, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    @Test
    fun aShopLinkToAContentPageOpensThatPage() {
        // The about-us path on the test backend must open the content page whose id is 1.
        start(viewIntent("http://127.0.0.1:${backend.port()}/about-us"))
        val page = openNext()
        assertTrue(page is ContentHtmlWebActivity)
        assertEquals("1", page.intent.getStringExtra("content_id"))
    }

    @Test
    fun anInitTheBackendCannotAnswerShowsTheFailureDialogWhoseButtonEndsTheStart() {
        // Only mobile/init fails; the other endpoints still answer.
        BackendServer.unavailable("mobile/init")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        waitFor("the failure dialog") { dialogText(splash.getString(R.string.check_connection)) != null }
        // Tapping OK must finish the splash.
        tapRow(dialogText(splash.getString(R.string.ok))!!)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun anInitAskingForTheWebAppOpensIt() {
        BackendServer.webApp(true)
        // From here on, starting an activity that the manifest does not declare fails.
        shadowOf(app).checkActivities(true)
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertTrue(openNext() is WebAppActivity)
    }

    @Test
    fun aSecondStartReusesTheChoicesWithoutPickers() {
        // The first start makes the choices. The second splash must go straight to MainActivity,
        // with no country picker showing "Türkiye".
        start()
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        assertTrue(openNext() is MainActivity)
        assertEquals(null, dialogText("Türkiye"))
    }

    @Test
    fun aRefusedAuthLoginIsOfferedAgainAtMostThreeTimes() {
        // With the backend stopped, every login is refused. After three retries and 2000 ms no
        // fourth prompt may appear, and the splash stays open.
        backend.stop()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val retry = splash.getString(R.string.try_again)
        repeat(3) {
            waitFor("retry prompt ${it + 1}") { dialogText(retry) != null }
            tapRow(dialogText(retry)!!)
        }
        idle(2000)
        assertEquals(null, dialogText(retry))
        assertFalse(splash.isFinishing)
    }

    @Test
    fun backReturnsThroughTheVisitedTabsThenAsksBeforeQuitting() {
        val activity = start() as MainActivity
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        nav.selectedItemId = R.id.categories
        idle(300)
        nav.selectedItemId = R.id.profile
        idle(300)
        // Back walks the visited tabs in reverse order, profile to categories to home, and only
        // then asks before quitting.
        activity.onBackPressed()
        idle(300)
        assertEquals(R.id.categories, nav.selectedItemId)
        activity.onBackPressed()
        idle(300)
        assertEquals(R.id.home, nav.selectedItemId)
        activity.onBackPressed()
        idle(300)
        assertNotNull(dialogText(activity.getString(R.string.quit_app_title)))
    }
}
