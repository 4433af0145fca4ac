/*
 * Runs the product gallery fragment alone inside a bare activity under Robolectric, with
 * BackendRule serving its data, and checks what a user sees and triggers: paging, row prices,
 * sorting, filtering and search. Each test opens a fragment through open, then polls with
 * waitUntil until both the adapter data and the laid-out rows match, since results arrive only
 * after the main looper has run. The list and titles getters read the activity that open stores,
 * so they work only after open. Sort, filter and search screens are found by fragment tag once the
 * main looper is idle, driven through their views, and judged by the reloaded list and the events
 * ShadowFirebaseAnalytics records.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.PreviousPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.velvania.shopper.testing.AppDriver
import com.velvania.shopper.testing.BackendRule
import com.velvania.shopper.testing.ShadowFirebaseAnalytics

/** The product list as the program opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = VelvaniaApplication::class,
    shadows = [ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class ProductGalleryFragmentTest {

    /**
     * JUnit runs the rule around each test, so a fresh backend is up and the velvania.backend
     * property points at it before open is called.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Set by open; every view getter below reads it, so calling them before open throws.
     */
    private lateinit var activity: AppCompatActivity

    private fun open(fragment: ProductGalleryFragment): ProductGalleryFragment {
        // setup takes the activity through create, start and resume, so the fragment is hosted
        // without the app's launcher flow.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously, so its view exists when open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "ProductGalleryFragment").commitNow()
        return fragment
    }

    /**
     * AppDriver.waitFor checks done, idles the main looper for 50 ms between checks and fails with
     * what after 15 s.
     */
    private fun waitUntil(what: String, done: () -> Boolean) = AppDriver.waitFor(what, done)

    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Null while the adapter is missing or of another type, so a comparison with a list stays
     * false until the adapter is set.
     */
    private val titles get() = (list.adapter as? ProductGalleryAdapter)?.data?.map { it.title }

    /**
     * Looks only at attached children, so a row scrolled away or not laid out yet gives null even
     * when its product is in the data.
     */
    private fun row(title: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text == title }

    /**
     * Scrolls to the last position first so that a row near the end gets laid out; with no adapter
     * the count falls back to 1, giving position 0, and with 5 items it is position 4.
     */
    private fun clickRow(recycler: RecyclerView, text: String) {
        recycler.scrollToPosition((recycler.adapter?.itemCount ?: 1) - 1)
        waitUntil("a row '$text'") {
            (0 until recycler.childCount).any { i -> textsOf(recycler.getChildAt(i)).any { it.startsWith(text) } }
        }
        // Matches by prefix, so a row whose text continues after the label is found; the checkbox
        // is clicked when the row has one, else the row itself.
        val row = (0 until recycler.childCount).map { recycler.getChildAt(it) }.first { r -> textsOf(r).any { it.startsWith(text) } }
        (row.findViewById<CheckBox>(R.id.checkBox) ?: row).performClick()
    }

    /** Waits for the analytics event with that parameter value. */
    private fun logged(event: String, parameter: String, value: String) =
        waitUntil("the $event event") { ShadowFirebaseAnalytics.events.any { it.first == event && it.second?.getString(parameter) == value } }

    /**
     * Visibility is checked only on TextViews, so the children of a hidden ViewGroup are still
     * collected.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheCategoryProductsAndLoadsTheNextPageAtTheEnd() {
        // perpage 1 makes each page hold a single product, so the second product arrives only as
        // page 2.
        open(ProductGalleryFragment.newInstance(null, null, "Clothing", "", PreviousPage.categories, hashMapOf("category" to "2", "perpage" to 1)))
        waitUntil("the first page") { titles == listOf("Cotton T-shirt") && row("Cotton T-shirt") != null }

        // One column: the single product fills the screen, and scrolling to its end asks for page 2.
        activity.findViewById<View>(R.id.gridTypeButton).performClick()
        waitUntil("one column") { row("Cotton T-shirt") != null }
        // 5000 px is far past one row, so the list reaches its end and asks for the next page.
        list.scrollBy(0, 5000)
        // The adapter data keeps page 1 ahead of page 2.
        waitUntil("the second page") { titles == listOf("Cotton T-shirt", "Zip Hoodie") }
        list.scrollBy(0, 5000)
        waitUntil("the second row") { row("Zip Hoodie") != null }
    }

    @Test
    fun rowShowsThePriceWithVatAndTheDiscount() {
        // The mug is listed under category 11; no extra query parameters are passed.
        open(ProductGalleryFragment.newInstance("category", "11", "Mugs", "", PreviousPage.categories, null))
        waitUntil("the mug row") { row("Stoneware Mug") != null }
        // Taken after the wait, so the !! cannot fail here.
        val row = row("Stoneware Mug")!!
        // 120 TL without VAT, 20% VAT; before the discount 150 TL.
        assertEquals("144,00 TL", row.findViewById<TextView>(R.id.price_sell).text.toString())
        val old = row.findViewById<TextView>(R.id.price_not_discounted)
        // 150 × 1.20 = 180,00; the discount is (180 − 144) / 180 = 20%, shown as %20.
        assertEquals("180,00 TL", old.text.toString())
        // Strike-through is a bit in paintFlags, so it is tested with a mask.
        assertTrue(old.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("%20", row.findViewById<TextView>(R.id.discount_percent).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.discount_percent).visibility)
        // Its comments rate 5 and 4: four and a half stars.
        assertEquals(4.5f, row.findViewById<RatingBar>(R.id.comments_rating_bar).rating)
    }

    @Test
    fun sortScreenReloadsTheListInTheChosenOrder() {
        open(ProductGalleryFragment.newInstance("category", "3", "Outdoor", "", PreviousPage.categories, null))
        waitUntil("the list") { titles == listOf("Steel Water Bottle", "Day Backpack") }

        activity.findViewById<View>(R.id.sortContainer).performClick()
        // Runs the pending fragment transaction so that findFragmentByTag can see the sort screen.
        shadowOf(Looper.getMainLooper()).idle()
        val sort = activity.supportFragmentManager.findFragmentByTag("SortFragment")!!
        clickRow(sort.requireView().findViewById(R.id.recyclerView), "Price descending")
        waitUntil("the sorted list") { titles == listOf("Day Backpack", "Steel Water Bottle") }
        // This marker shows that a non-default sort is active.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sortActivatedView).visibility)
        assertFalse(sort.isAdded)
        // The sort screen left with its back-stack entry: one back leaves the list.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun filterScreenReloadsTheListWithTheChosenOptions() {
        open(ProductGalleryFragment.newInstance("category", "1", "Home & Kitchen", "", PreviousPage.categories, null))
        waitUntil("the list") { titles == listOf("Stoneware Mug", "Brass Desk Lamp") }

        activity.findViewById<View>(R.id.filterContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val filter = activity.supportFragmentManager.findFragmentByTag("FilterFragment")!!
        // Ticks the option's checkbox; the list reloads only after applyButton is pressed.
        clickRow(filter.requireView().findViewById(R.id.recyclerView), "In stock")
        filter.requireView().findViewById<View>(R.id.applyButton).performClick()
        waitUntil("the filtered list") { titles == listOf("Stoneware Mug") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.filterActivatedView).visibility)
        // The filter parameter carries the chosen options in the form (stock:1).
        logged("kategori_filtreleme", "filtre", "(stock:1)")
    }

    @Test
    fun searchWithoutResultShowsTheEmptyList() {
        open(ProductGalleryFragment.newInstance("category", "2", "Clothing", "", PreviousPage.categories, null))
        // Only the count is checked, to be sure the list loaded before searching.
        waitUntil("the list") { titles?.size == 2 }

        activity.findViewById<View>(R.id.tvSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.findFragmentByTag("SearchProductFragment")!!
        val box = search.requireView().findViewById<EditText>(R.id.searchEditText)
        box.setText("no such thing")
        // Sends the keyboard's search action, as pressing search on the keyboard does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // isShown holds only when the view and all its ancestors are visible.
        waitUntil("the empty list") { activity.findViewById<View>(R.id.emptyText).isShown }
        // An empty list rather than null: the adapter is present but holds no products.
        assertEquals(emptyList<String>(), titles)
        // Switching the grid has no point with no results, so the button is disabled.
        assertFalse(activity.findViewById<View>(R.id.gridTypeButton).isEnabled)
        assertNull(activity.supportFragmentManager.findFragmentByTag("SearchProductFragment"))
        logged("search", "search_term", "no such thing")
    }
}
