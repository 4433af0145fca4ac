package com.velvania.shopper.analytic

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.useinsider.insider.Insider
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.app_modules.filter.FilterFragment
import com.velvania.shopper.app_modules.filter.FilterFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_search.SearchProductFragment
import com.velvania.shopper.model.FilterItem
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.testing.ShadowFirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velvania.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@Config(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class AnalyticsDelegateTest {

    private fun waitFor(condition: () -> Boolean) = AppDriver.waitUntil(condition)

    @Test
    fun eventsGoThroughTheDelegatesSetAtStartToTheirHelpers() {
        AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("email", true))
        InsiderAnalyticFunctions.couponUsed("SPRING10")

        waitFor { ShadowFirebaseAnalytics.events.any { it.first == FirebaseAnalytics.Event.LOGIN } }
        val login = ShadowFirebaseAnalytics.events.first { it.first == FirebaseAnalytics.Event.LOGIN }.second
        assertEquals("email", login?.getString("content_type"))
        assertTrue(login?.getBoolean("durum") == true)

        waitFor { Insider.events.any { it.name == "coupon_used" } }
        assertEquals("SPRING10", Insider.events.first { it.name == "coupon_used" }.parameters["code"])
    }

    @Test
    fun theProductSearchAndFilterScreensLogTheirEventOnceTheirJobIsDone() {
        val backend = BackendServer.start(0)
        System.setProperty("velvania.backend", "http://127.0.0.1:${backend.port()}/rest1/")
        try {
            ShadowFirebaseAnalytics.events.clear()
            fun logged(name: String) = ShadowFirebaseAnalytics.events.filter { it.first == name }.map { it.second }
            val app = ApplicationProvider.getApplicationContext<VelvaniaApplication>()

            Robolectric.buildActivity(ProductDetailActivity::class.java, ProductDetailActivity.intentData(app, "2", PreviousPage.search)).setup()
            AppDriver.waitFor("the product detail event") { logged("urun_detay").isNotEmpty() }

            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val search = SearchProductFragment.newInstance()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, search).addToBackStack(null).commit()
            AppDriver.idle(100)
            search.requireView().findViewById<EditText>(R.id.searchEditText).apply { setText("mug") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            AppDriver.waitFor("the search event") { logged("search").isNotEmpty() }

            val brands = FilterItem("brand", "Brand", list = listOf(FilterItem("acme", "Acme", selected = "1"), FilterItem("zeta", "Zeta", selected = "0")))
            val filter = FilterFragment.newInstance(hashMapOf(), hashMapOf(), arrayListOf(brands), "TL", object : FilterFragmentDelegate {
                override fun filtered(map: HashMap<String, Any>, filterItems: List<FilterItem>) {}
                override fun closedWithoutFilter() {}
            })
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, filter).commitNow()
            filter.requireView().findViewById<View>(R.id.applyButton).performClick()
            AppDriver.waitFor("the filter event") { logged("kategori_filtreleme").isNotEmpty() }

            AppDriver.idle(500)
            assertEquals("Cotton T-shirt", logged("urun_detay").single()?.getString("urun_adi"))
            assertEquals("mug", logged("search").single()?.getString("search_term"))
            assertEquals("(brand:acme)", logged("kategori_filtreleme").single()?.getString("filtre"))
        } finally {
            backend.stop()
            System.clearProperty("velvania.backend")
        }
    }
}
