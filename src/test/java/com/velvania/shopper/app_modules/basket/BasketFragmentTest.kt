package com.velvania.shopper.app_modules.basket

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.testing.AppDriver.start
import com.velvania.shopper.testing.AppDriver.textIn
import com.velvania.shopper.testing.AppDriver.waitFor
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velvania.backend.BackendServer
import velvania.launcher.Launcher

/** J5–J6: the signed-in customer's basket tab shows the cart's line; its plus button and its removal change the cart on the backend. */
@RunWith(RobolectricTestRunner::class)
class BasketFragmentTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start(0)
        System.setProperty("velvania.backend", "http://127.0.0.1:${backend.port()}/rest1/")
        Launcher.startProviders(ApplicationProvider.getApplicationContext())
        Config.lastSelectedNavigationItemId = R.id.home
    }

    @After
    fun tearDown() {
        CustomerValues.customerId = ""
        backend.stop()
        System.clearProperty("velvania.backend")
    }

    private fun cart() = VelvaniaService.on().getCart("1001", Config.getDefaultParams()).execute().body()?.data

    private fun cartCount(): Double? = cart()?.products?.singleOrNull()?.count

    private lateinit var activity: MainActivity

    private fun list() = activity.supportFragmentManager.fragments.filterIsInstance<BasketFragment>().singleOrNull()
        ?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** Puts one bottle in the signed-in customer's cart, starts the app and opens the basket tab at its line. */
    private fun openBasketLine(): View {
        CustomerValues.customerId = "1001"
        VelvaniaService.on().addToCart(hashMapOf(
            "data" to """[{"customer_id":"1001","product_id":"4","variant_id":"41","count":1,"cart_index":-1}]""")).execute()
        activity = start() as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.basket
        waitFor("the cart line") { list()?.let { it.isShown && textIn(it, "Steel Water Bottle") != null } == true }
        return generateSequence(textIn(list()!!, "Steel Water Bottle")) { it.parent as? View }
            .first { it.findViewById<Button>(R.id.plus_button) != null }
    }

    @Test
    fun theBasketShowsTheCartAndItsPlusButtonRaisesTheCount() {
        openBasketLine().findViewById<Button>(R.id.plus_button).performClick()
        waitFor("the new count") { cartCount() == 2.0 }
        waitFor("the new count shown") { list()?.findViewById<TextView>(R.id.count_text_view)?.text?.startsWith("2") == true }
    }

    @Test
    fun removingTheLineThroughTheSuggestionDialogEmptiesTheCart() {
        openBasketLine().findViewById<Button>(R.id.remove_button).performClick()
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<DeleteBasketItemSuggestionFragment>()
            .singleOrNull()?.view
        waitFor("the suggestion dialog") { dialog() != null }
        dialog()!!.findViewById<View>(R.id.delete_only_button).performClick()
        waitFor("the empty cart") { cartCount() == null }
        waitFor("the empty basket") { activity.findViewById<View>(R.id.empty_cart_linear_layout)?.isShown == true }
    }
}
