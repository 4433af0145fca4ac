/*
 * Shows the user's saved addresses in a list and lets them edit or delete an entry through a popup
 * menu. When it is opened from the cart, it also lets them pick invoice and delivery addresses and
 * continue to a web payment page. onCreate gets the view models, and onCreateView reads the
 * arguments, builds views, listeners, observers and bus subscriptions, then starts the first load.
 * The adapter holds the view model's own addressList, so bus events that edit that list in place
 * only have to notify the adapter. The chosen invoice and delivery IDs come in through an adapter
 * callback and are committed when the apply button is pressed or the fragment is destroyed.
 */
package com.velvania.shopper.app_modules.address

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.purchase.BuyWebviewActivity
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.custom_views.DeleteDialogFragment
import com.velvania.shopper.databinding.FragmentAddressListBinding
import com.velvania.shopper.model.data.AddressModel
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.extensions.show
import com.velvania.shopper.util.getApiMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AddressListFragment : BaseFragment() {

    private var viewModel: AddressListViewModel? = null
    private var viewModelDetail: AddressDetailViewModel? = null

    private var addressListAdapter: AddressListAdapter? = null

    private var binding: FragmentAddressListBinding? = null
    /**
     * Invoice and delivery IDs reported by the adapter's selection callback; both must be non-null
     * before selectedAddressId writes anything.
     */
    private var selectedInvoiceID: String? = null
    private var selectedDeliveryID: String? = null
    private var previousPageCart: String? = ""
    /**
     * Only an explicit false, not null, makes selectedAddressId overwrite the shared selection
     * with the string "false".
     */
    private var isAddressChange: Boolean? = false
    private var deleteObserverAdded = false

    companion object {
        /**
         * Both values go in as string arguments: previous_page picks the adapter mode and the
         * cart-only behaviour, and payment_url is the page the apply button opens.
         */
        fun newInstance(previousPage: String? = null, paymentUrl: String? = null): AddressListFragment {
            val fragment = AddressListFragment()
            val arguments = Bundle().apply {
                putString("previous_page", previousPage)
                putString("payment_url", paymentUrl)
            }
            fragment.setArguments(arguments)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this fragment, so they outlive view recreation but not
        // the fragment itself.
        viewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
        viewModelDetail = ViewModelProvider(this).get(AddressDetailViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        AnalyticsFunctions.screen("adreslerim")
        // This must be read before setViews, because setViews uses it to choose the adapter mode.
        previousPageCart = arguments?.getString("previous_page")
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_address_list, container, false)

        // The adapter is created before the observers that notify it, and getAddresses runs last
        // so its result reaches observers that are already registered.
        setViews()
        setListeners()
        setObservers()
        setRxListeners()
        viewModel?.getAddresses()

        return binding?.root?.setChildFragmentView()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel = null
        binding = null
        // viewModel is already null here, but selectedAddressId only uses viewModelDetail, which
        // is still set, so a complete selection is still sent as the order address.
        selectedAddressId()
        addressListAdapter = null
    }

    private var paymentUrl: String? = null
    private fun setListeners() {
        // The selection is committed before the payment page opens; paymentUrl is read from the
        // arguments on every click and is null if none was passed.
        binding?.rlApply?.setOnClickListener {
            selectedAddressId()
            paymentUrl = arguments?.getString("payment_url")
            Timber.i(" içerisinde paymentUrl -> $paymentUrl")
            activity?.let { activity ->
                val intent = Intent(activity, BuyWebviewActivity::class.java)
                intent.putExtra("url", paymentUrl)
                startActivity(intent)
            }
        }
    }

    private fun setRxListeners() {
        RxBus.listen(Events.AddressDeleted::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { deleted ->
                    Timber.i("rxAddressDeleted")
                    // indexOfFirst gives -1 when no entry matches, and the check below skips that
                    // case; with a null list the elvis gives 0, but removeAt is then never reached
                    // through the null-safe chain.
                    val result = viewModel?.addressList?.indexOfFirst { it?.id == deleted.addressId } ?: 0
                    if (result >= 0) {
                        viewModel?.addressList?.removeAt(result)
                    }
                    // Runs whether or not an entry was removed.
                    addressListAdapter?.notifyDataSetChanged()
                },
                { err -> rxErrorHandler(err) }).addToComposite()

        RxBus.listen(Events.AddressAdded::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Timber.i("RxAddressAdded tetiklendi Adresler çekilecek.")
                    // The whole list is fetched again instead of inserting the new entry locally.
                    viewModel?.getAddresses()
                },
                { err -> rxErrorHandler(err) }).addToComposite()

        RxBus.listen(Events.AddressUpdated::class.java).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { updated ->
                    Timber.i("AddressUpdated tetiklendi Adres güncellenecek.")
                    // Replaces only the matching entry and refreshes that single row; for example,
                    // a match at index 2 calls set(2, data) and then notifyItemChanged(2).
                    val result = viewModel?.addressList?.indexOfFirst { it?.id == updated?.data?.id } ?: 0
                    if (result >= 0) {
                        viewModel?.addressList?.set(result, updated.data)
                        addressListAdapter?.notifyItemChanged(result)
                    }
                },
                { err -> rxErrorHandler(err) }).addToComposite()
    }

    private fun setObservers() {
        viewModel?.getAddressesResponse?.observe(this) {
            if (it != null && it.success) {
                Timber.i("$previousPageCart Dan geldi.")
                // The apply row appears only when the response has at least one address and the
                // screen was reached from the cart.
                if (!it.data.isNullOrEmpty() && previousPageCart == PreviousPage.cart) {
                    binding?.btnContinue?.background = ColorsAndBackgrounds.cartBuyButtonBackground
                    binding?.rlApply?.visibility = View.VISIBLE
                }
                addressListAdapter?.notifyDataSetChanged()
            } else {
                // This error code shows the not-found image and text instead of a dialog; the
                // early return also skips the count log below.
                if (it?.message?.firstOrNull()?.code == "AUI011") {
                    binding?.addressNotFoundImageView?.show()
                    binding?.addressNotFoundTextView?.show()
                    return@observe
                } else {
                    // Any other failure opens a non-cancelable dialog: retry fetches the list
                    // again, and cancel leaves the screen.
                    context?.let { context ->
                        val customDialog = CustomDialog(context)
                        customDialog.apply {
                            positiveButtonText = context.getString(R.string.try_again)
                            negativeButtonText = context.getString(R.string.cancel)
                            positiveButtonClick = {
                                dismiss()
                                viewModel?.getAddresses()
                            }
                            negativeButtonClick = {
                                dismiss()
                                this@AddressListFragment.onBackPressed()
                            }
                            myTitle = context.getString(R.string.warning)
                            content = getApiMessage(it?.message)
                            setCancelable(false)
                        }.show()
                    }
                }
            }
            Timber.i("adres sayısı: ${it?.data?.size}")
        }

        viewModel?.loading?.observe(this) {
            if (it) {
                Timber.i("previousPageCart result: $previousPageCart")
                // When coming from the cart no spinner is shown, but hideLoading still runs when
                // loading ends.
                if (previousPageCart == PreviousPage.cart) {
                    // showloading olmaması lazım.
                } else {
                    showLoading()
                }
            } else {
                hideLoading()
            }
        }
    }

    private fun deleteAddressItem(address: AddressModel?) {
        address?.let { add ->
            activity?.let { activity ->
                DeleteDialogFragment.newInstance(add) {
                    showLoading()
                    viewModel?.getAddresses()
                    addressListAdapter?.notifyDataSetChanged()
                    hideLoading()
                }.show(activity.supportFragmentManager, "DeleteDialogFragment")
            }
        }
    }

    /**
     * A null address is passed by the action bar's add button; a non-null one comes from the edit
     * menu item.
     */
    private fun openAddressDetail(address: AddressModel?) {
        activity?.let {
            it.supportFragmentManager?.addFragment(
                AddressDetailFragment.newInstance(address),
                "NewAddressDetailFragment",
                animEnter = R.anim.slide_in_right_medium,
                animExit = R.anim.slide_out_right_medium
            )
        }
    }

    /**
     * Passed to the adapter as a function reference and called with the tapped row's view and
     * item.
     */
    fun openProductMenu(view: View, item: AddressModel?, position: Int?) {
        PopupMenu(context, view, Gravity.END, 0, R.style.PopupMenu).apply {
            setOnMenuItemClickListener { menu ->
                when (menu.itemId) {
                    R.id.address_delete -> {
                        deleteAddressItem(item)
                        // Reacts to the responses that follow the refetch triggered by the delete
                        // dialog, using this fragment as lifecycle owner.
                        if (!deleteObserverAdded) {
                        deleteObserverAdded = true
                        viewModel?.getAddressesResponse?.observe(this@AddressListFragment) {
                            if (it != null && it.success) {
                                // Sepetten gelindiyse ve hiç adres kalmadıysa bu ekran kapatılsın
                                if (it.data?.size == 0 && previousPageCart == PreviousPage.cart) {
                                    activity?.supportFragmentManager?.popBackStack()
                                    Timber.i("Yeni sepette adres sayısı: ${it.data?.size} AddressListFragment çıkış yapıldı...")
                                }
                            }
                        }
                        }
                        // Returning true marks the click as handled; unknown items return false.
                        true
                    }
                    R.id.address_edit -> {
                        openAddressDetail(item)
                        true
                    }
                    else -> false
                }
            }
            inflate(R.menu.menu_address_item)
        }.show()
    }

    private fun setViews() {
        setTitle(getString(R.string.my_addresses))
        setActionBarHelperButton(getString(R.string.add_address)) { openAddressDetail(null) }
        // Both modes share the view model's list instance, which is why in-place edits to
        // addressList show up after a notify.
        addressListAdapter = if (previousPageCart == PreviousPage.cart) {
            AddressListAdapter(PreviousPage.cart, viewModel?.addressList, ::openProductMenu)
        } else {
            AddressListAdapter(PreviousPage.myAddress, viewModel?.addressList, ::openProductMenu)
        }
        // The adapter reports invoice ID, delivery ID and the change flag, which are kept here
        // until selectedAddressId commits them.
        addressListAdapter?.selectedAddressID = { adressId, selectedAdressId, _isAddressChange ->
            selectedInvoiceID = adressId
            selectedDeliveryID = selectedAdressId
            isAddressChange = _isAddressChange
            Timber.i("Lambda get invoice $selectedInvoiceID, delivery $selectedDeliveryID")
        }
        addressListAdapter?.openLoadAnimation(3)
        val layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.run {
            // Tells the RecyclerView that adapter content changes do not alter its own size, so it
            // can skip some layout passes.
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            adapter = addressListAdapter
        }
    }

    /**
     * Does nothing unless both IDs are set; otherwise it stores them in CustomerSelectedAddressId
     * and sends them to setOrderAddress.
     */
    private fun selectedAddressId() {
        selectedInvoiceID?.let {
            if (selectedDeliveryID != null) {
                CustomerSelectedAddressId.apply {
                    invoice = selectedInvoiceID
                    delivery = selectedDeliveryID
                    // selectedDeliveryID is a mutable property, so it is not smart-cast after the
                    // null check, and the elvis is needed to pass a non-null String.
                    viewModelDetail?.setOrderAddress(it, selectedDeliveryID ?: "")
                }
                // This runs after setOrderAddress has already been called with the real IDs, so
                // only the shared object is replaced with "false", not the order request.
                if (isAddressChange == false) {
                    CustomerSelectedAddressId.apply {
                        invoice = "false"
                        delivery = "false"
                    }
                }
            }
       }
    }
}
