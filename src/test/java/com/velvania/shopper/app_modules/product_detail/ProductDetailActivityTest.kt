package com.velvania.shopper.app_modules.product_detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.BackendRule

/** The product detail screen (J16) as every screen opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class ProductDetailActivityTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var activity: ProductDetailActivity

    private fun open(productId: String) {
        val intent = ProductDetailActivity.intentData(ApplicationProvider.getApplicationContext(), productId, PreviousPage.productList)
        activity = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
    }

    private fun waitUntil(what: String, done: () -> Boolean) = AppDriver.waitFor(what, done)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The row of a variant list that shows the name, once laid out. */
    private fun variantRow(listId: Int, name: String): View {
        val list = activity.findViewById<RecyclerView>(listId)
        var row: View? = null
        waitUntil("variant $name") {
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text)?.text == name }
            row != null
        }
        return row!!
    }

    @Test
    fun showsTheProductAndAddsTheChosenVariantToTheCart() {
        CustomerValues.customerId = "1001"
        open("2")
        waitUntil("the product") { text(R.id.title) == "Cotton T-shirt" }
        assertEquals("275,00 TL", text(R.id.priceSell))

        variantRow(R.id.firstVariantRecyclerView, "White").performClick()
        variantRow(R.id.secondVariantRecyclerView, "L").performClick()
        val counts = RxBus.listen(Events.CartCountChanged::class.java).test()
        activity.findViewById<View>(R.id.addToCartButton).performClick()
        waitUntil("the cart count") { counts.values().isNotEmpty() }

        val cart = ApiClient.shared.getCart("1001", Config.getDefaultParams()).blockingGet()
        assertTrue(cart.data?.products.orEmpty().any { it.id == "2" && it.variant_id == 213 })
    }

    @Test
    fun aVariantOutOfStockCannotGoToTheCart() {
        CustomerValues.customerId = "1001"
        open("2")
        waitUntil("the product") { text(R.id.title) == "Cotton T-shirt" }
        variantRow(R.id.firstVariantRecyclerView, "White").performClick()

        val medium = variantRow(R.id.secondVariantRecyclerView, "M")
        assertEquals(View.VISIBLE, medium.findViewById<View>(R.id.no_stock_image_view).visibility)
        medium.performClick()
        assertFalse(activity.findViewById<View>(R.id.addToCartButton).isEnabled)
        assertEquals(activity.getString(R.string.out_stock), text(R.id.stockText))

        variantRow(R.id.secondVariantRecyclerView, "S").performClick()
        assertTrue(activity.findViewById<View>(R.id.addToCartButton).isEnabled)
        assertEquals(activity.getString(R.string.in_stock), text(R.id.stockText))
    }
}
