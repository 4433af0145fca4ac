/*
 * The cart button of a favourite without variants, through AddToCartImpl and the product
 * presenter, puts the product into the customer's cart on the backend stand-in; the variant sheet
 * of a favourite with variants shows the same price each time it opens.
 */
package com.velvania.shopper.app_modules.add_to_cart

import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.basket.BasketAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.model.ProductItem
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config as RobolectricConfig
import com.velvania.shopper.testing.BackendRule

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class AddToCartImplTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // The cart query at the end of the first test asks for customer 1001, so the id set here
        // has to match it; the id is shared global state, so every test gets it again before
        // running.
        CustomerValues.customerId = "1001"
    }

    /** An implementation of T that only records the calls it gets: the name, then the arguments. */
    private inline fun <reified T> recorder(calls: MutableList<String>): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += method.name
            // A method with no parameters gets null for args, and an empty string goes in its
            // place. Each call therefore adds exactly two entries, the method name and then its
            // joined arguments.
            calls += args?.joinToString() ?: ""
            // Every call on the recorder gets null back.
            null
        } as T

    @Test
    fun aFavouriteWithoutVariantsGoesToTheCart() {
        val answers = mutableListOf<String>()
        // The presenter's callbacks land in answers. The wait loop and the first assertion both
        // read that list.
        val view = recorder<ProductDetailCallback>(answers)
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        // has_variant "0" marks the notebook as having no variants. The test expects addToBasket
        // to add it directly, without the variant sheet that the second test reads.
        val notebook = ProductItem(id = "5", title = "A5 Dotted Notebook", has_variant = "0")
        val addToCart = AddToCartImpl()
        // The adapter gets the notebook as its only item, no-op lambdas, and a recorder that
        // writes into the same answers list as the presenter's view.
        addToCart.setup(
            context, ProductDetailPresenter(view), LayoutInflater.from(context),
            BasketAdapter(arrayListOf(notebook), arrayListOf(), recorder(answers), { _, _ -> }, { _, _ -> }, {})
        )

        // Index 0 is the notebook's position in the adapter's list.
        addToCart.addToBasket(notebook, 0) {}
        // The add happens asynchronously. Each round idles the main looper so posted callbacks
        // run, then sleeps 20 ms. The loop stops when the presenter reports hideProgress or after
        // 10 seconds. That report marks the end of the request whether it worked or not, and the
        // assertion below tells which.
        val end = System.currentTimeMillis() + 10_000
        while ("hideProgress" !in answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(answers.toString(), "addToCartSuccess" in answers)
        // Reading the cart straight from the backend shows that the product reached it, not only
        // that the screen was told so.
        val cart = VelvaniaService.on().getCart("1001", Config.getDefaultParams()).execute().body()!!
        assertEquals(listOf("5"), cart.data?.products?.map { it.id })
    }

    @Test
    fun theVariantSheetShowsTheSamePriceEachTimeItOpens() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        // The T-shirt is taken from the backend's favourites, so it carries its variants and
        // prices exactly as the backend sends them. first throws if no favourite has id "2".
        val favourites = VelvaniaService.on().getFavorites(Config.getDefaultParams()).execute().body()!!.data!!
        val tShirt = favourites.first { it.id == "2" }
        val addToCart = AddToCartImpl()
        addToCart.setup(
            context, ProductDetailPresenter(recorder(mutableListOf())), LayoutInflater.from(context),
            BasketAdapter(ArrayList(favourites), arrayListOf(), recorder(mutableListOf()), { _, _ -> }, { _, _ -> }, {})
        )

        // Each round opens the sheet and idles the looper so the dialog shows, then reads the sale
        // price from the latest dialog. The second open on the same AddToCartImpl must give the
        // same text as the first.
        val shown = (1..2).map {
            addToCart.addToBasket(tShirt, 0) {}
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.sale_price_text_view).text.toString()
        }

        assertEquals(listOf("275,00 TL", "275,00 TL"), shown)
    }
}
