/*
 * The campaign product's variant dialog, opened as the basket opens it, loads the product's
 * variants from the backend stand-in and puts the chosen colour and size into the cart.
 */
package com.velvania.shopper.app_modules.basket

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.util.addFragment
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
import com.velvania.shopper.testing.AppDriver.waitUntil
import com.velvania.shopper.testing.BackendRule

/**
 * Runs under Robolectric with VelvaniaApplication, so the dialog talks to the backend that the
 * rule serves, and each test reads the cart back through the same VelvaniaService.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class AddBasketDialogFragmentTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // The dialog writes to this customer's cart, and cartVariants reads the cart for the same
        // id, so the two ids must match.
        CustomerValues.customerId = "1001"
    }

    /**
     * Turns each cart product into "id/variant_id", so product 2 with variant 213 gives "2/213". A
     * missing body or data gives an empty list, which the wait in chooseAndApply treats as not
     * added yet.
     */
    private fun cartVariants() = VelvaniaService.on().getCart("1001", Config.getDefaultParams()).execute().body()
        ?.data?.products?.map { it.id + "/" + it.variant_id } ?: emptyList()

    /** Picks the first colour and the third size, then applies. */
    private fun chooseAndApply(activity: AppCompatActivity) {
        val colour = activity.findViewById<AutoCompleteTextView>(R.id.one_spinner)
        // The colour adapter fills only after the variants arrive, so the test waits for at least
        // one item before reading them.
        waitUntil { (colour.adapter?.count ?: 0) > 0 }
        assertEquals(listOf("White", "Navy"), (0 until colour.adapter.count).map { colour.adapter.getItem(it) })

        // Calls the listener directly with position 0, which picks "White" without opening the
        // dropdown; the view arguments are null and the id is 0.
        colour.onItemClickListener.onItemClick(null, null, 0, 0)
        val size = activity.findViewById<AutoCompleteTextView>(R.id.two_spinner)
        // Picking a colour must make the size block visible before a size can be chosen.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.select_body_size).visibility)
        size.onItemClickListener.onItemClick(null, null, 2, 0)
        activity.findViewById<View>(R.id.apply).performClick()

        // Applying writes to the cart asynchronously. The test waits for any line, then checks
        // that exactly one line with the expected variant is there.
        waitUntil { cartVariants().isNotEmpty() }
        assertEquals(listOf("2/213"), cartVariants())
    }

    @Test
    fun theChosenColourAndSizeGoToTheCart() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val reloads = mutableListOf<View>()
        // The listener keeps every view it is called with, so the test can count how many reloads
        // the dialog asked for.
        val dialog = AddBasketDialogFragment.newInstance("2", object : BasketRecyclerViewListener {
            override fun onClick(view: View) {
                reloads += view
            }
        })
        activity.supportFragmentManager.addFragment(dialog, "AddBasketDialogFragment")
        // Running the main looper lets the fragment transaction finish before chooseAndApply looks
        // up the spinners.
        shadowOf(Looper.getMainLooper()).idle()
        chooseAndApply(activity)
        assertEquals(1, reloads.size)
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }

    /** The basket beside the dialog, as the fragment manager restores it with its activity. */
    class Basket : Fragment(), BasketRecyclerViewListener {
        override fun onClick(view: View) {
            reloads++
        }

        companion object {
            var reloads = 0
        }
    }

    @Test
    fun theDialogRestoredWithItsActivityStillAddsToTheCartAndReloadsTheBasket() {
        // The companion counter outlives each test, so it starts from zero here.
        Basket.reloads = 0
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val basket = Basket()
        controller.get().supportFragmentManager.beginTransaction().add(basket, "basket").commitNow()
        controller.get().supportFragmentManager.addFragment(AddBasketDialogFragment.newInstance("2", basket), "AddBasketDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()
        // recreate() destroys and rebuilds the activity together with its fragments.
        // chooseAndApply therefore drives the restored dialog, and the reload must reach the
        // restored Basket.
        chooseAndApply(controller.recreate().get())
        assertEquals(1, Basket.reloads)
    }
}
