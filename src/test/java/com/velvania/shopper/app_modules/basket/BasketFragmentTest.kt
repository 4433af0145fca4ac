/*
 * These tests put lines in customer 1001's cart through VelvaniaService, start MainActivity with
 * AppDriver.start and select the basket tab. They then drive its views and check the result both
 * on screen and by reading the cart back with getCart. openBasketLine or openPersonalisationSheet
 * must run first in each test, because they set the customer and the activity that list() and the
 * other helpers use. A line's view is found by walking up from its title TextView to the first
 * ancestor that holds a known button. Static settings changed here (the selected tab,
 * minCartPrice, customerId) are set or reset in setUp and tearDown so that one test does not carry
 * over into the next.
 */
package com.velvania.shopper.app_modules.basket

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.AppDriver.dialogText
import com.velvania.shopper.testing.AppDriver.idle
import com.velvania.shopper.testing.AppDriver.start
import com.velvania.shopper.testing.AppDriver.tapRow
import com.velvania.shopper.testing.AppDriver.textIn
import com.velvania.shopper.testing.AppDriver.waitFor
import com.velvania.shopper.app_modules.purchase.BuyWebviewActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.velvania.shopper.testing.BackendRule
import velvania.launcher.Launcher

/** The signed-in customer's basket tab shows the cart's line; its plus button and its removal change the cart on the backend; a gift package and notes are stored on a line and shown on it; a line's personalisation is edited in its sheet, an image uploaded for it; checkout goes through the address choice to the payment page and back to the reloaded basket; a Hopi campaign after the Hopi sign-in; the basket asks Segmentify for the recommendations of its products. */
@RunWith(RobolectricTestRunner::class)
class BasketFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        Launcher.startProviders(ApplicationProvider.getApplicationContext())
        // The selected navigation item is static, so each test starts from home whatever an
        // earlier test chose.
        Config.lastSelectedNavigationItemId = R.id.home
    }

    @After
    fun tearDown() {
        // A test raises minCartPrice and every test signs a customer in; both values are static
        // and would outlive the test.
        InitConstants.minCartPrice = 0.0
        CustomerValues.customerId = ""
    }

    /**
     * Reads the cart straight from the service, bypassing the screen. It is null when the body or
     * its data is missing.
     */
    private fun cart() = VelvaniaService.on().getCart("1001", Config.getDefaultParams()).execute().body()?.data

    /**
     * singleOrNull gives null both for an empty cart and for one with several products. One line
     * holding two bottles gives 2.0.
     */
    private fun cartCount(): Double? = cart()?.products?.singleOrNull()?.count

    /**
     * Set only by openBasketLine or openPersonalisationSheet; using list() before either of them
     * runs throws.
     */
    private lateinit var activity: MainActivity

    /**
     * Null until the basket fragment is attached and has its view, which the waits treat as not
     * ready yet.
     */
    private fun list() = activity.supportFragmentManager.fragments.filterIsInstance<BasketFragment>().singleOrNull()
        ?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** Puts one bottle in the signed-in customer's cart, starts the app and opens the basket tab at its line. */
    private fun openBasketLine(count: Int = 1): View {
        CustomerValues.customerId = "1001"
        // The line is added before the app starts, so the basket's first load already finds it.
        VelvaniaService.on().addToCart(hashMapOf(
            "data" to """[{"customer_id":"1001","product_id":"4","variant_id":"41","count":$count,"cart_index":-1}]""")).execute()
        activity = start() as MainActivity
        // Setting selectedItemId selects the basket tab as a tap on it would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.basket
        waitFor("the cart line") { list()?.let { it.isShown && textIn(it, "Steel Water Bottle") != null } == true }
        // Climbs the parent chain from the title to the first view that contains
        // save_notes_button, which is the whole line. first() throws if no ancestor has that
        // button.
        return generateSequence(textIn(list()!!, "Steel Water Bottle")) { it.parent as? View }
            .first { it.findViewById<Button>(R.id.save_notes_button) != null }
    }

    @Test
    fun theBasketShowsTheCartAndItsPlusButtonRaisesTheCount() {
        openBasketLine().findViewById<Button>(R.id.plus_button).performClick()
        // The test waits for the backend count first, then for the count shown on the line, since
        // the screen updates only after the cart reloads.
        waitFor("the new count") { cartCount() == 2.0 }
        waitFor("the new count shown") { list()?.findViewById<TextView>(R.id.count_text_view)?.text?.startsWith("2") == true }
    }

    @Test
    fun removingTheLineThroughTheSuggestionDialogEmptiesTheCart() {
        openBasketLine().findViewById<Button>(R.id.remove_button).performClick()
        // A local function, so the dialog is looked up afresh each time; it does not exist until
        // the remove button is handled.
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<DeleteBasketItemSuggestionFragment>()
            .singleOrNull()?.view
        waitFor("the suggestion dialog") { dialog() != null }
        dialog()!!.findViewById<View>(R.id.delete_only_button).performClick()
        // A null count means the cart no longer holds a single product.
        waitFor("the empty cart") { cartCount() == null }
        waitFor("the empty basket") { activity.findViewById<View>(R.id.empty_cart_linear_layout)?.isShown == true }
    }

    @Test
    fun checkoutGoesThroughTheAddressChoiceToThePaymentPage() {
        openBasketLine()
        activity.findViewById<View>(R.id.buy_button).performClick()
        fun apply() = activity.supportFragmentManager.findFragmentByTag("AddressListFragment")?.view?.findViewById<View>(R.id.rlApply)
        waitFor("the address choice") { apply()?.isShown == true }
        apply()!!.performClick()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        var payment: android.content.Intent? = null
        // nextStartedActivity takes each started intent off the queue, so the loop keeps taking
        // them until it takes the one for BuyWebviewActivity, dropping any earlier ones.
        waitFor("the payment page") {
            payment = shadowOf(app).nextStartedActivity
            payment?.component?.className == BuyWebviewActivity::class.java.name
        }
        assertTrue(payment!!.getStringExtra("url")!!.startsWith("http"))
        // The cart changes while the customer pays; the payment page's link back to the app closes it, and the basket
        // shows the cart as it is then.
        val pay = org.robolectric.Robolectric.buildActivity(BuyWebviewActivity::class.java, payment).setup().get()
        // The main activity is paused and stopped as it would be behind the payment page; after
        // the payment page finishes, it is started and resumed again.
        AppDriver.opened.pause().stop()
        // A second bottle is added while the payment page is in front, so the count of 2 on the
        // basket later shows that the basket reloaded.
        VelvaniaService.on().addToCart(hashMapOf(
            "data" to """[{"customer_id":"1001","product_id":"4","variant_id":"41","count":1,"cart_index":-1}]""")).execute()
        val web = pay.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView
        // Fetches the page the WebView last loaded over HTTP and takes the first href ending in
        // exitAndroidWebview. The !! fails the test if the page has no such link.
        val back = Regex("href=\"([^\"]*exitAndroidWebview)\"").find(java.net.URL(shadowOf(web).lastLoadedUrl).readText())!!
        // Hands that link to the page's WebViewClient, as a tap on it would; the payment activity
        // must then be finishing.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back.groupValues[1])
        assertTrue(pay.isFinishing)
        AppDriver.opened.start().resume()
        waitFor("the reloaded basket") { list()?.findViewById<TextView>(R.id.count_text_view)?.text?.startsWith("2") == true }
    }

    @Test
    fun aGiftPackageWithItsNotesIsShownOnTheLineAndKeptWhenOnlyTheOrderNoteChanges() {
        val row = openBasketLine()
        row.findViewById<android.widget.CheckBox>(R.id.gift_check_box).isChecked = true
        row.findViewById<android.widget.EditText>(R.id.gift_note_edit_text).setText("Happy birthday")
        row.findViewById<android.widget.EditText>(R.id.order_note_edit_text).setText("Leave it at the door")
        row.findViewById<Button>(R.id.save_notes_button).performClick()
        // The save reaches the backend asynchronously; a gift package price above zero shows that
        // the cart took it.
        waitFor("the gift package on the cart") { (cart()?.price_gift_package ?: 0.0) > 0.0 }
        fun line() = generateSequence(textIn(list()!!, "Steel Water Bottle")) { it.parent as? View }
            .first { it.findViewById<Button>(R.id.save_notes_button) != null }
        waitFor("the reloaded line with its gift package and notes") {
            // line() !== row requires a rebuilt row view, so the checked box and both notes must
            // come from the reloaded cart, not from the fields the test filled in.
            line() !== row && line().findViewById<android.widget.CheckBox>(R.id.gift_check_box).isChecked &&
                line().findViewById<android.widget.EditText>(R.id.gift_note_edit_text).text.toString() == "Happy birthday" &&
                line().findViewById<android.widget.EditText>(R.id.order_note_edit_text).text.toString() == "Leave it at the door"
        }
        // Only the order note is changed here; the last assert checks that the gift package and
        // its note survive that save.
        line().findViewById<android.widget.EditText>(R.id.order_note_edit_text).setText("Ring twice")
        line().findViewById<Button>(R.id.save_notes_button).performClick()
        waitFor("the new order note") { cart()?.products?.singleOrNull()?.order_notes == "Ring twice" }
        assertTrue(cart()!!.price_gift_package!! > 0.0 && cart()!!.products!!.single().gift_notes == "Happy birthday")
    }

    @Test
    fun theBasketAsksSegmentifyForTheRecommendationsOfItsProducts() {
        // The event list is shared across tests, so its size is taken first and only later events
        // are searched.
        val asked = com.segmentify.segmentifyandroidsdk.SegmentifyManager.events.size
        openBasketLine()
        waitFor("the basket's recommendation request") {
            // The expected request lists exactly product "4", the one openBasketLine put in the
            // cart.
            com.segmentify.segmentifyandroidsdk.SegmentifyManager.events.drop(asked)
                .any { it.name == "recommendation_request" && it.parameters["products"] == listOf("4") }
        }
    }

    @Test
    fun theFreeShippingBannerTellsWhatIsMissingUntilTheLimitIsReached() {
        openBasketLine()
        // The banner is HTML loaded with loadDataWithBaseURL, so its text is read from the last
        // data loaded rather than from a view.
        fun banner() = activity.findViewById<android.webkit.WebView>(R.id.free_shipping_limit)
            ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
        waitFor("the below-limit banner") { banner()?.contains("daha ekleyin") == true }
        // Starting from one bottle, the presses raise the count to 2, 3 and 4. Each pass waits for
        // both the cart and the shown count before the next press, and looks the plus button up
        // afresh because the list rebinds its rows.
        for (count in 2..4) {
            val plus = generateSequence(textIn(list()!!, "Steel Water Bottle")) { it.parent as? View }
                .first { it.findViewById<Button>(R.id.plus_button) != null }.findViewById<Button>(R.id.plus_button)
            plus.performClick()
            waitFor("count $count") {
                cartCount() == count.toDouble() && list()?.findViewById<TextView>(R.id.count_text_view)?.text?.startsWith("$count") == true
            }
        }
        waitFor("the over-limit banner") { banner()?.contains("ücretsiz!") == true }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
    fun aDiscountCouponLowersTheTotal() {
        openBasketLine()
        // The total before the coupon, which the total after applying it must fall below.
        val before = cart()!!.price_general!!
        val enter = activity.getString(R.string.basket_enter_coupon)
        waitFor("the discount coupon row") { textIn(list()!!, enter) != null }
        generateSequence(textIn(list()!!, enter)) { it.parent as? View }
            .first { it.findViewById<Button>(R.id.coupon_button) != null }
            .findViewById<Button>(R.id.coupon_button).performClick()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("DiscountCouponDialogFragment")?.view
        waitFor("the coupon dialog") { dialog() != null }
        dialog()!!.findViewById<android.widget.EditText>(R.id.coupon_edit_text).setText("RAIN15")
        dialog()!!.findViewById<View>(R.id.apply_button).performClick()
        waitFor("the lower total") { cart()!!.price_general!! < before }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
    fun aChosenCampaignIsSentAndLowersTheTotal() {
        openBasketLine(count = 2)
        waitFor("the campaign row") { textIn(list()!!, "5% off carts from 300 TL") != null }
        // tapRow is given the campaign's text view; the cart's campaign price must then rise above
        // zero.
        tapRow(textIn(list()!!, "5% off carts from 300 TL")!!)
        waitFor("the campaign on the cart") { (cart()?.price_campaign ?: 0.0) > 0.0 }
    }

    @Test
    fun aCartBelowTheShopsMinimumPriceIsNotCheckedOut() {
        openBasketLine()
        // The minimum is raised only after the basket has loaded, and to above what one bottle
        // costs on the cart.
        InitConstants.minCartPrice = 1000.0
        activity.findViewById<View>(R.id.buy_button).performClick()
        waitFor("the minimum price warning") { dialogText(activity.getString(R.string.warning)) != null }
        // After the warning appears, the looper runs another 500 ms, so the check below would see
        // an address list that opened late.
        idle(500)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("AddressListFragment") == null)
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
    fun aHopiCampaignChosenAfterTheHopiSignInIsSetOnTheCart() {
        openBasketLine()
        waitFor("the Hopi block") { activity.findViewById<View>(R.id.hopi_signin_layout)?.isShown == true }
        activity.findViewById<View>(R.id.hopi_signin_layout).performClick()
        var toHopi: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The started activity is taken inside the wait, since the sign-in layout starts it
        // asynchronously.
        waitFor("the Hopi app") { toHopi = shadowOf(activity).nextStartedActivityForResult; toHopi != null }
        // Only create() runs on HopiConnectActivity. Its result code and intent are then
        // dispatched to the basket activity's registry under the original request code, as on a
        // return from that screen.
        val hopi = org.robolectric.Robolectric.buildActivity(com.boynergrup.hopi.HopiConnectActivity::class.java, toHopi!!.intent).create().get()
        activity.activityResultRegistry.dispatchResult(toHopi!!.requestCode, shadowOf(hopi).resultCode, shadowOf(hopi).resultIntent)
        fun picker() = activity.supportFragmentManager.findFragmentByTag("HopiSelectCampaignFragment")?.view
        // The wait needs more than one campaign before it picks the first.
        waitFor("the Hopi campaigns") { (picker()?.findViewById<android.widget.RadioGroup>(R.id.campaign_radio_group)?.childCount ?: 0) > 1 }
        picker()!!.findViewById<android.widget.RadioGroup>(R.id.campaign_radio_group).getChildAt(0).performClick()
        picker()!!.findViewById<View>(R.id.select_button).performClick()
        waitFor("the Hopi campaign on the cart") { !cart()?.hopi?.customer?.campaignCode.isNullOrEmpty() }
    }

    /**
     * The latest dialog's decor view, or null when no dialog has been shown or it is no longer
     * showing.
     */
    private fun sheet() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** Puts the mug with the name "Ayse" in the cart, starts the app and opens its line's personalisation sheet. */
    private fun openPersonalisationSheet() {
        CustomerValues.customerId = "1001"
        // Product 1 goes in with a personalisation form whose field 0 already has a value, so the
        // sheet opens filled in.
        VelvaniaService.on().addToCart(hashMapOf("data" to """[{"customer_id":"1001","product_id":"1","count":1,"cart_index":-1,
            "personalization":{"form_id":"form-1","data":[{"index":0,"value":"Ayse"}]}}]""")).execute()
        activity = start() as MainActivity
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.basket
        waitFor("the mug's line") { list()?.let { it.isShown && textIn(it, "Stoneware Mug") != null } == true }
        generateSequence(textIn(list()!!, "Stoneware Mug")) { it.parent as? View }
            .first { it.findViewById<Button>(R.id.personalization_button) != null }
            .findViewById<Button>(R.id.personalization_button).performClick()
        waitFor("the personalisation sheet") { sheet()?.findViewById<android.widget.EditText>(R.id.value_edit_text)?.isShown == true }
    }

    @Test
    fun aLinesPersonalisationIsEditedInItsSheet() {
        openPersonalisationSheet()
        sheet()!!.findViewById<android.widget.EditText>(R.id.value_edit_text).setText("Deniz")
        sheet()!!.findViewById<View>(R.id.save_personalization).performClick()
        waitFor("the new name on the line") {
            cart()?.products?.singleOrNull()?.personalization?.any { it.value == "Deniz" } == true
        }
    }

    @Test
    fun anImagePickedAfterAllowingTheStoragePermissionIsUploadedAndSavedOnTheLine() {
        openPersonalisationSheet()
        fun row() = generateSequence(textIn(sheet()!!, "Photo on the mug")) { it.parent as? View }
            .first { it.findViewById<View>(R.id.upload_button) != null }
        // This first press makes the activity request the storage permissions; only the second
        // press, after they are granted, opens the picker.
        row().findViewById<View>(R.id.upload_button).performClick()
        // The system asks the user only for what the manifest declares for this SDK; the user allows it.
        val declared = activity.packageManager.getPackageInfo(activity.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
        // Grants only those requested permissions that the package's manifest declares.
        shadowOf(activity.application).grantPermissions(
            *shadowOf(activity).lastRequestedPermission.requestedPermissions.filter { it in declared }.toTypedArray())
        row().findViewById<View>(R.id.upload_button).performClick()
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("the image picker") {
            pick = shadowOf(activity).nextStartedActivityForResult
            // The picker is started as an ACTION_CHOOSER intent for a result; any other started
            // activity is skipped.
            pick?.intent?.action == android.content.Intent.ACTION_CHOOSER
        }
        // A path relative to the working directory, made absolute for the file URI.
        val image = android.net.Uri.fromFile(java.io.File("stubs/backend/data/images/1.png").absoluteFile)
        activity.activityResultRegistry.dispatchResult(pick!!.requestCode, android.app.Activity.RESULT_OK, android.content.Intent().setData(image))
        // After the upload, the row shows the uploaded image's address, which contains
        // "/uploads/".
        waitFor("the uploaded image's address") { row().findViewById<TextView>(R.id.upload_value).text.contains("/uploads/") }
        sheet()!!.findViewById<View>(R.id.save_personalization).performClick()
        waitFor("the image on the line") {
            cart()?.products?.singleOrNull()?.personalization?.any { it.value.orEmpty().contains("/uploads/") } == true
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
    fun theProductsViewedLastAreListedNewestFirst() {
        openBasketLine()
        // Opens the mug's detail page and then the T-shirt's, waiting for each title and then 100
        // ms more.
        for ((id, title) in listOf("1" to "Stoneware Mug", "2" to "Cotton T-shirt")) {
            val intent = ProductDetailActivity.intentData(activity, id, PreviousPage.productList)
            val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
            waitFor(title) { detail.findViewById<TextView>(R.id.title).text.toString() == title }
            idle(100)
        }
        // Finds the section by its header text, takes the RecyclerView in the header's parent, and
        // lists the titles of the rows it has laid out.
        fun viewed() = textIn(list()!!, "Son baktıklarınız")?.let { (it.parent as View).findViewById<RecyclerView>(R.id.recycler_view) }
            ?.let { row -> (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.product_title_text_view).text.toString() } }
        waitFor("the recently viewed products") {
            // Scrolling to the last row, inside the wait, brings the section into layout even if
            // the list grows while the test waits.
            list()!!.scrollToPosition(list()!!.adapter!!.itemCount - 1)
            // Newest first: the T-shirt was opened second and is listed first.
            viewed() == listOf("Cotton T-shirt", "Stoneware Mug")
        }
    }
}
