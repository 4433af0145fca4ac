/*
 * Shows the shopping basket screen and branches on login state. Logged-in users get the cart
 * either in a web view or through loadData, plus an address count and an optional recommendation
 * widget; logged-out users see a login prompt. Cart edits travel through RxBus events and Retrofit
 * calls: a coupon-code event sets CouponCode before couponCodeService runs, and a campaign
 * selection posts a JSON payload, then reloads the cart whether or not the server accepted it.
 * Variant selections from the bus are written into selectedVariantList by row position. Shared
 * cart and coupon state lives in InitConstants and CustomerValues, not in this fragment.
 */
package com.velvania.shopper.app_modules.basket

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.address.AddressListViewModel
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.urlWithUserLoginSafety
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

@SuppressLint("NotifyDataSetChanged")
class BasketFragment : BaseFragment(),
    HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback,
    ProductDetailCallback,
    BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener,
    AddToCart,
    GetFavoritesCallback {

    /**
     * Must be assigned before run() or either branch method is called, since every one of them
     * reads view fields through it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentBasketBinding

    private var favoriteItem: java.util.ArrayList<ProductItem> = ArrayList()
    /**
     * Built at construction from favoriteItem and the shared InitConstants.basketItems list; the
     * three trailing lambdas ignore their arguments, so tag decisions, click-history events and
     * validation results are dropped here.
     */
    private var adapter: BasketAdapter =
        BasketAdapter(
            favoriteItem,
            InitConstants.basketItems,
            this,
            { }, // decidePersonalizedTags
            { type, productId -> }, // saveAndItemClickedHistoryEvent
            { hasError -> } //isValidate
        )


    /**
     * Holds the last code received by rxSetCartCouponCode; it is assigned before
     * couponCodeService(true) is called.
     */
    var CouponCode = ""
    /**
     * Last cart response, handed to Run with the "campaign" tag when the campaign call fails at
     * the network level.
     */
    private var cartResponseData: GetCartResponseItem? = null


    /**
     * Cleared on the logged-out path so the Segmentify widget is treated as not yet loaded when
     * loadSegmentifyProductList is called.
     */
    private var isSegmentiftyLoadedBefore = false

    /**
     * Request code passed to PermissionHelper.request for the read-storage permission.
     */
    private val requestReadExternal = 90
    private var permissionRequest: PermissionHelper.PermissionBuilder? = null

    private var addressViewModel: AddressListViewModel? = null
    /**
     * Stays null until a successful address response arrives; it then holds the list size, which
     * is itself null when the response data is null.
     */
    var addressCount: Int? = null

    /**
     * Replaces the coupon-rain state with a fresh KuponYagmuru only when the feature is on, a
     * creation time exists and less than 24 hours (86,400,000 ms) have passed. For example, a
     * coupon created one hour ago gives 3,600,000 < 86,400,000 and is reset, while one created 25
     * hours ago is kept.
     */
    private fun resetCouponRain() {
        if (InitConstants.kuponYagmuruEnabled && InitConstants.kuponYagmuru.createTimestamp != null) {
            if (System.currentTimeMillis() - (InitConstants.kuponYagmuru.createTimestamp
                    ?: 0L) < 24 * 60 * 60 * 1000
            ) {
                InitConstants.kuponYagmuru = KuponYagmuru()
            }
        }
    }

    /**
     * Entry point that picks the screen layout from CustomerValues.isLogin.
     */
    private fun run() {
        if (CustomerValues.isLogin) {
            runAsLoggedIn()
        } else {
            runAsLoggedOut()
        }
    }

    private fun runAsLoggedIn() {
        setAddressListSize()
        binding.needLoginOrEmptyContainer.visibility = View.GONE;

        binding.loginButton.visibility = View.GONE;

        // The web view branch loads the cart URL and skips loadData, so the native list is not
        // filled in that mode.
        if (InitConstants.openCartInWebview) {
            var basketUrl = CustomerValues.cartWebviewUrl.urlWithUserLoginSafety()
            binding.webViewContainer.visibility = View.VISIBLE
            Timber.i("basketUrl : $basketUrl")
            binding.webViewContainer.visibility = View.VISIBLE
            binding.webView.loadUrl(basketUrl)
        } else {
            binding.webViewContainer.visibility = View.GONE
            loadData("")
        }

        // Uses the same recyclerViewWidget2 that the logged-out path gives to the Segmentify
        // widget.
        if(CustomerValues.insiderSmartRecommendationBasketPageWidgetEnabled) {
            insiderSmartRecommendation(binding.recyclerViewWidget2)
        }

    }

    private fun runAsLoggedOut() {
        binding.main.visibility = View.GONE;
        binding.bottomLinear.visibility = View.GONE;

        binding.needLoginOrEmptyContainer.visibility = View.VISIBLE;
        binding.needLoginOrEmptyTextView.text = getString(R.string.login_to_continue);
        binding.loginButton.visibility = View.VISIBLE;

        binding.webViewContainer.visibility = View.GONE
        if (CustomerValues.segmentifyBasketPageWidgetEnabled) {
            isSegmentiftyLoadedBefore = false;
            loadSegmentifyProductList(ArrayList(), binding.recyclerViewWidget2);
        }
    }


    /**
     * Returns the subscription without storing it, so the caller owns its disposal. The filter
     * drops events for products not in adapter.favoriteItem and events that arrive while the
     * fragment is hidden or not running.
     */
    private fun rxSelectedVariantListener(): Disposable {
        var disposable = RxBus.listen(Events.SelectedVariant::class.java)
            .filter {
                adapter.favoriteItem.any { productItem ->
                    productItem.id == it.productId
                } && isVisible && isRunning
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {


                // Resizes selectedVariantList to the adapter's item count before indexing, so the
                // position from the event lines up with a row.
                if (selectedVariantList.size != adapter.itemCount) {
                    setDefaultValue(adapter.itemCount)
                }

                // Skips positions past the end of the list instead of throwing; for example, with
                // 3 entries, position 3 is ignored.
                if (selectedVariantList.size > it.position) {
                    selectedVariantList[it.position].variant1Selected = it.isVariant1Selected
                    selectedVariantList[it.position].variant2Selected = it.isVariant2Selected
                    selectedVariantList[it.position].variantId = it.variantId
                    variantId = it.variantId
                    variantName = it.variantType
                    variantTypeId = it.variantTypeId
                    // Drops the cached selectVariantAdapter once the new variant fields are
                    // stored.
                    selectVariantAdapter = null;
                }

            }

        return disposable
    }

    /**
     * Unlike rxSelectedVariantListener, this registers its own disposable with addToComposite.
     * Each SetCartCouponCode event overwrites CouponCode and then calls couponCodeService(true).
     */
    private fun rxSetCartCouponCode() {
        var disposable = RxBus.listen(Events.SetCartCouponCode::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                CouponCode = it.couponCode;
                couponCodeService(true);

            }
        addToComposite(disposable);
    }

    /**
     * Toggles a campaign. A selected campaign sends campaign_id "0" and an unselected one sends
     * its own id, inside a one-element JSON array stored under "data".
     */
    private fun selectCampaignService(item: GetCartResponseItem.DataBean.CampaignListBean) {
        showLoadingWithVisibleContent()
        val params = Config.getDefaultParams()
        val campaignSelectObj = JSONObject()
        campaignSelectObj.put("campaign_group_id", item.group)
        campaignSelectObj.put("campaign_group_id", item.group)
        campaignSelectObj.put("campaign_id", if (item.selected == true) "0" else item.id)

        // The platform endpoint identifies the user by CustomerHash in params; the other endpoint
        // uses customer_id inside the campaign object.
        val call: Call<GetCartResponseItem> = if (InitConstants.platformMethodActive == true) {
            params.put("CustomerHash", CustomerValues.customerHash)
            VelvaniaService.on().selectCampaignServicePlatform(params)

        } else {
            campaignSelectObj.put("customer_id", CustomerValues.customerId)
            VelvaniaService.on().selectCampaignService(params)
        }


        val id = if (item.selected == true) {
            item.id
        } else ""
        val passeds = JSONArray()
        passeds.put(campaignSelectObj)
        params.put("data", passeds)
        Timber.i("campaign select sending : $params")

        call.enqueue(object : Callback<GetCartResponseItem> {
            override fun onResponse(
                call: Call<GetCartResponseItem>,
                response: Response<GetCartResponseItem>
            ) {
                // A missing body counts as failure and yields an empty message.
                val responseBody = response.body();
                val errorMessage = responseBody?.message?.getApiMessage() ?: ""
                if (responseBody?.success == true) {
                    Timber.i("Kampanya ekleme başarılı.")
                } else {
                    Timber.e("kampanya seçme servisi false : $errorMessage ")
                    activity?.let {
                        // Shown only while the fragment has an activity; loading is hidden when
                        // the user taps OK, not when the dialog opens.
                        AlertDialog.Builder(it)
                            .setTitle(R.string.warning)
                            .setMessage(errorMessage)
                            .setIcon(R.drawable.ic_warning)
                            .setPositiveButton(
                                getString(R.string.ok)
                            ) { dialog, whichButton ->
                                hideLoading()
                            }.show()
                    }
                }
                // Runs after both outcomes, so the cart is reloaded even when the selection was
                // rejected.
                loadData("")
            }

            override fun onFailure(call: Call<GetCartResponseItem>, t: Throwable) {
                Timber.e("kampanya seçme servisi failure : " + t.message)
                // On a network failure the cart is not reloaded; the stored cartResponseData goes
                // to Run instead, and a toast asks the user to retry.
                Run(cartResponseData, "campaign")
                activity?.let {
                    Toast.makeText(
                        it,
                        getString(R.string.check_connection_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        })
    }


    /**
     * Requests addresses and observes the response with this fragment as lifecycle owner; only
     * non-null, successful events update addressCount.
     */
    private fun setAddressListSize() {
        addressViewModel?.getAddresses()

        addressViewModel?.getAddressesResponse?.observe(
            this
        ) { event ->
            if (event != null) {
                if (event.success) {
                    Timber.i("${CustomerValues.customerEmail} için en güncel adres sayısı: ${event.data?.size}")
                    this.addressCount = event.data?.size
                }
            }
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through PermissionHelper, with onDenyAction and onGrantAction
     * as callbacks and requestReadExternal as the request code; the resulting builder is kept in
     * permissionRequest.
     */
    private fun setExternalStoragePermission() {
        permissionRequest =
            PermissionHelper.with(requireActivity()).build(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onPermissionsDenied(onDenyAction).onPermissionsGranted(onGrantAction)
                .request(requestReadExternal)
    }

 }
