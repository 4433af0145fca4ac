/*
 * The address list and adding and editing an address against the backend stand-in, through the
 * screens, then the form's rules: required and excluded characters, the Turkish identity number,
 * the region cascade clearing the levels below a new pick, and the field the backend names.
 */
package com.velvania.shopper.app_modules.address

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter
import com.afollestad.materialdialogs.list.getListAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.model.data.AddressFieldModel
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.testing.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.velvania.shopper.testing.BackendRule
import velvania.launcher.Launcher

/**
 * Most tests host the screens in a bare AppCompatActivity built fresh for each test. The form-save
 * test launches the whole app instead.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = VelvaniaApplication::class)
class AddressJobsTest {

    @get:Rule
    val backend = BackendRule()
    private lateinit var controller: ActivityController<AppCompatActivity>

    @Before
    fun setUp() {
        // These are globals shared across tests. The field rules are cleared and marked not
        // fetched, so the form loads them again unless a test calls useFields.
        CustomerValues.customerId = "1001"
        CustomerValues.countryGeoCode = "TR"
        Config.addressFieldsFetched = false
        InitConstants.addressFields = null
        // Both selected-address ids get the same value before each test, so a selection made in an
        // earlier test does not carry over.
        CustomerSelectedAddressId.invoice = "false"
        CustomerSelectedAddressId.delivery = "false"
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Tears the host down in reverse of setup's create, start and resume.
        controller.pause().stop().destroy()
    }

    private val activity get() = controller.get()

    /**
     * Shorthand for AppDriver.waitFor, which takes a name for what is awaited along with the
     * condition.
     */
    private fun await(what: String, condition: () -> Boolean) = AppDriver.waitFor(what, condition)

    private fun <F : Fragment> open(fragment: F, tag: String): F {
        // commitNow attaches the fragment synchronously, so its view exists when open returns;
        // callers call requireView right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, tag).commitNow()
        return fragment
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id)
    /**
     * Returns null when the layout shows no error, which the assertNull checks rely on.
     */
    private fun Fragment.layoutError(id: Int) = requireView().findViewById<TextInputLayout>(id).error?.toString()
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * mapNotNull drops rows that have no view holder because they are not laid out. The result can
     * therefore be shorter than itemCount, and itemCount is what the save test counts.
     */
    private fun RecyclerView.titles(): List<String> =
        (0 until (adapter?.itemCount ?: 0)).mapNotNull { findViewHolderForAdapterPosition(it) }
            .map { it.itemView.findViewById<TextView>(R.id.title).text.toString() }

    /** Taps row [index] of the bottom-sheet list that is showing. */
    private fun pickFromLatestList(index: Int) {
        // Throws ClassCastException if the latest dialog is not a MaterialDialog list sheet.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        (dialog.getListAdapter() as PlainListDialogAdapter).itemClicked(index)
    }

    /**
     * Installs the given field rules and marks them fetched, the reverse of the reset in setUp.
     */
    private fun useFields(vararg fields: AddressFieldModel) {
        InitConstants.addressFields = fields.toList()
        Config.addressFieldsFetched = true
    }

    /**
     * ViewModelProvider(this) returns the instance already stored for this fragment, so this reads
     * the same address the form edits.
     */
    private fun AddressDetailFragment.address() =
        ViewModelProvider(this).get(AddressDetailViewModel::class.java).addressData

    @Test
    fun listShowsTheCustomersAddressesAndDeleteRemovesOne() {
        val list = open(AddressListFragment.newInstance(), "AddressListFragment")
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await("the addresses") { recycler.titles() == listOf("Home", "Office") }

        // Row 0's button opens a popup menu. The popup cannot be tapped here, so its click
        // listener is invoked through the shadow with the delete item.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.materialButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.address_delete))
        // Idling lets the delete dialog fragment commit, so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DeleteDialogFragment") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.yesButton).performClick()

        await("the list without the deleted address") { recycler.titles() == listOf("Office") }
    }

    @Test
    fun newAddressSavedThroughTheFormAppearsInTheList() {
        // From the start, with the shop's settings, through the profile tab.
        Launcher.startProviders(ApplicationProvider.getApplicationContext())
        // Starts the app on the home tab, so the tab change below is a real switch.
        Config.lastSelectedNavigationItemId = R.id.home
        val main = AppDriver.start() as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.profile
        await("the profile") { main.findViewById<View>(R.id.profileAddresses)?.isShown == true }
        main.findViewById<View>(R.id.profileAddresses).performClick()
        // A local lookup, because the fragment manager's contents change while the test runs.
        // singleOrNull gives null when there is no list or more than one.
        fun list() = main.supportFragmentManager.fragments.filterIsInstance<AddressListFragment>().singleOrNull()
        await("the address list") { list()?.view != null }
        val recycler = list()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Two addresses before the save, so exactly three are expected after it.
        await("the addresses") { recycler.adapter?.itemCount == 2 }

        list()!!.click(R.id.actionBarHelperButton)
        await("the form") { main.supportFragmentManager.findFragmentByTag("NewAddressDetailFragment")?.view != null }
        val form = main.supportFragmentManager.findFragmentByTag("NewAddressDetailFragment") as AddressDetailFragment
        // The country row appears only once the form has its field rules, so typing waits for it.
        await("the country list") { form.requireView().findViewById<View>(R.id.countryLayout).visibility == View.VISIBLE }
        form.type(R.id.titleEditText, "Summer house")
        form.type(R.id.fullNameEditText, "Ayşe Yılmaz")

        // Find my address, which the settings offer: the stand-in device place fills the address and the region cascade.
        assertTrue(form.requireView().findViewById<View>(R.id.letUsFindYourAddress).isShown)
        form.click(R.id.letUsFindYourAddress)
        // Idling lets the maps fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val maps = main.supportFragmentManager.findFragmentByTag(AddressAddMapsFragment.TAG)!!
        maps.click(R.id.useAddressButton)
        await("the detected town") { form.text(R.id.townEditText).text.toString() == "Kadıköy" }
        assertEquals("İstanbul", form.text(R.id.cityEditText).text.toString())
        // The detected neighbourhood stays in the district field once the town's districts have loaded.
        await("Kadıköy's districts") { ViewModelProvider(form).get(AddressDetailViewModel::class.java).getDistrictsResponse.value != null }
        // Idling after the districts arrive lets the form redraw, so the check below proves the
        // detected neighbourhood survived that load.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("MODA MAH", form.text(R.id.districtEditText).text.toString())
        form.type(R.id.mobilePhoneEditText, "5551234567")

        form.click(R.id.saveButton)

        await("the new address in the list") { recycler.titles().contains("Summer house") }
        // Exactly one row was added.
        assertEquals(3, recycler.adapter?.itemCount)
    }

    @Test
    fun theFormCoversTheListAndTakesTheTapsOverIt() {
        val list = open(AddressListFragment.newInstance(), "AddressListFragment")
        val add = list.requireView().findViewById<View>(R.id.actionBarHelperButton)
        // A width above zero means the button is laid out, so getLocationInWindow gives its real
        // position.
        await("the add button") { add.isShown && add.width > 0 }
        add.performClick()
        await("the form") { activity.supportFragmentManager.findFragmentByTag("NewAddressDetailFragment")?.view?.isShown == true }

        // A tap on the form where the list's add button lies below it must not reach that button.
        val at = IntArray(2).also { add.getLocationInWindow(it) }
        // The tap point is 2 px inside the button's left edge, at its vertical centre. Dispatching
        // through the decor view sends the event to whatever view lies topmost there.
        val x = at[0] + 2f
        val y = at[1] + add.height / 2f
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same point, 50 ms apart, make one tap.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // Had the tap reached the add button, a second form fragment would have been added and the
        // count would be 2.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is AddressDetailFragment })
    }

    @Test
    fun requiredAndExcludedCharactersAreCheckedBeforeSaving() {
        // The last argument lists the excluded characters: the title may not contain < or >, and
        // the full name may not contain those or any digit.
        useFields(
            AddressFieldModel("title", "Title", "1", "1", "<>"),
            AddressFieldModel("fullName", "Full name", "1", "1", "<>0123456789")
        )
        val form = open(AddressDetailFragment.newInstance(null), "NewAddressDetailFragment")
        shadowOf(Looper.getMainLooper()).idle()

        // "Home <b>" contains both < and >, so the error names the title's excluded set "<>".
        form.type(R.id.titleEditText, "Home <b>")
        form.click(R.id.saveButton)
        assertEquals(form.getString(R.string.can_not_contain_these_character, "<>"), form.layoutError(R.id.titleLayout))

        // With a clean title, that layout's error is cleared and the empty full name is the field
        // now reported.
        form.type(R.id.titleEditText, "Home")
        form.click(R.id.saveButton)
        assertNull(form.layoutError(R.id.titleLayout))
        assertEquals(form.getString(R.string.required_field_cannot_be_empty), form.layoutError(R.id.fullNameLayout))
    }

    @Test
    fun aTurkishIdentityNumberMustBeValid() {
        useFields(AddressFieldModel("identityNumber", "Identity number", "1", "1", ""))
        val form = open(AddressDetailFragment.newInstance(null), "NewAddressDetailFragment")
        shadowOf(Looper.getMainLooper()).idle()

        // Under the standard identity-number check, this fails the tenth digit. The odd-position
        // digits 1+3+5+7+9 make 25 and the even ones 2+4+6+8 make 20, and (25×7−20) mod 10 is 5,
        // not 0.
        form.type(R.id.identityNumberEditText, "12345678901")
        form.click(R.id.saveButton)
        assertEquals(form.getString(R.string.invalid_tc), form.layoutError(R.id.identityNumberLayout))

        // A valid number passes, and the form goes on to the service.
        form.type(R.id.identityNumberEditText, "10000000146")
        form.click(R.id.saveButton)
        // Only the identity number is configured, so an error on the title layout marks that the
        // backend's answer has arrived.
        await("the service's answer") { form.layoutError(R.id.titleLayout) != null }
        assertNull(form.layoutError(R.id.identityNumberLayout))
    }

    @Test
    fun pickingAnotherCityClearsTownAndDistrict() {
        // A saved address in İstanbul, Kadıköy, Moda, with its codes. Opening the form with it
        // should fill every level of the region cascade.
        val saved = AddressModel().apply {
            id = "701"; title = "Home"; fullName = "Ayşe Yılmaz"; isCompanyActive = "0"
            countryCode = "TR"; country = "Türkiye"; cityCode = "34"; city = "İstanbul"
            townCode = "3401"; town = "Kadıköy"; districtCode = "340101"; district = "Moda"
        }
        val form = open(AddressDetailFragment.newInstance(saved), "NewAddressDetailFragment")
        await("the saved district") { form.text(R.id.districtEditText).text.toString() == "Moda" }

        form.click(R.id.cityEditText)
        pickFromLatestList(1)
        await("Ankara's towns") {
            ViewModelProvider(form).get(AddressDetailViewModel::class.java).getTownsResponse.value?.towns?.map { it?.title } == listOf("Çankaya")
        }

        val address = form.address()
        assertEquals("06", address.cityCode)
        // Both the code and the name of town and district go back to empty strings, so nothing
        // from Kadıköy stays with Ankara.
        assertEquals(listOf("", "", "", ""), listOf(address.townCode, address.town, address.districtCode, address.district))
        assertEquals("", form.text(R.id.townEditText).text.toString())
    }

    @Test
    fun theFieldTheBackendNamesShowsItsError() {
        // Nothing is required here, so the form sends the empty address and the backend refuses it.
        useFields(AddressFieldModel("title", "Title", "1", "0", ""))
        val form = open(AddressDetailFragment.newInstance(null), "NewAddressDetailFragment")
        shadowOf(Looper.getMainLooper()).idle()

        // With no required field, the client-side checks pass and the request reaches the backend.
        form.click(R.id.saveButton)

        await("the backend's answer") { form.layoutError(R.id.titleLayout) != null }
        // The backend names the title field, and the form puts the backend's message on that
        // field's layout.
        assertTrue(form.layoutError(R.id.titleLayout)!!.startsWith("Please check"))
    }
}
