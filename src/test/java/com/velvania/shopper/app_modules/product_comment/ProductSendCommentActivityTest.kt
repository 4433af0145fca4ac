/*
 * Sending a product comment against the backend stand-in: the product detail's button opens the
 * screen and the comment reaches the product; signed out, empty and unrated comments don't, nor
 * does one that the backend can't take.
 */
package com.velvania.shopper.app_modules.product_comment

import android.content.Intent
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowToast
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.AppDriver.waitUntil
import velvania.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class ProductSendCommentActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        CustomerValues.customerId = "1001"
    }

    @After
    fun tearDown() {
        // CustomerValues is shared, so the sign-in must not outlast the test.
        CustomerValues.customerId = ""
    }

    /**
     * Fills rating, title and comment, then taps send. No value is checked here, so zero stars or
     * a blank comment reach the screen as given.
     */
    private fun write(screen: ProductSendCommentActivity, stars: Float, title: String, comment: String) {
        screen.findViewById<RatingBar>(R.id.ratingBar).rating = stars
        screen.findViewById<EditText>(R.id.edt_title).setText(title)
        screen.findViewById<EditText>(R.id.edt_comment).setText(comment)
        screen.findViewById<TextView>(R.id.send).performClick()
    }

    /**
     * Opens the screen straight from an intent carrying only product_id, without passing through
     * the product detail.
     */
    private fun screenFor(productId: String) = Robolectric.buildActivity(
        ProductSendCommentActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), ProductSendCommentActivity::class.java).putExtra("product_id", productId)
    ).setup().get()

    @Test
    fun aCommentWrittenFromTheProductReachesTheBackend() {
        val intent = ProductDetailActivity.intentData(ApplicationProvider.getApplicationContext(), "2", PreviousPage.productList)
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        // The title is awaited so the product has loaded before its comment button is used.
        waitUntil { detail.findViewById<TextView>(R.id.title).text.toString() == "Cotton T-shirt" }
        detail.findViewById<TextView>(R.id.sendCommentButton).performClick()

        val screen = Robolectric.buildActivity(ProductSendCommentActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        write(screen, 4f, "Soft", "Fits well")
        // The screen finishes once the comment is accepted, and only then is the ✔ toast compared.
        waitUntil { screen.isFinishing }
        assertEquals("✔ Thank you, your comment was received", ShadowToast.getTextOfLatestToast())

        val params = Config.getDefaultParams().apply { put("ProductId", "2") }
        // The comments are read back from the server for ProductId 2, and the new one is picked
        // out by its title.
        val sent = VelvaniaService.on().getComments(HashMap(params)).execute().body()!!.data!!.single { it.title == "Soft" }
        // The 4f stars come back as the rate string 4.0.
        assertEquals("Fits well" to "4.0", sent.comment to sent.rate)
    }

    @Test
    fun signedOutEmptyAndUnratedCommentsAreNotSent() {
        // Clears the id setUp set, so send meets a signed-out customer.
        CustomerValues.customerId = ""
        var screen = screenFor("2")
        write(screen, 4f, "Soft", "Fits well")
        // Signed out, send starts LoginActivity instead of posting.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        CustomerValues.customerId = "1001"
        // A fresh screen, with the customer signed in again.
        screen = screenFor("2")
        // Spaces and a newline count as empty, so the ⚠ toast is there at once.
        write(screen, 4f, "Soft", " \n ")
        assertEquals("⚠ " + screen.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast())

        write(screen, 0f, "Soft", "Fits well")
        // This ✖ message is awaited rather than read at once, and it is not a string resource. It
        // therefore comes back from the request after the screen's own checks pass.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("✖") == true }
        assertEquals("✖ The rating must be between 1 and 5", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        // A backend that can't take the comment answers without a body: the screen stays to send again.
        BackendServer.unavailable("product/comment")
        // try/finally makes sure BackendServer.unavailable() runs even if the wait fails.
        try {
            write(screen, 4f, "Soft", "Fits well")
            waitUntil { ShadowToast.getTextOfLatestToast() == "✖ " + screen.getString(R.string.check_connection_try_again) }
        } finally {
            BackendServer.unavailable()
        }
        assertFalse(screen.isFinishing)
    }
}
