/*
 * Drives ProductDetailActivity, opened through its intentData builder, with BackendRule serving
 * the data. It covers product 2's variants going to the cart or being refused for lack of stock,
 * product 1's comments listed and refreshed after the comment screen returns, and product 1
 * reaching the cart only with its required personalisation filled. open() keeps the
 * ActivityController as well as the activity, so one test can stop and later resume the same
 * screen around the comment screen. Results are read from the views, from RxBus or the analytics
 * shadow, and from the server's cart fetched directly. Every wait goes through AppDriver.waitFor
 * with a label for what it awaits.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.product_comment.ProductSendCommentActivity
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowToast
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.ShadowFirebaseAnalytics

/** The product detail screen as every screen opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
/**
 * The Firebase analytics package is instrumented so ShadowFirebaseAnalytics takes its place and
 * the product detail event can be read back.
 */
class ProductDetailActivityTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * lateinit means open() must run before either property is read; otherwise the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<ProductDetailActivity>
    private lateinit var activity: ProductDetailActivity

    private fun open(productId: String) {
        val intent = ProductDetailActivity.intentData(ApplicationProvider.getApplicationContext(), productId, PreviousPage.productList)
        controller = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup()
        activity = controller.get()
    }

    private fun waitUntil(what: String, done: () -> Boolean) = AppDriver.waitFor(what, done)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Returns only laid-out children, in screen order, so index 0 is the top row.
     */
    private fun rows(listId: Int) = activity.findViewById<RecyclerView>(listId).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * A blocking read of customer 1001's cart from the server, independent of the screen.
     */
    private fun cart() = ApiClient.shared.getCart("1001", Config.getDefaultParams()).blockingGet().data?.products.orEmpty()

    /** The row of a variant list that shows the name, once laid out. */
    private fun variantRow(listId: Int, name: String): View {
        val list = activity.findViewById<RecyclerView>(listId)
        var row: View? = null
        waitUntil("variant $name") {
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text)?.text == name }
            row != null
        }
        // The match is stored inside the wait's lambda, so the !! relies on the wait returning
        // only after a row was found.
        return row!!
    }

    @Test
    fun showsTheProductAndAddsTheChosenVariantToTheCart() {
        CustomerValues.customerId = "1001"
        open("2")
        waitUntil("the product") { text(R.id.title) == "Cotton T-shirt" }
        // 275,00 TL is the 250 TL price plus 10% VAT, written with a decimal comma.
        assertEquals("275,00 TL", text(R.id.priceSell))
        waitUntil("the product detail event") {
            // urun_detay and urun_adi are the event and parameter names as logged; the event is
            // matched by the product's title.
            ShadowFirebaseAnalytics.events.any { it.first == "urun_detay" && it.second?.getString("urun_adi") == "Cotton T-shirt" }
        }

        variantRow(R.id.firstVariantRecyclerView, "White").performClick()
        variantRow(R.id.secondVariantRecyclerView, "L").performClick()
        // Subscribed after the variants are chosen and just before the click, so any
        // CartCountChanged it sees comes from the add.
        val counts = RxBus.listen(Events.CartCountChanged::class.java).test()
        activity.findViewById<View>(R.id.addToCartButton).performClick()
        waitUntil("the cart count") { counts.values().isNotEmpty() }

        // White in L is variant_id 213 on the server, so this line can only come from the two
        // picks.
        assertTrue(cart().any { it.id == "2" && it.variant_id == 213 })
    }

    @Test
    fun aVariantOutOfStockCannotGoToTheCart() {
        CustomerValues.customerId = "1001"
        open("2")
        waitUntil("the product") { text(R.id.title) == "Cotton T-shirt" }
        variantRow(R.id.firstVariantRecyclerView, "White").performClick()

        val medium = variantRow(R.id.secondVariantRecyclerView, "M")
        // Once White is chosen, the M row already shows its no-stock mark before it is tapped.
        assertEquals(View.VISIBLE, medium.findViewById<View>(R.id.no_stock_image_view).visibility)
        medium.performClick()
        // M can still be selected, but the add button is disabled and the stock text reads out of
        // stock.
        assertFalse(activity.findViewById<View>(R.id.addToCartButton).isEnabled)
        assertEquals(activity.getString(R.string.out_stock), text(R.id.stockText))

        variantRow(R.id.secondVariantRecyclerView, "S").performClick()
        // Picking S undoes both, so the state follows the current pick rather than any earlier
        // one.
        assertTrue(activity.findViewById<View>(R.id.addToCartButton).isEnabled)
        assertEquals(activity.getString(R.string.in_stock), text(R.id.stockText))
    }

    @Test
    fun listsTheCommentsAndOnReturnTheOneJustSent() {
        CustomerValues.customerId = "1001"
        open("1")
        // Product 1 starts with two comments, the newest at the top.
        waitUntil("the comments") { rows(R.id.commentsRecyclerView).size == 2 }
        val newest = rows(R.id.commentsRecyclerView)[0]
        assertEquals(listOf("Mehmet K.", "Lovely", "Keeps the tea warm for long."),
            listOf(R.id.commentName, R.id.commentTitle, R.id.commentText).map { newest.findViewById<TextView>(it).text.toString() })
        assertEquals(5f, newest.findViewById<RatingBar>(R.id.commentRate).rating)
        // The buttons to the alarm and comment screens read on the white page.
        for (id in listOf(R.id.priceAlarmButton, R.id.sendCommentButton)) {
            // Only "not white" is asserted; any other colour passes.
            assertNotEquals(Color.WHITE, activity.findViewById<TextView>(id).currentTextColor)
        }

        activity.findViewById<View>(R.id.sendCommentButton).performClick()
        // pause().stop() takes the detail to stopped, as if covered by the comment screen, so
        // restart().resume() can later bring it back as a return would.
        controller.pause().stop()
        val screen = Robolectric.buildActivity(ProductSendCommentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        screen.findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        screen.findViewById<EditText>(R.id.edt_title).setText("Too small")
        screen.findViewById<EditText>(R.id.edt_comment).setText("Holds one cup only")
        // Ticking the checkbox is what hides the name on the new comment, which is checked at the
        // end.
        screen.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        screen.findViewById<View>(R.id.send).performClick()
        waitUntil("the comment sent") { screen.isFinishing }
        controller.restart().resume()

        // The third row is awaited only after resume, since the return to the detail is what
        // brings the new comment into the list.
        waitUntil("the sent comment") { rows(R.id.commentsRecyclerView).size == 3 }
        val sent = rows(R.id.commentsRecyclerView)[0]
        assertEquals("Too small", sent.findViewById<TextView>(R.id.commentTitle).text.toString())
        assertEquals(3f, sent.findViewById<RatingBar>(R.id.commentRate).rating)
        // INVISIBLE hides the name but keeps its space in the row.
        assertEquals("the writer hid the name", View.INVISIBLE, sent.findViewById<View>(R.id.commentName).visibility)
    }

    @Test
    fun aPersonalisedProductGoesToTheCartOnlyWithItsRequiredFieldFilled() {
        CustomerValues.customerId = "1001"
        open("1")
        // Product 1 shows two personalisation fields; the first is the required one.
        waitUntil("the personalisation form") { rows(R.id.personalizationRecyclerView).size == 2 }
        activity.findViewById<View>(R.id.addToCartButton).performClick()
        // The refusal names the missing field, and nothing of product 1 reaches the cart.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "✖ Please fill in: Name on the mug" }
        assertTrue(cart().none { it.id == "1" })

        // Row 0 is the field the refusal named; its text is expected back in the cart line's
        // personalization at index 0.
        rows(R.id.personalizationRecyclerView)[0].findViewById<EditText>(R.id.value_edit_text).setText("Ayşe")
        val counts = RxBus.listen(Events.CartCountChanged::class.java).test()
        activity.findViewById<View>(R.id.addToCartButton).performClick()
        waitUntil("the cart count") { counts.values().isNotEmpty() }
        assertEquals("Ayşe", cart().single { it.id == "1" }.personalization?.single { it.index == 0 }?.value)
    }
}
