/*
 * The favourites tab against the backend stand-in: the fragment as MainActivity opens it, in a
 * plain activity. The stand-in customer 1001 has the Cotton T-shirt (Colour White/Navy, Size with
 * White M out of stock, 250 TL, list price 300 TL, VAT 10%) and the A5 Dotted Notebook.
 */
package com.velvania.shopper.app_modules.favorite

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.BackendRule

/**
 * The tall 400×1000 dp screen lets both favourite rows and the dialog's variant rows be laid out.
 * That matters because the helpers read only the RecyclerView's current children.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class, qualifiers = "w400dp-h1000dp")
class FavoritesFragmentTest {

    @get:Rule
    val backend = BackendRule()
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: FavoritesFragment

    @Before
    fun setUp() {
        CustomerValues.customerId = "1001"
    }

    @After
    fun tearDown() {
        // CustomerValues is shared by every test in the process, so the id is cleared to keep one
        // test's sign-in from reaching the next.
        CustomerValues.customerId = ""
    }

    private fun await(what: String, condition: () -> Boolean) = AppDriver.waitFor(what, condition)

    private fun open() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = FavoritesFragment.newInstance()
        // commitNow adds the fragment synchronously, so requireView() works as soon as open()
        // returns. The content still loads later, which is why callers wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private val list: RecyclerView get() = fragment.requireView().findViewById(R.id.recycler_view)

    /**
     * Reads only laid-out rows, in screen order; mapNotNull drops any child without a title view.
     */
    private fun titles(): List<String> = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView?>(R.id.product_title_text_view)?.text?.toString()
    }

    /**
     * first throws NoSuchElementException when no laid-out row shows the title.
     */
    private fun row(title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView?>(R.id.product_title_text_view)?.text == title }

    private fun openList() {
        open()
        await("the favourites") { titles().size == 2 }
    }

    /** The product ids in the local database, as its LiveData last told them. */
    private fun storedIds(): () -> Set<String>? {
        var ids: Set<String>? = null
        AppDataBase.getInstance(ApplicationProvider.getApplicationContext()).favoriteDaoAccess()
            .getFavoriteList().observeForever { list -> ids = list.map { it.productId }.toSet() }
        // The lambda reads ids as the latest emission left them, so it gives null until the
        // database has emitted once.
        return { ids }
    }

    @Test
    fun listsTheCustomersFavouritesAndRemovesOne() {
        val published = mutableListOf<Events.FavoriteState>()
        // Every FavoriteState published during the test is collected, so the server's confirmation
        // can be found among any earlier events.
        val subscription = RxBus.listen(Events.FavoriteState::class.java).subscribe { published += it }
        openList()
        assertEquals(setOf("Cotton T-shirt", "A5 Dotted Notebook"), titles().toSet())
        val stored = storedIds()
        // The fragment's list is mirrored into the local database. As the removal below shows, id
        // 2 is the T-shirt and id 5 is the notebook.
        await("the mirror in the local database") { stored() == setOf("2", "5") }

        row("Cotton T-shirt").findViewById<View>(R.id.more_image_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The popup opened by the more button is fetched from Robolectric, and its listener is
        // called with the delete item, as a tap on that item would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))

        // Removal is checked in turn in four places: on the screen, in the FavoriteState for id 2
        // with isFavorite false, on the server, and in the local database.
        await("the row to go") { titles() == listOf("A5 Dotted Notebook") }
        await("the server to confirm") { published.any { it.productId == "2" && !it.isFavorite } }
        // execute() is a blocking call from the test thread, reading the favourites from the
        // server itself rather than through the fragment.
        val left = VelvaniaService.on().getFavorites(Config.getDefaultParams().apply { put("customer_id", "1001") })
            .execute().body()?.data?.map { it.id }
        assertEquals(listOf("5"), left)
        await("the local row to go") { stored() == setOf("5") }
        subscription.dispose()
    }

    @Test
    fun variantChoiceShowsItsStockAndPrice() {
        openList()
        row("Cotton T-shirt").findViewById<View>(R.id.select_first_variant_linear_layout).performClick()
        pickVariant("White")
        val first = ShadowDialog.getLatestDialog()
        // With only the colour chosen, the dialog offers its select button.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.select_variant_material_button).visibility)
        await("the first pick on the row") {
            row("Cotton T-shirt").findViewById<TextView>(R.id.first_variant_text_view).text == "White"
        }

        row("Cotton T-shirt").findViewById<View>(R.id.select_second_variant_linear_layout).performClick()
        pickVariant("M")
        val second = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.notify_me_button).visibility)
        // White in size M has no stock, so the dialog swaps the select button for notify me, and
        // the row's stock text turns to out of stock.
        assertEquals(View.GONE, second.findViewById<View>(R.id.select_variant_material_button).visibility)
        await("the out-of-stock row") {
            row("Cotton T-shirt").findViewById<TextView>(R.id.stock_status_text_view).text == activity.getString(R.string.out_stock)
        }
        // 250 TL + 10% VAT, against the list price 300 TL + VAT: 17% off.
        assertTrue(second.findViewById<TextView>(R.id.sale_price_text_view).text.startsWith("275,00"))
        assertTrue(second.findViewById<TextView>(R.id.real_price_text_view).text.startsWith("330,00"))
        // 330,00 and 275,00 differ by 55,00, which is 16.7% of 330,00, shown rounded as %17.
        // startsWith leaves the currency text unchecked.
        assertTrue(second.findViewById<TextView>(R.id.percentage_of_discount_text_view).text.startsWith("%17"))

        // S is picked in the same open dialog, so second is checked again; S has stock, which
        // brings the select button back.
        pickVariant("S")
        assertEquals(View.GONE, second.findViewById<View>(R.id.notify_me_button).visibility)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.select_variant_material_button).visibility)
        await("the second pick on the row") {
            row("Cotton T-shirt").findViewById<TextView>(R.id.second_variant_text_view).text == "S"
        }
    }

    private fun pickVariant(name: String) {
        // Always takes the latest dialog, so each call works in whichever dialog the last click
        // opened.
        val dialog = ShadowDialog.getLatestDialog()
        val variants = dialog.findViewById<RecyclerView>(R.id.select_recyclerview)
        // The dialog's list fills after it opens, so the name is awaited before its row is
        // clicked.
        await("the variant $name") {
            (0 until variants.childCount).any { variants.getChildAt(it).findViewById<TextView?>(R.id.text)?.text == name }
        }
        (0 until variants.childCount).map { variants.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.text)?.text == name }.performClick()
        // Idling runs the main-thread work the click posted before the caller asserts on the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signedOutShowsTheSignInPrompt() {
        // Overrides the id setUp just set, so the fragment opens signed out.
        CustomerValues.customerId = ""
        open()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.need_login_container).visibility)
        assertEquals(View.GONE, list.visibility)

        fragment.requireView().findViewById<View>(R.id.login_button).performClick()
        // nextStartedActivity takes the intent the fragment started; only its target class is
        // compared.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
