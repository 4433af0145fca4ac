/*
 * Holds the state of the basket screen: the cart response, favorites, personalization upload
 * choices, campaign selection and marketing source values. The fragment serves as the listener for
 * the basket adapter, the favorites and product detail presenters and the Hopi campaign picker. It
 * hands every AddToCart call to a single AddToCartImpl. Property initializers run in declaration
 * order, so the favorites list exists before the adapter that receives it is built. A storage
 * permission grant leads straight to the gallery picker.
 */
package com.velvania.shopper.app_modules.basket

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.LoginManager
import com.firetrap.permissionhelper.action.OnDenyAction
import com.firetrap.permissionhelper.action.OnGrantAction
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.AnalyticsFunctions.AddToCartAnalyticData
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.add_to_cart.AddToCartImpl
import com.velvania.shopper.app_modules.address.AddressListViewModel
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.coupon_game.CouponGameActivity
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.AddFavoriteRepository
import com.velvania.shopper.app_modules.favorite.FavoritesPresenter
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragment
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.PersonalizationRepository
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseParentAdapter
import com.velvania.shopper.app_modules.purchase.BuyWebviewActivity
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.IndexItem
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.Data
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.extension.toProductItemData
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.model.response.ResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Helper
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.PathHelper
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Tool.addVat
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.currencyTRYtoTL
import com.velvania.shopper.util.decimalFormatWithZero
import com.velvania.shopper.util.extensions.setBackgroundTint
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.freeShipping
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.getLocaleValue
import com.velvania.shopper.util.getLocaleValueWithDefault
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.setPriceText
import com.velvania.shopper.util.toArrayList
import com.velvania.shopper.util.toFixedWithFormat
import com.velvania.shopper.util.urlParameterHelper
import com.velvania.shopper.util.urlWithUserLoginSafety
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Because of "AddToCart by AddToCartImpl()", each AddToCart member is forwarded to one
 * AddToCartImpl created with this fragment, so the class needs no bodies of its own for them.
 */
@SuppressLint("NotifyDataSetChanged")
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback, ProductDetailCallback, BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener, AddToCart by AddToCartImpl(), GetFavoritesCallback {

    companion object {
        /**
         * Calls the no-argument constructor only and attaches no arguments bundle.
         */
        fun newInstance() = BasketFragment()

        // Sends the checkout analytics, then warns about repeated products or the minimum
        // cart price, or starts the purchase.
        private fun onBuyButtonClicked(fragment: BasketFragment, view: View) {
            // The address list size is refreshed before any check.
            fragment.setAddressListSize()

            var needShowMessageProductRepetition = false
            var needShowMinCartPriceMessage = false

            val cartResponseData = fragment.cartResponseData

            // One product with count above 1 is enough, e.g. counts [1, 3] set the flag; the flag
            // stays false when the setting is off.
            if (InitConstants.isActiveMessageProductRepetition) {
                cartResponseData?.data?.products?.forEach {
                    if (it.count > 1) {
                        needShowMessageProductRepetition = true
                    }
                }
            }

            Timber.i(
                "priceGeneral: ${cartResponseData?.data?.price_general} " +
                    "\nminPrice : ${InitConstants.minCartPrice} " +
                    "\ncouponPrice: ${cartResponseData?.data?.price_coupon}}"
            )
            // With minCartPrice 100, price_general 80 and price_coupon 0, the message is needed; a
            // coupon price of 5 suppresses it. A null cart also triggers it whenever minCartPrice
            // is positive.
            if (InitConstants.minCartPrice > 0 &&
                (cartResponseData?.data?.price_general ?: 0.0) < InitConstants.minCartPrice &&
                                (cartResponseData?.data?.price_coupon ?: 0.0) <= 0
            ) {
                needShowMinCartPriceMessage = true
            }

            val itemDataList = arrayListOf<AnalyticsFunctions.ItemData>()
            cartResponseData?.data?.products?.forEach {
                // A null price_sell leaves the analytics price null; a null vat is passed as 0.
                val priceWithTax = it.price_sell?.addVat(it.vat ?: 0)
                val data = AnalyticsFunctions.ItemData(
                    id = it.id ?: "",
                    name = it.title ?: "",
                    category = null,
                    quantity = it.count.toLong(),
                    brand = null,
                    currency = it.target_currency ?: "",
                    price = priceWithTax
                )
                Timber.i(
                    "beginCheckout ProductItem : " +
                        "\nid:${it.id}" +
                        "\nname:${it.title}" +
                        "\ncategory:${null}" +
                        "\nquantity:${it.count.toLong()}" +
                        "\nbrand:${null}" +
                        "\ncurrency:${it.target_currency}" +
                        "\nprice:${priceWithTax}" +
                        "\n"
                )
                itemDataList.add(data)
            }
            // toInt drops the fraction, so 149.99 is reported as 149.
            InsiderAnalyticFunctions.orderStart(cartResponseData?.data?.price_general?.toInt() ?: 0)
            // Checkout analytics are sent on every click, before the branches below decide whether
            // a purchase actually starts.
            AnalyticsFunctions.checkOut(
                AnalyticsFunctions.StartCheckOutAnalyticData(
                    price = cartResponseData?.data?.price_general ?: 0.0,
                    count = cartResponseData?.data?.cart_total_count?.toInt() ?: 0,
                    currency = cartResponseData?.data?.target_currency ?: "TL",
                    items = itemDataList
                )
            )
            Timber.i(
                "beginCheckout ReadyData : " +
                    "\nprice:${(
                        cartResponseData?.data?.price_general ?: 0.0
                    )}" +
                    "\ntotalCount:${cartResponseData?.data?.cart_total_count ?: 0.0}" +
                    "\ncurrency:${cartResponseData?.data?.target_currency ?: "TL"}" +
                    "\n"
            )

            // The demo app never reaches buyService; the toast is skipped when the fragment has no
            // context.
            if (ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VelvaniaMobile) {
                fragment.context?.let {
                    Toasty.info(
                        it,
                        fragment.getString(R.string.demo_app_not_available_purchase)
                    ).show()
                }
            } else {
                // The repetition dialog comes first, and its positive button then applies the
                // minimum-price check, so the user may see both dialogs in sequence.
                if (needShowMessageProductRepetition) {
                    val activity = fragment.activity
                    // When the fragment is detached or not running, nothing is shown and no
                    // purchase starts.
                    if (activity != null && fragment.isRunning()) {
                        val dialog = CustomDialog(activity)
                        dialog.setPositiveButtonText(fragment.getString(R.string.complete_order))
                        dialog.setNegativeButtonText(fragment.getString(R.string.back_to_cart))
                        dialog.setPositiveButtonClick {
                            dialog.dismiss()
                            if (needShowMinCartPriceMessage) {
                                showMinCartPriceMessage(fragment)
                            } else {
                                // Loading stays visible over the content while buyService runs.
                                fragment.showLoadingWithVisibleContent()
                                fragment.buyService()
                            }
                        }
                        dialog.setNegativeButtonClick {
                            dialog.dismiss()
                        }
                        dialog.setMyTitle(fragment.getString(R.string.warning))
                        dialog.setContent(
                            InitConstants.messageProductRepetition?.message?.getLocaleValue() ?: ""
                        )
                        // Not cancelable, so the user must pick complete or back.
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                } else if (needShowMinCartPriceMessage) {
                    showMinCartPriceMessage(fragment)
                } else {
                    fragment.showLoadingWithVisibleContent()
                    fragment.buyService()
                }
            }
        }
        /**
         * A single-button warning that formats minCartPrice with productDecimalFormat and the app
         * currency; requireContext throws if the fragment is detached.
         */
        private fun showMinCartPriceMessage(fragment: BasketFragment) {
            val dialog = CustomDialog(fragment.activity)
            dialog.setPositiveButtonText(fragment.getString(R.string.ok))
            dialog.setPositiveButtonClick {
                dialog.dismiss()
            }
            dialog.setMyTitle(fragment.getString(R.string.warning))
            dialog.setContent(
                fragment.requireContext().getString(
                    R.string.minimum_cart_price_warning_message,
                    "${productDecimalFormat(InitConstants.minCartPrice)} ${CustomerValues.appCurrency}"
                )
            )
            dialog.show()
        }
        private fun onHopiSigninClicked(fragment: BasketFragment, view: View) {
            Timber.i("Hopi signin işlemi yapılacak.")
            fragment.controlAndOpenHopi()
        }
        private fun onRemoveHopiCampaignClicked(fragment: BasketFragment, view: View) {
            Timber.i("Hopi kampanya silinecek.")
            // The completion lambda hides the loading again; no other state is updated here.
            fragment.showLoadingWithVisibleContent()
            fetchServiceWithErrorHandling(
                service = ApiClient.shared.removeHopiCampaign(Config.defaultParams)
            ) {
                fragment.hideLoading()
            }
        }
        /**
         * The picker gets an empty cart_sub_code and the current campaign code, and reports back
         * through this fragment as its delegate.
         */
        private fun onChangeHopiCampaignClicked(fragment: BasketFragment, view: View) {
            Timber.i("Hopi kampanya değiştirilecek.")
            fragment.activity?.let {
                // Added under the tag "HopiSelectCampaignFragment"; nothing happens without an
                // activity.
                it.supportFragmentManager.addFragment(
                    HopiSelectCampaignFragment.newInstance(
                        cart_sub_code = "",
                        campaign_code = fragment.hopiSelectedCampaign?.code,
                        fragment = fragment
                    ),
                    "HopiSelectCampaignFragment"
                )
            }
        }
    }

    /**
     * Set by the favor-coupon handler: emptied when a coupon price already exists, otherwise
     * filled with the offered favor_coupon before the coupon dialog opens.
     *
     * Read by couponCodeService when it builds the request. An empty value sends an empty code.
     *
     * Holds the last code received by rxSetCartCouponCode; it is assigned before
     * couponCodeService(true) is called.
     *
     * Holds the active coupon, with an empty string meaning none. It is set from the dialog result
     * and from SetCartCouponCode, and cleared after a successful remove-all.
     */
    var CouponCode:String = ""

    internal var openOutWeb = false
    /**
     * Holds the id of the last product opened from the cart list, or "" when the item had no id.
     */
    private var onRestartProductId = ""
    /**
     * Request codes 1001, 973 and 992 differ from one another, which lets results and permission
     * callbacks be routed by code.
     */
    private val HopiRequestCode = 1001
    /**
     * Holds the response after setPersonalizationPrice, not the raw item; the clear-cart button
     * and the general price sent to analytics read from this copy.
     *
     * Holds the last cart response. freeShipping takes the totals and the cargo flag from it, so
     * it must be set before that method runs.
     *
     * Last cart response kept here: its target_currency fills the free-shipping text, and its
     * product list is searched by cart_index after a removal.
     *
     * Last cart response, handed to Run with the "campaign" tag when the campaign call fails at
     * the network level.
     *
     * Drives every check in onBuyButtonClicked; while null, repetition is never flagged and
     * price_general counts as 0.0.
     *
     * Loaded cart snapshot; it is searched by product id when moving an item to favorites and
     * supplies target_currency to the banner, and it stays null until set.
     */
    private var cartResponseData: GetCartResponseItem? = null
    /**
     * When true, the remarketing event in Run sends an empty "OM.pb" value instead of the customer
     * code.
     */
    private var isChangeBasket = false
    private val personalizationRepository = PersonalizationRepository()

    private var personalizationDialog: BottomSheetDialog? = null
    /**
     * Shared by both recommendation sources. Insider results append to it only while it holds
     * fewer than two entries. A Segmentify result clears it and replaces its contents.
     */
    private var showcaseList: ArrayList<ProductDetailShowcaseModel>? = null

    private var presenter: ProductDetailPresenter? = null
    /**
     * Set to true only after a non-empty Segmentify result is applied while the fragment is
     * running. While it is true, loadSegmentifyProductList returns at once.
     *
     * Cleared on the logged-out path so the Segmentify widget is treated as not yet loaded when
     * loadSegmentifyProductList is called.
     */
    private var isSegmentiftyLoadedBefore: Boolean = false
    /**
     * The adapter is built from this list object itself, so items added here later reach the
     * adapter without passing a new list.
     *
     * Cleared when a changed favorites list differs from it, before favorites are fetched again.
     */
    private var favoriteItem = ArrayList<ProductItem>()

    /**
     * Request code passed to PermissionHelper.request for the read-storage permission.
     */
    private val requestReadExternal = 973
    /**
     * Request code for the gallery chooser; the picked image comes back tagged with this value.
     */
    private val pickImageRequestCode = 992
    /**
     * Holds the personalization field chosen for an image upload while the permission prompt and
     * gallery chooser run, so the picked image can be tied to the right field.
     *
     * The field the picked image belongs to, matched by both index and type when the upload
     * returns.
     */
    private var selectedImageUploadPersonalization: PersonalizationItem? = null
    /**
     * Collects the positions, within the filtered personalization options, of options whose type
     * is "image_upload".
     *
     * Store selected picture positions for loading
     */
    private val selectedImagePositionList = ArrayList<Int>()


    //  --- Utm Source İşlemleri --- //
    /**
     * Sent as utm_source and utm_medium on cart requests. loadData replaces only the literal text
     * "null" with defaults and leaves a Kotlin null unchanged.
     */
    private var utmSource = Share.getString("utm_source", "")
    /**
     * These Share reads happen once, when the fragment object is constructed, and fall back to an
     * empty string when a key is missing. Values stored after that point are not seen by this
     * instance.
     */
    private var utmMedium = Share.getString("utm_medium", "")
    internal val utmSourceSendHeap = Share.getString("utm_sourceSendheap", "")
    internal val utmMediumSendheap = Share.getString("utm_mediumSendheap", "")
    internal val utmCampaignSendHeap = Share.getString("utm_campaignSendheap", "")

    /**
     * Declared nullable but starts at 0, so a read before any address load gives 0 rather than
     * null.
     */
    var addressCount: Int? = 0

    /**
     * Must be assigned before first use, or Kotlin throws UninitializedPropertyAccessException;
     * the same holds for binding and favoritesPresenter.
     *
     * Read by setLastViewedProducts through its lastViewedProducts value; accessing it before
     * assignment throws.
     */
    private lateinit var viewModel: BasketFragmentViewModel
    private var addressViewModel: AddressListViewModel? = null


    /**
     * Must be set before Run runs, since Run writes to binding views on every path.
     *
     * Must be assigned before run() or either branch method is called, since every one of them
     * reads view fields through it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentBasketBinding
    /**
     * The cart row whose personalization sheet was opened last; together with productId and
     * personalizationData it is stored in fields because addToCartService is called without
     * arguments.
     *
     * Holds the cart line whose count, index, variant and personalization form addToCartService
     * uses. If it is null, the defaults in that method apply.
     */
    private var mData: GetCartResponseItem.DataBean.ProductsBean? = null

    /**
     * One-shot gate for the campaign add-to-basket dialog: Run sets it back to false as soon as
     * the dialog is added.
     *
     * Set to true each time the fragment becomes visible again after being hidden.
     */
    private var isCampaign:Boolean = true

    /**
     * Kept across Run calls and cleared in Run whenever the data.hopi block is not both signed in
     * and already holding a selection.
     *
     * Its code is sent as campaign_code when the campaign picker opens; null sends no code.
     */
    private var hopiSelectedCampaign: HopiDataModel.Campaign? = null

    private var productId: String? = null
    private lateinit var favoritesPresenter: FavoritesPresenter

    /**
     * Taken from data.campaign_product_id, with 0 when absent; 0 blocks the add-to-basket dialog
     * in Run.
     *
     * Zero means no campaign product, and the campaign click then opens no dialog.
     */
    private var campaignProductId: Int = 0

    /**
     * Holds the cart total that freeShipping derives and compares against the shipping thresholds.
     * It excludes cargo when cargo is shown separately.
     *
     * Amount passed to freeShipping when building the free-shipping hint in lowerThresholdLevel.
     *
     * Starts at 0.0 and is passed to freeShipping() to fill the limit placeholder in the banner.
     */
    private var currentTotalPrice: Double = 0.0
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var personalizationAdapter: PersonalizationAdapter? = null
    /**
     * Fields of the personalization sheet; after a successful upload, the image URL is written
     * into the matching entry's value.
     */
    private var personalizationData: List<PersonalizationItem>? = null
    private var permissionRequest: PermissionHelper.PermissionBuilder? = null
    /**
     * Points at the progress bar inside the most recently inflated personalization bottom sheet.
     */
    private var progressBar: ProgressBar? = null

    // Adapter click callbacks
    /**
     * Built when the fragment is constructed, so the lambdas capture this fragment; the third one
     * reloads the basket for one product id.
     */
    private var adapter = BasketAdapter(
        favoriteItem,
        InitConstants.basketItems,
        this,
        { item: ProductItem, position: Int -> addToBasket(item, position) },
        { item: ProductItem, position: Int -> openVariant(true, item, position) },
        { productId: String -> loadData(productId) }
    )

    /**
     * A denial is ignored whatever the request code and whether or not the permission can be asked
     * again.
     */
    private val onDenyAction = object : OnDenyAction {
        override fun call(requestCode: Int, canReAsk: Boolean) {
        }
    }

    /**
     * Opens the gallery for any granted request code, not just requestReadExternal.
     */
    private val onGrantAction = object : OnGrantAction {
        override fun call(requestCode: Int) {
            Timber.i("read_external_storage yetki verildi.")
            pickImageFromGallery()
        }
    }

    /*
     * Refreshes the shopping-basket screen from a cart response and wires every user action on it. Run
     * is the single entry point: it takes a GetCartResponseItem, fills the shared BasketAdapter's item
     * list, shows the price summary or the empty-cart state, binds the adapter's click listeners to
     * service calls, and then sends analytics events. The adapter, binding and several fields
     * (selected campaign, personalization data, coupon code) are shared state that later callbacks
     * read after Run has set them. The binding must be assigned before Run is called.
     */

    // Sepet ekranını gelen sepet yanıtına göre günceller ve satır dinleyicilerini bağlar
    fun Run(item: GetCartResponseItem?, product_id: String?) {

        // Read first so that the campaign loop further down sees the value from this response.
        campaignProductId = item?.data?.campaign_product_id ?: 0
        // Every later read of cartResponseData in Run uses this adjusted copy.
        cartResponseData = setPersonalizationPrice(item)

        // The free-shipping section is updated only when a limit string is configured; an empty
        // limit skips it.
        if (InitConstants.freeShippingLimit.isNotEmpty()) {
            freeShipping()
        }

        // An empty product_id marks a full load: layout manager, adapter and the view-cart event
        // are set only here. Any other value, null included, takes the else branch, which swaps
        // the data into the adapter already attached.
        if (product_id == "") {
            // The view-cart event is sent only when products is non-null, with 0.0 and "TL"
            // standing in for a missing total and currency.
            item?.data?.products?.let { products ->
                AnalyticsFunctions.viewCart(
                    AnalyticsFunctions.ViewCartAnalyticData(
                        totalItemPrice = item.data?.price_general ?: 0.0,
                        currency = item.data?.target_currency ?: "TL",
                        products = products
                    )
                )
            }

            binding.run {
                // Run only replaces the adapter's contents, so the list keeps a fixed size.
                recyclerView.setHasFixedSize(true)
                // The layout manager is set only while the fragment has a context; when it is
                // detached the list is left without one.
                context?.run {
                    recyclerView.layoutManager = LinearLayoutManager(this)
                }
            }
            // Only the first base item of type "cart_items" receives the products; a null product
            // list becomes an empty list, and if no such base item exists nothing is replaced.
            adapter.baseItems.firstOrNull {
                it.type == "cart_items"
            }?.options = item?.data?.products?.toArrayList() ?: arrayListOf()
            adapter.item = item?.data
            binding.recyclerView.adapter = adapter
            setLastViewedProducts()
        } else {
            // Same data update as the full-load path, without touching the layout manager or the
            // adapter binding.
            adapter.baseItems.firstOrNull {
                it.type == "cart_items"
            }?.options = item?.data?.products?.toArrayList() ?: arrayListOf()
            adapter.item = item?.data
            setLastViewedProducts()
        }
        // A cart_total_count of 0.0 or null takes the empty-cart branch at the bottom; any other
        // count, even fractional, shows the filled basket.
        if ((item?.data?.cart_total_count ?: 0.0) != 0.0) {

            // The check prevents a second "kupon_yagmuru" entry from being added when Run is
            // called again for the same adapter.
            if (adapter.baseItems.firstOrNull { it.type == "kupon_yagmuru" } == null)
                setupCouponRain()

            // Counts items inserted ahead of the discount coupon so its target position can be
            // moved down by one.
            var addedItemCount = 0

            // Favori kuponları aktif ise
            if (item?.data?.is_favor_coupon_active != false) {

                // A null is_favor_coupon_active counts as active, because only an explicit false
                // goes to the removal branch. The template entry comes from
                // InitConstants.basketItems and is always inserted at position 1 of the adapter
                // list, once.
                val index = InitConstants.basketItems.indexOfFirst { it.type == "coupon_favor" }
                if (index != -1) {
                    val c = adapter.baseItems.firstOrNull { it.type == "coupon_favor" }
                    if (c == null) {
                        adapter.baseItems.add(1, InitConstants.basketItems[index])
                        addedItemCount += 1
                    }
                }
            } else {
                removeCartItemByType("coupon_favor")
            }

            // indirim kuponu aktif ise
            if (item?.data?.is_discount_coupon_active == true) {
                // Uses the template's position in InitConstants.basketItems as the target slot.
                // Example: template index 3 with the favor coupon just inserted gives position 4.
                // If that position is past the end, the add throws; the code then tries index 3,
                // and if that also fails it appends at the end.
                InitConstants.basketItems.forEachIndexed { index, _ ->
                    if (InitConstants.basketItems[index].type == "discount_coupon") {
                        val c = adapter.baseItems.firstOrNull { it.type == "discount_coupon" }
                        if (c == null) {
                            try {
                                adapter.baseItems.add(
                                    if (addedItemCount != 0) index + 1 else index,
                                    InitConstants.basketItems[index]
                                )
                            } catch (e: Exception) {
                                try {
                                    adapter.baseItems.add(index, InitConstants.basketItems[index])
                                } catch (e: Exception) {
                                    adapter.baseItems.add(InitConstants.basketItems[index])
                                }
                            }
                        }
                    }
                }
            } else {
                removeCartItemByType("discount_coupon")
            }

            // Kampanya listesi olup olmadığını kontrol eder ve ona göre işlemleri yapar
            if (item?.data?.campaign_list?.isNotEmpty() == true) {
                // Every campaign in the list is visited, but the isCampaign reset means at most
                // one dialog is added per Run.
                item?.data?.campaign_list?.forEach { campaign_list ->

                    if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.ReisKuyumculuk) || ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.Eyyo)) {
                        if (campaign_list?.selected == true) {
                            // The dialog opens only for the two app flavors checked above, on a
                            // selected campaign, with a non-zero campaignProductId and isCampaign
                            // still true. The fragment is passed as the dialog's callback.
                            if (campaignProductId != 0 && isCampaign) {
                                activity?.supportFragmentManager?.addFragment(
                                    AddBasketDialogFragment.newInstance(
                                        campaignProductId.toString(), this
                                    ),
                                    "AddBasketDialogFragment"
                                )
                                isCampaign = false
                            }
                        }
                    }
                }
            }

            // The login/empty container is hidden only with campaigns present and a count above
            // 2.0. For example, 3.0 hides it, while 2.0 leaves its visibility unchanged.
            if ((item?.data?.campaign_list?.isNotEmpty() == true) && ((item?.data?.cart_total_count
                    ?: 0.0) > 2.0)
            ) {
                binding.needLoginOrEmptyContainer.visibility = View.GONE
            }

            binding.emptyCartLinearLayout.visibility = View.GONE

            // Each summary row is shown only when its amount is positive, so a null amount counts
            // as 0.0 and hides the row.
            binding.cargoLayout.visibility =
                if (item?.data?.display_cargo == true) View.VISIBLE else View.GONE
            binding.couponLayout.visibility =
                if ((item?.data?.price_coupon ?: 0.0) > 0) View.VISIBLE else View.GONE
            binding.campaignLayout.visibility =
                if ((item?.data?.price_campaign ?: 0.0) > 0) View.VISIBLE else View.GONE
            binding.personalizationLayout.visibility =
                if ((item?.data?.price_personalization
                        ?: 0.0) > 0
                ) View.VISIBLE else View.GONE
            binding.giftPriceLayout.visibility =
                if ((item?.data?.price_gift_package ?: 0.0) > 0) View.VISIBLE else View.GONE

            // The visibility set just above decides whether each row's text is written, so hidden
            // rows keep their previous text.
            if (binding.couponLayout.visibility == View.VISIBLE) binding.couponText.setPriceText(
                item?.data?.price_coupon ?: 0.0, item?.data?.target_currency ?: "", false
            )
            if (binding.campaignLayout.visibility == View.VISIBLE) binding.campaignDiscount.setPriceText(
                item?.data?.price_campaign ?: 0.0, item?.data?.target_currency ?: "", false
            )
            if (binding.personalizationLayout.visibility == View.VISIBLE) binding.pricePersonalization.setPriceText(
                item?.data?.price_personalization ?: 0.0, item?.data?.target_currency ?: "", false
            )
            if (binding.giftPriceLayout.visibility == View.VISIBLE) binding.priceGiftPackage.setPriceText(
                item?.data?.price_gift_package ?: 0.0, item?.data?.target_currency ?: "", false
            )


            // Other screens get the new total, for example 4.0, with the flag false; the empty
            // branch publishes 0.0 instead.
            RxBus.publish(Events.CartCountChanged(CartCountChangeData(item?.data?.cart_total_count ?: 0.0, false)))
            binding.buyButton.isClickable = item?.data?.is_buy_button_active == true
            binding.priceCart.setPriceText(
                item?.data?.price_cart ?: 0.0, item?.data?.target_currency ?: "", false
            )
            binding.priceGeneral.setPriceText(
                item?.data?.price_general ?: 0.0, item?.data?.target_currency ?: "", false
            )
            // When is_cargo_free is true, the free-shipping string replaces the cargo price,
            // whatever value price_cargo holds.
            if (item?.data?.is_cargo_free == true) binding.cargoPrice.text =
                getString(R.string.free_shipping)
            else binding.cargoPrice.setPriceText(
                item?.data?.price_cargo ?: 0.0, item?.data?.target_currency ?: "", false
            )


            // The listeners are reassigned on each Run with a non-empty cart, replacing those set
            // by the previous call.
            this.adapter.changeCountListener =
                object : CartProductItemAdapter.ChangeCountListener {
                    override fun onClick(item: GetCartResponseItem.DataBean.ProductsBean, newCount: Double) {
                        countService(item, newCount)
                    }
                }

            this.adapter.inputProductCount =
                object : CartProductItemAdapter.InputProductCount {
                    override fun onClick(bean: GetCartResponseItem.DataBean.ProductsBean) {
                        // Lets the user type an exact quantity. The hint shows the current count
                        // formatted with its stock unit, for example "2 kg".
                        val alert = AlertDialog.Builder(requireContext())
                        alert.setTitle(getString(R.string.input_product_count_title, bean.stock_unit))
                        val viewInflated: View = layoutInflater
                            .inflate(R.layout.alert_input_product_number, binding.baseRelativeLayout, false)
                        val input = viewInflated.findViewById<EditText>(R.id.edit_text)
                        input.hint = bean.count.productDecimalFormat() + " " + bean.stock_unit
                        alert.setView(viewInflated)
                        alert.setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            if (input.text.isNotBlank()) {
                                try {
                                    countService(bean, input.text.toString().toDouble())
                                } catch (e: Exception) {
                                    Toasty.warning(
                                        requireContext(),
                                        R.string.incorrect_format
                                    ).show()
                                    Timber.i("double parse edilemiyor.")
                                }
                            }
                        }
                        alert.show()
                        // After 100 ms, sends a synthetic down and up touch at (0,0) on the field,
                        // so the dialog's field receives a tap without the user touching it.
                        Handler(Looper.getMainLooper()).postDelayed({
                            input.dispatchTouchEvent(
                                MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_DOWN, 0f, 0f, 0
                                )
                            )
                            input.dispatchTouchEvent(
                                MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_UP, 0f, 0f, 0
                                )
                            )
                        }, 100)
                    }
                }

            this.adapter.cartItemRemoveClickListener =
                object : CartProductItemAdapter.customClickListener {
                    override fun onClick(item: GetCartResponseItem.DataBean.ProductsBean) {
                        activity?.run {
                            // Missing values are sent as "" for title and id, 0 for variant_id and
                            // -1 for cart_index.
                            DeleteBasketItemSuggestionFragment.newInstance(
                                item.title ?: "",
                                item.id ?: "",
                                item.variant_id ?: 0,
                                item.cart_index ?: -1
                            ).show(supportFragmentManager, "DeleteBasketItemSuggestionFragment")
                        }
                    }
                }
            this.adapter.cartItemClickListener = object : CartProductItemAdapter.customClickListener {
                override fun onClick(item: GetCartResponseItem.DataBean.ProductsBean) {
                    // Recorded before navigating, so the product id is available after the detail
                    // screen returns.
                    onRestartProductId = item.id ?: ""
                    activity?.run {
                        val intent = ProductDetailActivity.intentData(this, item.id ?: "", PreviousPage.cart)
                        if (item.personalization != null) {
                            // Personalization data goes through IntentHelper under
                            // "personalization_data" instead of the intent extras, while
                            // cart_index and count travel as extras.
                            IntentHelper.addObjectForKey(item.personalization, "personalization_data")
                        }
                        intent?.putExtra("cart_index", item.cart_index)
                        intent?.putExtra("count", item.count)
                        // If intentData returns null, nothing is started, and the slide-in
                        // animation is skipped too.
                        if (intent != null) {
                            this@BasketFragment.startActivity(intent)
                            this@BasketFragment.activity?.overridePendingTransition(
                                R.anim.slide_in_right_medium,
                                R.anim.nothing
                            )
                        }
                    }
                }
            }

            this.adapter.campaignClickListener = object : BasketAdapter.CampaignClickListener {
                override fun onClick(item: GetCartResponseItem.DataBean.CampaignListBean) {
                    selectCampaignService(item)
                }
            }

            this.adapter.favorCouponClickListener =
                object : BasketAdapter.FavorCouponClickListener {
                    override fun onClick(item: GetCartResponseItem.DataBean?) {
                        if (item != null) {
                            // Nothing happens when price_coupon is null. A positive amount clears
                            // CouponCode and calls couponCodeService with the empty code.
                            // Otherwise the favor coupon, if present, becomes the code and the
                            // confirmation dialog opens. resetCouponRain runs in either case.
                            item.price_coupon?.let { priceCoupon ->
                                when {
                                    priceCoupon > 0.0 -> {
                                        CouponCode = ""
                                        couponCodeService()
                                    }
                                    else -> item.favor_coupon?.let { favorCoupon ->
                                        CouponCode = favorCoupon
                                        showDiscountCouponDialog(getString(R.string.do_a_beauty), favorCoupon)
                                    }
                                }
                                resetCouponRain()
                            }
                        }
                    }
                }
            this.adapter.giftAndOrderNoteListener =
                object : CartProductItemAdapter.GiftAndOrderNoteListener {
                    override fun onClick(
                        item: GetCartResponseItem.DataBean.ProductsBean, is_gift_selected: Boolean,
                        gift_note: String, order_note: String
                    ) {
                        giftAndOrderNoteService(
                            item, is_gift_selected,
                            gift_note, order_note
                        )
                    }
                }
            this.adapter.personalizationListener =
                object : CartProductItemAdapter.PersonalizationListener {
                    @SuppressLint("InflateParams")
                    override fun onClick(bean: GetCartResponseItem.DataBean.ProductsBean) {
                        // Each tap replaces mData, productId and personalizationData, so a save
                        // acts on the row that opened the sheet last.
                        mData = bean
                        productId = bean.id
                        personalizationData = bean.personalization
                        val view = LayoutInflater.from(context)
                            .inflate(R.layout.personalization_bottom_sheet_dialog, null)
                        progressBar = view.findViewById(R.id.progress_bar)
                        val personalizationSave = view.findViewById<TextView>(R.id.save_personalization)
                        view.findViewById<TextView>(
                            R.id.personalization_title_text_view
                        ).apply {
                            setTextColor(ColorsAndBackgrounds.appMainColor)
                            setTypeface(TypeFace.semiBold)
                        }
                        val personalizationRecyclerView = view.findViewById<RecyclerView>(
                            R.id.personalization_recyclerview
                        )
                        // A new BottomSheetDialog is created for every tap and replaces the field;
                        // without a context the previous dialog in the field is shown again.
                        context?.let { BottomSheetDialog(it) }
                            ?.apply { personalizationDialog = this }
                        personalizationDialog?.let { dialog ->
                            dialog.setContentView(view)
                            dialog.show()
                        }
                        personalizationSave.setOnClickListener {
                            // Saving depends on PersonalizationAdapter.isAllOptionsOk(). If any
                            // required option is unfilled, a warning toast appears and no
                            // add-to-cart call is made.
                            if (PersonalizationAdapter.isAllOptionsOk()) {
                                addToCartService()
                            } else {
                                context?.let {
                                    Toasty.warning(
                                        it,
                                        it.getString(R.string.required_field_cannot_be_empty),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                        if (personalizationData != null) {
                            val options = arrayListOf<PersonalizationItem>()
                            // Only the six listed type strings are kept; options of any other type
                            // are not shown in the sheet.
                            personalizationData?.filterTo(options) { option ->
                                (option.type == "input type=\"text\"") or
                                        (option.type == "textarea") or
                                        (option.type == "select") or
                                        (option.type == "text") or
                                        (option.type == "image_upload") or (option.type == "input type=\"checkbox\"")
                            }
                            // TODO hangi item edilebilir onu anlamak için uygulanan yer
                            selectedImagePositionList.clear()
                            options.forEachIndexed { index: Int, option: PersonalizationItem ->
                                if (option.type == "image_upload") {
                                    // Positions count within the filtered list. For example,
                                    // [text, image_upload, select, image_upload] adds 1 and 3.
                                    selectedImagePositionList.add(index)
                                }
                            }
                            // Image-upload taps inside the sheet go to the same
                            // personalizationImageUploadClicked handler used by cart rows.
                            personalizationAdapter = PersonalizationAdapter(
                                options, this@BasketFragment::personalizationImageUploadClicked
                            )
                            personalizationRecyclerView.setHasFixedSize(true)
                            personalizationRecyclerView.isNestedScrollingEnabled = false
                            personalizationRecyclerView.layoutManager =
                                LinearLayoutManager(context)
                            personalizationRecyclerView.adapter =
                                personalizationAdapter
                        }
                    }
                }
            this.adapter.personalizationImageUploadListener =
                object : CartProductItemAdapter.PersonalizationImageUploadListener {
                    override fun onClick(
                        item: PersonalizationItem, productId: String?, position: Int
                    ) {
                        // The productId argument is not passed on; only the option and its
                        // position reach the handler.
                        personalizationImageUploadClicked(item, position)
                    }
                }

            adapter.discountCouponClickListener = { coupon ->
                showDiscountCouponDialog(coupon)
            }
            val hopi = item?.data?.hopi
            // The data.hopi block is shown only when its status is exactly 1; any other status, or
            // a null block, hides it together with both coin rows.
            if (hopi?.status == 1) {
                binding.hopiLayout.visibility = View.VISIBLE

                when {
                    // The change/remove view needs both signedIn == 1 and a campaign already
                    // picked on this screen. Otherwise the else branch clears the picked campaign
                    // and shows the sign-in layout.
                    hopi.customer?.signedIn == 1 && hopiSelectedCampaign != null -> {
                        binding.hopiSigninLayout.visibility = View.GONE
                        binding.hopiChangeOrRemoveLayout.visibility = View.VISIBLE

                        // A blank campaign name means no campaign was chosen, so a fixed
                        // explanatory string is shown instead.
                        if (hopi.customer?.campaignName.isNullOrBlank()) {
                            binding.hopiCampaignName.text = getString(R.string.hopi_continue_without_campaign_selection)
                        } else {
                            binding.hopiCampaignName.text = hopi.customer?.campaignName
                        }

                        if ((hopi.customer?.coinAmount ?: 0.0) > 0.0) {
                            binding.hopiCoinAmountLayout.visibility = View.VISIBLE
                            // Amounts are shown with a " TL" suffix, and only when they are above
                            // 0.0.
                            val str = hopi.customer?.coinAmount?.decimalFormatWithZero() + " TL"
                            binding.hopiCoinAmount.text = str
                        } else {
                            binding.hopiCoinAmountLayout.visibility = View.GONE
                        }

                        if ((hopi.customer?.coinBenefitTotal ?: 0.0) > 0.0) {
                            binding.hopiCoinBenefitTotalLayout.visibility = View.VISIBLE
                            val str = hopi.customer?.coinBenefitTotal?.decimalFormatWithZero() + " TL"
                            binding.hopiCoinBenefitTotal.text = str
                        } else {
                            binding.hopiCoinBenefitTotalLayout.visibility = View.GONE
                        }
                    }
                    else -> {
                        hopiSelectedCampaign = null
                        binding.hopiSigninLayout.visibility = View.VISIBLE
                        binding.hopiChangeOrRemoveLayout.visibility = View.GONE
                        binding.hopiCoinAmountLayout.visibility = View.GONE
                        binding.hopiCoinBenefitTotalLayout.visibility = View.GONE
                    }
                }
            } else {
                binding.apply {
                    hopiCoinAmountLayout.visibility = View.GONE
                    hopiCoinBenefitTotalLayout.visibility = View.GONE
                    hopiLayout.visibility = View.GONE
                }
            }

            binding.main.visibility = View.VISIBLE
            binding.bottomLinear.visibility = View.VISIBLE

            // Birden fazla ürün varsa sepeti temizle butonu gösterilir
            cartResponseData?.let { res ->
                res.data?.products?.let { prod ->
                    if (prod.size > 1) {
                        // The clear-cart button appears only when the adjusted response has more
                        // than one product; with one product it is hidden, and with a null product
                        // list its visibility is left unchanged.
                        binding.emptyCart.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)
                        binding.emptyCart.visibility = View.VISIBLE
                    } else {
                        binding.emptyCart.visibility = View.GONE
                    }
                }
            }
            // Rebinds the click on every filled-cart Run; the handler receives the fragment and
            // the clicked view.
            binding.emptyCart.setOnClickListener { showEmptyCartDialog(this, it) }
        } else {
            // Empty cart: a count of 0.0 is published, the summary bar is hidden, and the
            // empty-state view is tinted with the app color.
            RxBus.publish(Events.CartCountChanged(CartCountChangeData(0.0, false)))
            binding.run {
                main.visibility = View.VISIBLE
                bottomLinear.visibility = View.GONE
                emptyCartLinearLayout.visibility = View.VISIBLE
                emptyCartImageView.setColorFilter(ColorsAndBackgrounds.appMainColor)
                emptyButtonActionHome.setBackgroundTint(ColorsAndBackgrounds.appMainColor)

                hopiLayout.visibility = View.GONE
                // Turns the buy button off here as well, because the filled branch alone sets it
                // from is_buy_button_active.
                buyButton.isClickable = false

                emptyCart.visibility = View.GONE
            }

            // Removes the coupon and "kupon_yagmuru" entries, so a later non-empty Run inserts
            // them fresh.
            removeCartItemByType("coupon_favor")
            removeCartItemByType("kupon_yagmuru")
            removeCartItemByType("discount_coupon")
        }

        // Runs on both the empty and the filled path.
        hideLoading()

        // The "sepetim_hazir" event is logged once, on the first Run after isFirstWork is set, and
        // only if a context is available.
        if (isFirstWork) {
            isFirstWork = false
            context?.let {
                FirebaseAnalytics.getInstance(it).logEvent("sepetim_hazir", null)
            }
        }
        if (CustomerValues.segmentifyBasketPageWidgetEnabled) {
            val products = item?.data?.products?.map { it.toProductItemData() } ?: emptyList()
            // When the cart has products the widget list goes to recyclerViewWidget; an empty cart
            // uses recyclerViewWidget2.
            val listToDisplay = if (products.isNotEmpty()) binding.recyclerViewWidget else binding.recyclerViewWidget2
            loadSegmentifyProductList(products, listToDisplay)
            Log.d("TAG", "Run: $products")
        }

        //Remarketing Custom Event
        val relatedCustomEventHashMap: HashMap<String, String> = hashMapOf()
        // One map is reused, and the event is sent once per product after its keys are
        // overwritten, so each call carries that product's id and VAT-adjusted price formatted to
        // 2 decimals. "OM.pu" is always the total number of product rows.
        item?.run {
            data?.products?.forEach {
                relatedCustomEventHashMap["OM.pbid"] = it.id ?: ""
                if (isChangeBasket) {
                    relatedCustomEventHashMap["OM.pb"] = ""
                } else {
                    relatedCustomEventHashMap["OM.pb"] = this.data?.customer_code.toString()
                }
                relatedCustomEventHashMap["OM.pu"] = this.data?.products?.size.toString()
                relatedCustomEventHashMap["OM.ppr"] =
                    it.price_sell?.addVat(it.vat ?: 0)?.toFixedWithFormat(2).toString()

                AnalyticsFunctions.relatedCustomBasketEvent(relatedCustomEventHashMap)
            }
        }

        //Insider Analytic Custom Event
        val insiderAnalyticDataModelList = arrayListOf<InsiderAnalyticFunctions.InsiderProductAnalyticData>()
        // Each product is reported with number 1.0 whatever its count in the cart, and its unit
        // price is price_sell with VAT added, or 0.0 when price_sell is null.
        item?.run {
            data?.products?.forEach {
                insiderAnalyticDataModelList.add(
                    InsiderAnalyticFunctions.InsiderProductAnalyticData(
                        productID = it.id ?: "",
                        name = it.title ?: "",
                        taxonomy = "Key is not supported",
                        imageURL = it.image?.small ?: "",
                        price = it.price_sell?.addVat(it.vat ?: 0)?.toFixedWithFormat(2) ?: 0.0,
                        currency = it.target_currency ?: "",
                        quantity = 1.0
                    )
                )
            }
        }
        // Shipping comes from the raw item, while the general total comes from the adjusted
        // cartResponseData, rounded to 2 decimals; both fall back to 0.0.
        InsiderAnalyticFunctions.visitCartPage(
            insiderAnalyticDataModelList,
            item?.data?.price_cargo ?: 0.0,
            cartResponseData?.data?.price_general?.toFixedWithFormat(2) ?: 0.0
        )

    }

    /*
     * Drives the shopping-basket screen: it turns cart data into requests for changing counts,
     * re-adding personalized items, applying coupons, checking out and clearing the cart, and it
     * updates the free-shipping banner from the cart totals. Requests are built from
     * Config.getDefaultParams() plus customer values and are sent through VelvaniaService, with separate
     * callback objects handling the results. The last fetched cart is kept in cartResponseData, which
     * freeShipping reads. The selected cart line and its personalization adapter must be set before
     * addToCartService builds its request. Coupon changes come back from a dialog through a fragment
     * result listener, and the code is stored in CouponCode.
     */

    /**
     * Asks for confirmation and empties the cart only on the positive button. Because the dialog
     * can't be cancelled, one of the two buttons must close it. The customer id is parsed with
     * toInt, which throws if the stored id is not numeric.
     */
    private fun showEmptyCartDialog(
        basketFragment: BasketFragment,
        view: View
    ) {
        val customDialog = CustomDialog(basketFragment.requireContext()).apply {
            setPositiveButtonText(basketFragment.getString(R.string.yes))
            setNegativeButtonText(basketFragment.getString(R.string.no))
            setMyTitle(basketFragment.getString(R.string.warning))
            setContent(basketFragment.getString(R.string.empty_cart_warning))
            setCancelable(false)
            setPositiveButtonClick {
                basketFragment.viewModel.removeAll(CustomerValues.customerId.toInt())
                dismiss()
            }
            setNegativeButtonClick {
                dismiss()
            }
        }
        customDialog.show()
    }

    /**
     * Appends a fixed app query (platform flags, return parameter and the mobile token) directly
     * after whatever urlParameterHelper returns. No separator is added here.
     */
    private fun String.addCartAdditionalParameters(): String {
        val cartToken = "isFromiOSApp=true" +
                "&returnParameter=exitAndroidWebview" +
                "&platform=android" +
                "&token=${CustomerValues.mobileToken}"
        val url = this
        val baseUrl = url.urlParameterHelper()
        return "${baseUrl}${cartToken}"
    }

    /**
     * Re-adds the current line with its personalization form. If packing the form into JSON fails,
     * the error is only printed and the request is still sent with whatever was put.
     */
    private fun addToCartService() {
        val jsonEventData = JSONObject()
        val personalizationJSONArray = personalizationAdapter?.personalizationJSONArray
        try {
            jsonEventData.put("form_id", mData?.personalization_id)
            jsonEventData.put("data", personalizationJSONArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // With no line or no count the quantity defaults to 1.0. With no cart index the value is
        // -1.
        val count = this.mData?.count?.toDouble() ?: 1.0
        val cartIndex = this.mData?.cart_index?.toInt() ?: -1
        val addCardData = AddCartData(
            id = this.productId ?: "",
            variantId = mData?.variant_id.toString(),
            count = count,
            cartIndex = cartIndex,
            tag = "urun_detay",
            productItem = mData?.toProductItemData(),
            informationKey = "personalization",
            informationValue = jsonEventData
        )
        presenter?.addToCart(addCardData)
    }

    /**
     * Reports the item price with VAT added. For example, a missing price_sell gives 0.0 and a
     * missing vat gives rate 0, so the price sent is addVat(0.0, 0). The quantity comes from the
     * caller, not from the item.
     */
    fun analyticAddToCart(productModel: GetCartResponseItem.DataBean.ProductsBean, quantity: Double) {
        AnalyticsFunctions.addToCart(
            data = AddToCartAnalyticData(
                productId = productModel.id ?: "",
                productName = productModel.title ?: "",
                productPrice = addVat(productModel.price_sell?.toDouble() ?: 0.0, productModel.vat?.toInt() ?: 0),
                currency = productModel.target_currency ?: "",
                brand = productModel.brand ?: "",
                category = "",
                inWhere = "sepet",
                quantity = quantity
            )
        )
    }

    /**
     * Has the same data shape as analyticAddToCart but sends it to the removal event.
     */
    fun analyticRemoveToCart(productModel: GetCartResponseItem.DataBean.ProductsBean, quantity: Double) {
        AnalyticsFunctions.removeToCart(
            data = AddToCartAnalyticData(
                productId = productModel.id ?: "",
                productName = productModel.title ?: "",
                productPrice = addVat(productModel.price_sell?.toDouble() ?: 0.0, productModel.vat?.toInt() ?: 0),
                currency = productModel.target_currency ?: "",
                brand = productModel.brand ?: "",
                category = "",
                inWhere = "sepet",
                quantity = quantity
            )
        )
    }

    /**
     * Blocks further taps on the buy button before the request starts, so that a second checkout
     * is not sent while this one is running.
     */
    fun buyService() {
        binding.buyButton.isClickable = false
        val isLoginRequired = InitConstants.adressayfasiniwebviewgoster

        Timber.i(
            getString(R.string.app_name) + " uygulaması için " +
                    "adressayfasiniwebviewgoster -> $isLoginRequired"
        )

        val requestParams = Config.getDefaultParams()
        requestParams["customerId"] = CustomerValues.customerId

        // The UTM values are added only when the stored send-values are the literal text "null".
        // Otherwise the request carries no UTM keys.
        if (utmSourceSendHeap == "null")
            requestParams["utm_source"] = utmSource
        if (utmMediumSendheap == "null")
            requestParams["utm_medium"] = utmMedium

        // A flag of "0" passes "/payment" to nativeOrWebViewLoginRedirectUrl. Any other value,
        // including an empty one, passes an empty path.
        requestParams["loginRedirectUrl"] =
            when (isLoginRequired) {
                "0" -> nativeOrWebViewLoginRedirectUrl("/payment")
                else -> nativeOrWebViewLoginRedirectUrl("")
            }

        val call = VelvaniaService.on().buyService(requestParams)
        // The call is force-unwrapped, so a null call from buyService throws here instead of being
        // skipped.
        call!!.fetchServiceWithErrorHandling(
            buyServiceCallback(isLoginRequired = isLoginRequired, basketFragment = this)
        )
    }

    /**
     * Checks whether any installed app handles the connect scheme before it starts the intent.
     */
    private fun controlAndOpenHopi() {
        val clientId: String = getString(R.string.hopi_client_id)
        Timber.i("Hopi ClientId : $clientId")

        val redirectScheme = "hopi://connect?clientId=$clientId"
        val mobileIntent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectScheme))
        val activity: Activity = requireActivity()
        when {
            // If an app can handle the intent, it is started for a result with HopiRequestCode.
            // Otherwise the install dialog is shown only when isRunning() is true and a context is
            // still attached. When neither holds, nothing happens.
            mobileIntent.resolveActivity(activity.packageManager) != null -> {
                startActivityForResult(mobileIntent, HopiRequestCode)
            }
            isRunning() -> {
                context?.let {
                    val dialog = CustomDialog(it)
                    dialog.apply {
                        setPositiveButtonText(it.getString(R.string.yes))
                        setNegativeButtonText(it.getString(R.string.no))
                        setPositiveButtonClick {
                            // Opens the Play Store app, falling back to the web store page
                            try {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.boynergrup.hopi")
                                    )
                                )
                            } catch (ex: ActivityNotFoundException) {
                                it.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.boynergrup.hopi")
                                    )
                                )
                            }
                            // Runs after either store intent has been started, so the dialog
                            // closes in both branches.
                            dismiss()
                        }
                        setNegativeButtonClick {
                            dismiss()
                        }
                        setMyTitle("Hopi uygulaması bulunamadı.")
                        setContent("İndirmek için Evet'e basabilirsin")
                        show()
                    }
                }
            }
        }
    }

    /**
     * Sends the new quantity for a single line as a one-element array under "data". The loading
     * state is shown first, with the content still visible.
     */
    private fun countService(item: GetCartResponseItem.DataBean.ProductsBean, newCount: Double) {
        showLoadingWithVisibleContent()
        // The id is captured before the request so that the callback gets the product id as it was
        // when the count changed.
        val id: String? = item.id
        val requestParams = Config.getDefaultParams()
        val jsonBodyData = JSONObject()
        try {
            jsonBodyData.put("customer_id", CustomerValues.customerId)
            jsonBodyData.put("product_id", item.id)
            jsonBodyData.put("variant_id", item.variant_id)
            jsonBodyData.put("cart_index", item.cart_index)
            jsonBodyData.put("count", newCount)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val jsonBodyArray = JSONArray()
        jsonBodyArray.put(jsonBodyData)
        requestParams["data"] = jsonBodyArray
        requestParams["new"] = true
        requestParams["FetchLocation"] = true

        Timber.i("countService sending :${requestParams}")

        val call = VelvaniaService.on().addToCart(requestParams)
        call.enqueue(countServiceCallback(newCount, item, this, id))
    }

    /**
     * Chooses the endpoint at call time. A null platformMethodActive counts as inactive. The
     * platform route identifies the customer by CustomerHash in the request params; the other
     * route puts customer_id inside the coupon object.
     */
    private fun couponCodeService(fromCouponGame: Boolean = false) {
        showLoadingWithVisibleContent()
        val requestParams = Config.getDefaultParams()

        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", CouponCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jsonArray = JSONArray()
        jsonArray.put(jsonObject)
        requestParams["data"] = jsonArray

        val call = if (InitConstants.platformMethodActive == true) {
            requestParams["CustomerHash"] = CustomerValues.customerHash
            VelvaniaService.on().cartCouponCodePlatform(requestParams)
        } else {
            // The object is already in the array, so this still reaches the request body
            jsonObject.put("customer_id", CustomerValues.customerId)
            VelvaniaService.on().cartCouponCode(requestParams)
        }
        call.enqueue(couponCodeServiceCallback(fromCouponGame, fragment = this))
    }

    /**
     * Example: with display_cargo true, price_general 120 and price_cargo 20, the total is 100.
     * With minCartPrice 50 and freeShippingLimit 150, 100 ≥ 50 passes the minimum, but 100 < 150,
     * so lowerThresholdLevel runs. With minCartPrice 0 the minimum check is skipped.
     */
    private fun freeShipping() {
        currentTotalPrice =
            if (cartResponseData?.data?.display_cargo == true) {
                val grandTotal = cartResponseData?.data?.price_general ?: 0.0
                val cargoTotal = cartResponseData?.data?.price_cargo ?: 0.0
                (grandTotal - cargoTotal)
            } else
                cartResponseData?.data?.price_general ?: 0.0
        // A general price of exactly 0.0 hides the banner and skips both threshold checks.
        if (cartResponseData?.data?.price_general != 0.0) {
            if (InitConstants.minCartPrice > 0.0) {
                if (currentTotalPrice >= InitConstants.minCartPrice) {
                    val freeShippingLimit: Double =
                        InitConstants.freeShippingLimit.toDouble()

                    if (currentTotalPrice >= freeShippingLimit)
                        upperThresholdLevel()
                    else lowerThresholdLevel()
                } else binding.freeShippingLimitLinearLayout.visibility = View.GONE
            } else {
                val freeShippingLimit: Double =
                    InitConstants.freeShippingLimit.toDouble()

                if (currentTotalPrice >= freeShippingLimit)
                    upperThresholdLevel()
                else lowerThresholdLevel()
            }
        } else
            binding.freeShippingLimitLinearLayout.visibility = View.GONE
    }

    private fun getAllFavoritesFromLocalDb() {
        // Observes with this fragment as the lifecycle owner. If favoriteList is null, no observer
        // is attached.
        viewModel.favoriteList?.observe(this) { newFavoriteList ->

            try {
                val myModels: List<String> = favoriteItem.map { it.id }
                // The force-unwrap throws on a null list. The catch below turns that into a
                // printed stack trace, and the service is not called.
                val itList: List<String> = newFavoriteList!!.map { it.productId }


                if (myModels != itList) {
                    favoriteItem.clear()
                    favoritesPresenter.getFavoriteListService(isBasket = true)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*
     * Shows the shopping basket: it loads the cart from one of two backend endpoints, fills
     * BasketAdapter, and changes one cart line's gift package flag and notes by posting that line to
     * the add-to-cart endpoint. After a successful update it calls loadData again, so the screen
     * always shows a fresh fetch and never a local edit. Two recommendation sources, Insider and a
     * Segmentify delegate, both write into the shared showcaseList and into one adapter row of type
     * segmentify_widget. Async callbacks check isRunning() or a null activity before they touch the
     * UI.
     */

    /**
     * Posts one cart line with its current cart_index, variant_id and count unchanged, plus the
     * gift flag and both notes. The loading view is hidden on failure. On success it is left to
     * the loadData reload.
     */
    private fun giftAndOrderNoteService(
        it: GetCartResponseItem.DataBean.ProductsBean,
        isGiftPackageActive: Boolean,
        giftNot: String?,
        orderNot: String?
    ) {
        showLoadingWithVisibleContent()
        val postId = it.id
        val map = Config.getDefaultParams()
        val objSourceOption1 = JSONObject()
        try {
            objSourceOption1.put("customer_id", CustomerValues.customerId)
            objSourceOption1.put("product_id", it.id)
            objSourceOption1.put("cart_index", it.cart_index)
            objSourceOption1.put("variant_id", it.variant_id)
            objSourceOption1.put("count", it.count)
            objSourceOption1.put("is_gift_package_active", isGiftPackageActive)
            objSourceOption1.put("gift_notes", giftNot)
            objSourceOption1.put("order_notes", orderNot)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The endpoint takes an array, so the single line is wrapped in a one-element JSONArray
        // under data.
        val sourceArray = JSONArray()
        sourceArray.put(objSourceOption1)
        map["data"] = sourceArray
        map["new"] = true
        map["FetchLocation"] = true

        Timber.i("giftAndOrderNoteService Sending :$map")
        VelvaniaService.on().addToCart(map).enqueue(object : Callback<AddToCardResponseItem?> {
            override fun onResponse(
                call: Call<AddToCardResponseItem?>,
                response: Response<AddToCardResponseItem?>
            ) {
                val addCardDto = response.body()

                val message = addCardDto?.message?.let { getApiMessage(it) } ?: ""
                activity?.let {
                    Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
                }
                if (addCardDto?.success == true) {
                    // A null product id becomes an empty string, which is the same as loadData's
                    // default.
                    loadData(postId ?: "")
                } else {
                    Timber.e("hediye paketi veya not servisi false : $message")
                    activity?.let {
                        Toast.makeText(it,
                            it.getString(R.string.check_connection_try_again), Toast.LENGTH_SHORT).show()
                    }
                    hideLoading()
                    // A missing body or message gives UnknownError. A code string that names no
                    // ErrorCodes constant makes valueOf throw, and the catch also turns that into
                    // ErrorCodes.UnknownError before it reaches onErrorWithCode.
                    val apiErrorCode = addCardDto?.message?.let { getApiErrorCode(it) } ?: "UnknownError"
                    val errorCode = try {
                        ErrorCodes.valueOf(apiErrorCode)
                    } catch (e: Exception) {
                        ErrorCodes.valueOf("UnknownError")
                    }
                    onErrorWithCode(errorCode)
                }
            }

            // Transport failures hide the loading view and show the generic retry toast. Unlike
            // the unsuccessful-response branch, they never call onErrorWithCode.
            override fun onFailure(call: Call<AddToCardResponseItem?>, t: Throwable) {
                Timber.e("hediye paketi veya not servisi failure : " + t.message + " ")
                hideLoading()
                activity?.let {
                    Toast.makeText(it,
                        it.getString(R.string.check_connection_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Each slate's request completes on its own, so the order of entries in showcaseList follows
     * the order in which the responses arrive.
     */
    private fun insiderSmartRecommendation(smartRecommendationBasketRecycler: RecyclerView) {
        val smarRecSlateIds: IntArray = intArrayOf(9, 10)
        for (slateId in smarRecSlateIds) {
            InsiderAnalyticFunctions.getSmartRecommendation(
                slateId,
                "tr_TR",
                "TRY",
            ) { basketInsiderModel: List<Data> ->
                if (isRunning()) {
                    val listProduct = ArrayList<ProductItem>()
                    val list = ArrayList<ProductDetailShowcaseModel>()

                    basketInsiderModel.forEach {
                        listProduct.add(IndexItem.toInsiderWidget(it))
                    }

                    // All products of one slate become one showcase entry, so the two slates give
                    // at most two entries.
                    list.add(ProductDetailShowcaseModel("", listProduct, true))
                    if (showcaseList == null) {
                        showcaseList = arrayListOf()
                    }
                    // The elvis operator binds before the comparison, so a null list counts as
                    // size 0. Example: once both slates have answered the list holds 2 entries,
                    // and any later callback adds nothing.
                    if (showcaseList?.size ?: 0 < 2) {
                        showcaseList?.addAll(list)

                        if (!showcaseList.isNullOrEmpty()) {
                            // Keeps a single segmentify_widget row in adapter.baseItems, shared
                            // with loadSegmentifyProductList.
                            val segmentifyWidget = adapter.baseItems.find { it.type == "segmentify_widget" }
                            if (segmentifyWidget != null) {
                                // mevcut widget'ı güncelle
                                segmentifyWidget.options = showcaseList ?: arrayListOf()
                            } else {
                                // yoksa yeni ekle
                                adapter.baseItems.add(
                                    CommonPageItem(
                                        Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                                        "segmentify_widget",
                                        3,
                                        false,
                                        1.0,
                                        showcaseList ?: arrayListOf(),
                                        Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                                        Translation("", "", "", "", "", "", "", "", "", "", "", "")
                                    )
                                )
                            }

                            adapter.notifyDataSetChanged()
                            smartRecommendationBasketRecycler.visibility = View.VISIBLE
                        }
                    }
                }

            }
        }
    }

    /**
     * Fetches the cart and passes the data and productId to Run. On an error result or an
     * exception it calls tryAgainLoad with the same id.
     */
    internal fun loadData(productId: String = "") {

        if (utmSource == "null") {
            utmSource = "android"
        }
        if (utmMedium == "null") {
            utmMedium = "app"
        }

        showLoadingWithVisibleContent()
        // Only an exact true selects the platform endpoint keyed by CustomerHash. A null or false
        // value uses getCart keyed by customerId, with the new and mobile_app flags.
        val cartService =
            if (InitConstants.platformMethodActive == true) {
                val map = Config.getDefaultParams()
                map["utm_source"] = utmSource
                map["utm_medium"] = utmMedium
                map["Platform"] = "android"
                map["CustomerHash"] = CustomerValues.customerHash
                map["fetch_personalization"] = true
                Timber.i("map : $map")
                VelvaniaService.on().getCartPlatform(map)
            } else {
                val map = Config.getDefaultParams()
                map["new"] = true
                map["mobile_app"] = true
                map["fetch_personalization"] = true
                map["utm_source"] = utmSource
                map["utm_medium"] = utmMedium
                Timber.i("map : $map")
                VelvaniaService.on().getCart(CustomerValues.customerId, map)
            }
        Timber.i("Customer_id : ${CustomerValues.customerId}")

        // The try also wraps Run, so an exception while applying the cart is handled like a
        // service error and triggers tryAgainLoad.
        fetchServiceWithErrorHandling(cartService) { result ->
            try {
                when (result) {
                    is Result.Success -> {
                        Run(result.data, productId)
                    }
                    is Result.Error -> {
                        Timber.e("sepet servisi false döndü : ${result}.message")
                        tryAgainLoad(productId)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e.message)

                tryAgainLoad(productId)
            }
        }
    }

    private fun loadSegmentifyProductList(list: List<ProductItem>, recyclerView: RecyclerView) {
        if (isSegmentiftyLoadedBefore) return
        // If no basketSegmentifyDelegate is set, the safe call does nothing and the recycler's
        // visibility stays as it was.
        VelvaniaApplication.getBasketSegmentifyDelegate()?.getSegmentifyWidgetsForBasket(list) {
            if (isRunning()) {
                if (showcaseList == null) {
                    showcaseList = arrayListOf()
                }
                // The list is cleared first, so any Insider entries already in it are replaced by
                // this result.
                showcaseList?.clear()
                showcaseList?.addAll(it)

                if (!showcaseList.isNullOrEmpty()) {
                    val segmentifyWidget = adapter.baseItems.find { it.type == "segmentify_widget" }
                    if (segmentifyWidget != null) {
                        // mevcut widget'ı güncelle
                        segmentifyWidget.options = showcaseList ?: arrayListOf()
                    } else {
                        // yoksa yeni ekle
                        adapter.baseItems.add(
                            CommonPageItem(
                                Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                                "segmentify_widget",
                                3,
                                false,
                                0.67,
                                showcaseList ?: arrayListOf(),
                                Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                                Translation("", "", "", "", "", "", "", "", "", "", "", "")
                            )
                        )
                    }
                    // A response that arrives while isRunning() is false never reaches this line,
                    // so the flag stays false and a later call tries again.
                    isSegmentiftyLoadedBefore = true
                    adapter.notifyDataSetChanged()
                    recyclerView.visibility = View.VISIBLE
                } else {
                    // An empty result hides the recycler and lets a later call retry. A
                    // segmentify_widget row already in adapter.baseItems is not removed.
                    isSegmentiftyLoadedBefore = false
                    recyclerView.visibility = View.GONE
                }
            }
        }
    }

    /*
     * Shows the shopping basket and handles what the user does in it: removing items, uploading
     * personalization images, building the checkout link and showing the free-shipping hint. Removal
     * sends a request to the cart service, chosen by InitConstants.platformMethodActive. On success it
     * publishes the new cart count on RxBus, marks the basket as changed, reloads data and records
     * analytics for the removed product, which it finds in the cached cartResponseData. An expired
     * session goes through logOutAndGoLoginActivity, which clears CustomerValues, signs out of social
     * logins and shows a dialog that restarts the app or opens the login screen.
     */

    /**
     * Asks VelvaniaService for a fresh token with the app's web-service user and password, then
     * clears the customer session whatever the result. Both callbacks do the same cleanup: reset
     * the address ids, publish a logged-out status, sign out of Facebook or Google if used, and
     * clear CustomerValues. They differ only in the dialog action.
     */
    private fun logOutAndGoLoginActivity() {
        val postJson = HashMap<String, Any>()
        postJson["pass"] = ApplicationsManager.appConfig().ws_password
        VelvaniaService.on().login(ApplicationsManager.appConfig().ws_user, postJson).enqueue(object : Callback<ResponseItem> {
            override fun onFailure(call: Call<ResponseItem>, t: Throwable) {
                Timber.e("logout servisi yapılamadı sebep : ${t.message}")
                CustomerValues.deliveryAddressId = ""
                CustomerValues.invoiceAddressId = ""
                if (activity != null) {
                    RxBus.publish(Events.LoginStatusChanged(false, 0))
                }
                if (CustomerValues.isLoginFacebook == true) {
                    LoginManager.getInstance().logOut()
                }
                if (CustomerValues.isLoginGoogle == true) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // Reset before the Google sign-out runs on the IO dispatcher, so a later
                        // loading indicator is not blocked by a stale flag.
                        isLoadingShown.set(false)
                        LoginActivity.googleLogOut()
                    }
                }
                // Runs after the isLoginFacebook and isLoginGoogle checks because clearing
                // customer information could reset those flags.
                CustomerValues.clearCustomerInformations()
                activity?.let { loadingActivity ->
                    if (isRunning()) {
                        val dialog = CustomDialog(loadingActivity)
                        dialog.setPositiveButtonText(getString(R.string.ok))
                        // On failure no new token was stored, so the app restarts from
                        // MainActivity and this activity finishes, instead of opening login
                        // directly.
                        dialog.setPositiveButtonClick {
                            startActivity(Intent(loadingActivity, MainActivity::class.java))
                            loadingActivity.finish()
                        }
                        dialog.setMyTitle(getString(R.string.unsuccessful))
                        dialog.setContent(getString(R.string.session_expired_login_again))
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }

            override fun onResponse(call: Call<ResponseItem>, response: Response<ResponseItem>) {
                val responseLogin = response.body()
                if (responseLogin != null && responseLogin.success) {
                    // The token is replaced only when the call succeeds. If the data list is empty
                    // or has no token, it becomes an empty string.
                    CustomerValues.token = responseLogin.data?.getOrNull(0)?.token ?: ""
                }
                Timber.i("logout işlemi başarılı , veriler işleniyor.")
                CustomerValues.deliveryAddressId = ""
                CustomerValues.invoiceAddressId = ""
                if (activity != null) {
                    RxBus.publish(Events.LoginStatusChanged(false, 0))
                }
                if (CustomerValues.isLoginFacebook == true) {
                    LoginManager.getInstance().logOut()
                }
                if (CustomerValues.isLoginGoogle == true) {
                    CoroutineScope(Dispatchers.IO).launch {
                        isLoadingShown.set(false)
                        LoginActivity.googleLogOut()
                    }
                }
                CustomerValues.clearCustomerInformations()
                activity?.let { loadingActivity ->
                    if (isRunning()) {
                        val dialog = CustomDialog(loadingActivity)
                        dialog.setPositiveButtonText(getString(R.string.ok))
                        dialog.setPositiveButtonClick {
                            goLogin()
                        }
                        dialog.setMyTitle(getString(R.string.warning))
                        dialog.setContent(getString(R.string.session_expired_login_again))
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }
        })
    }

    /**
     * Shows the free-shipping hint from the first basket item of type "cargo_free_info". With no
     * such item it returns at once and leaves the layout's visibility as it was.
     */
    private fun lowerThresholdLevel() {
        val freeShippingItem = InitConstants.basketItems.firstOrNull {
            it.type == "cargo_free_info"
        } ?: return
        val limitText =
            freeShippingItem.belowLimit?.getLocaleValueWithDefault()
        if (!limitText.isNullOrEmpty()) {
            binding.freeShippingLimitLinearLayout.visibility = View.VISIBLE
            // The placeholders are filled in before the HTML loads. For example, "Add $limit$
            // more, $target_currency$" becomes "Add " plus a space, the
            // freeShipping(currentTotalPrice) result, " more, " and then the currency code between
            // spaces.
            binding.freeShippingLimit.loadDataWithBaseURL(
                null,
                freeShippingItem.belowLimit?.getLocaleValueWithDefault()?.replace(
                    "\$limit\$", " " + freeShipping(currentTotalPrice)
                )?.replace(
                    "\$target_currency\$", " " + cartResponseData?.data?.target_currency + " "
                ) ?: "",
                "text/html",
                "UTF-8",
                null
            )
        } else {
            binding.freeShippingLimitLinearLayout.visibility = View.GONE
        }
    }

    /**
     * Builds the relative checkout path for the web view, and the token is always added last. For
     * a new order, link "/cart" gives
     * "order/cart?isFromiOSApp=true&returnParameter=exitAndroidWebview&platform=android", followed
     * by the optional sh_token and utm parameters and then "&token=...". The old flow ignores link
     * and always points to siparis.php.
     */
    private fun nativeOrWebViewLoginRedirectUrl(link: String): String {
        var finalLink = if (CustomerValues.isNewOrder) {
            val tokenSendHeap = Share.getString("sh_tokenSendheap", "")
            var linkNew =
                "order$link?isFromiOSApp=true&returnParameter=exitAndroidWebview&platform=android"
            // The stored sh_token is added unless it is the literal string "null"; the default ""
            // still adds an empty sh_token parameter.
            if (tokenSendHeap != "null") {
                linkNew += "&sh_token=$tokenSendHeap"
            }
            // Each utm value falls back to the lateinit field only when its SendHeap value is the
            // literal "null". utm_campaign has no fallback and is simply left out in that case.
            if (utmSourceSendHeap == "null") {
                linkNew += "&utm_source=" + utmSource
            } else {
                linkNew += "&utm_source=" + utmSourceSendHeap
            }
            if (utmMediumSendheap == "null") {
                linkNew += "&utm_medium=" + utmMedium
            } else {
                linkNew += "&utm_medium=" + utmMediumSendheap
            }
            if (utmCampaignSendHeap != "null") {
                linkNew += "&utm_campaign=" + utmCampaignSendHeap
            }
            linkNew + "&token=" + CustomerValues.token
        } else {
            "siparis.php?isFromiOSApp=true&returnParameter=exitAndroidWebview&platform=android&token=" + CustomerValues.token
        }
        return finalLink
    }

    internal fun personalizationImageUploadClicked(item: PersonalizationItem, position: Int) {
        selectedImageUploadPersonalization = item
        setExternalStoragePermission()
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        // Limits the chooser to content already on the device, so remote-only providers are not
        // offered.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.pick_image)
            ), pickImageRequestCode
        )
    }

    /**
     * Hides any loading indicator first, then, if the fragment is still running, shows a dialog
     * that cannot be cancelled. Its button closes the dialog and leaves the screen.
     */
    private fun productNotFound() {
        hideLoading()
        context?.let { loadingContext ->
            if (isRunning()) {
                val dialog = CustomDialog(loadingContext)
                dialog.setPositiveButtonText(loadingContext.getString(R.string.ok))
                dialog.setPositiveButtonClick {
                    dialog.dismiss()
                    this.onBackPressed()
                }
                dialog.setMyTitle(loadingContext.getString(R.string.unsuccessful))
                dialog.setContent(loadingContext.getString(R.string.product_not_found_may_be_deleted))
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /**
     * Removes only the first item with a matching type. If none matches, remove(null) leaves the
     * list as it is.
     */
    private fun removeCartItemByType(itemType: String) {
        val removeItem = adapter.baseItems.firstOrNull { it.type == itemType }
        adapter.baseItems.remove(removeItem)
    }

    /**
     * Sends one of two request shapes. The platform method finds the line only by CustomerHash and
     * CartIndex, while the older method sends a one-element JSON array with customer, product,
     * variant and cart index. Loading is shown first and is hidden here only on failure or on a
     * rejected response.
     */
    private fun removeItemService(productId: String, variantId: Int? = null, cartIndex: Int) {
        showLoadingWithVisibleContent()
        val call: Call<AddToCardResponseItem>? = if (InitConstants.platformMethodActive == true) {
            val postData = Config.getDefaultParams()
            postData["Platform"] = "android"
            postData["CustomerHash"] = CustomerValues.customerHash
            postData["CartIndex"] = cartIndex
            Timber.i("removeItemService sending :$postData")
            VelvaniaService.on().removeProductFromCartPlatform(postData)
        } else {
            val postData = Config.getDefaultParams()
            val postJson = JSONObject()
            try {
                postJson.put("customer_id", CustomerValues.customerId)
                postJson.put("product_id", productId)
                // org.json drops the key when the value is null, so a product without a variant is
                // sent with no variant_id field.
                postJson.put("variant_id", variantId)
                postJson.put("cart_index", cartIndex)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val postArray = JSONArray()
            postArray.put(postJson)
            postData["data"] = postArray
            // Flag added to the old-style removal request next to the data array.
            postData["new"] = true
            Timber.i("removeItemService sending :$postData")
            VelvaniaService.on().removeProductCart(
                postData
            )
        }
        call?.enqueue(object : Callback<AddToCardResponseItem> {
            override fun onFailure(call: Call<AddToCardResponseItem>, t: Throwable) {
                Timber.e("sepetten ürün silme failure : ${t.message}")
                hideLoading()
                activity?.let { loadingActivity ->
                    Toast.makeText(
                        loadingActivity,
                        getString(R.string.check_connection_try_again),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(
                call: Call<AddToCardResponseItem>,
                response: Response<AddToCardResponseItem>
            ) {
                val responseData = response.body()
                val messageStr =
                    response.body()?.message?.getOrNull(0)?.text?.getOrNull(0) ?: ""
                // A missing body counts as a rejection; messageStr is written only to the log, and
                // the user sees a generic connection message.
                if (responseData != null && responseData.success) {
                    RxBus.publish(Events.CartCountChanged(
                        CartCountChangeData(responseData.data?.totalRecordCount ?: 0.0, false)
                    ))
                    setChangeBasket(true)
                    loadData(productId)
                    // The deleted product is looked up in the cart cached before the removal.
                    // isLastItem is true when that cart held exactly one product, which is
                    // recorded as a cleared cart instead of a single item removal.
                    cartResponseData?.data?.products?.find { it.cart_index == cartIndex }
                        ?.let { deletedProduct ->
                            Timber.i(
                                "Analitik veri silinen ürün: ${deletedProduct.title}, variantName: ${deletedProduct.variant_name}, adet: ${deletedProduct.count}"
                            )
                            analyticRemoveToCart(deletedProduct, deletedProduct.count)
                            val isLastItem =
                                cartResponseData?.data?.products?.size == 1
                            if (isLastItem) {
                                InsiderAnalyticFunctions.cartCleared()
                            } else {
                                deletedProduct.id?.let { removedId ->
                                    InsiderAnalyticFunctions.itemRemovedFromCart(removedId)
                                }
                            }
                        }
                } else {
                    Timber.e("sepetten ürün silme false = $messageStr")
                    activity?.let { loadingActivity ->
                        Toast.makeText(
                            loadingActivity,
                            getString(R.string.check_connection_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    hideLoading()
                }
            }
        })
    }

    /*
     * Shows the shopping basket screen and branches on login state. Logged-in users get the cart
     * either in a web view or through loadData, plus an address count and an optional recommendation
     * widget; logged-out users see a login prompt. Cart edits travel through RxBus events and Retrofit
     * calls: a coupon-code event sets CouponCode before couponCodeService runs, and a campaign
     * selection posts a JSON payload, then reloads the cart whether or not the server accepted it.
     * Variant selections from the bus are written into selectedVariantList by row position. Shared
     * cart and coupon state lives in InitConstants and CustomerValues, not in this fragment.
     */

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

    //*** kupon kodu değişimi için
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

        addressViewModel?.getAddressesResponse?.removeObservers(this)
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

    /*
     * Shows the shopping basket: the fragment hosts a BasketAdapter over the shared
     * InitConstants.basketItems list and routes its buttons to private helpers in the companion
     * object, each of which takes the fragment as a parameter. The buy path reads the last stored
     * cartResponseData and sends checkout analytics. It then shows a demo toast, a repeated-product
     * dialog, a minimum-price dialog, or a loading state followed by buyService. Hopi controls open
     * sign-in, remove the campaign through ApiClient, or push HopiSelectCampaignFragment with this
     * fragment as delegate. binding and viewModel are lateinit, so they must be assigned before
     * setListeners or setLastViewedProducts run.
     */

    /**
     * Acts only when the adapter has a "last_viewed_products" row and the view model holds a
     * non-null list. It converts at most the first 10 entries into ProductItem objects and updates
     * that row in place.
     */
    private fun setLastViewedProducts() {
        if (adapter.baseItems.isNotEmpty()) {
            if (adapter.baseItems.any { it.type == "last_viewed_products" }) {
                (viewModel.lastViewedProducts.value)?.let { lastViewedProducts ->
                    val items = adapter.baseItems
                    val lastViewedProductsItems = lastViewedProducts.take(
                        10
                    ).map {
                        ProductItem().apply {
                            this.id = it.productId
                            this.category_name = ""
                            this.price_sell = it.price_sell
                            this.title = it.title
                            this.display_vat = it.display_vat
                            this.brand = it.brand
                            this.vat = it.vat
                            this.is_display_product = it.is_display_product
                            this.in_stock = it.in_stock
                            // small may stay null while medium falls back to an empty string.
                            this.image = ProductImageItem().apply {
                                this.small = it.pImage
                                this.medium = it.pImage ?: ""
                            }
                            this.target_currency = it.target_currency.currencyTRYtoTL()
                            // A null currency becomes "TL".
                            this.currency = it.currency?.currencyTRYtoTL() ?: "TL"
                            this.url = ""
                        }
                    }

                    // Only the first matching row is updated; its header is hidden when the
                    // converted list is empty.
                    items.find { it.type == "last_viewed_products" }.apply {
                        if (this != null) {
                            this.is_header_visible = lastViewedProductsItems.isNotEmpty()
                            this.options = lastViewedProductsItems.toArrayList()
                        }
                    }

                    // The earlier any check guarantees the index is not -1, so only that row is
                    // rebound.
                    val position = adapter.baseItems.indexOfFirst { it.type == "last_viewed_products" }
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }
    /**
     * Each button passes this fragment to its companion helper. The adapter's coupon rain click
     * opens CouponGameActivity.
     */
    private fun setListeners() {
        binding.loginButton.setOnClickListener { goLogin() }
        binding.buyButton.setOnClickListener { onBuyButtonClicked(this, it) }
        binding.hopiSigninLayout.setOnClickListener { onHopiSigninClicked(this, it) }
        binding.removeHopiCampaign.setOnClickListener { onRemoveHopiCampaignClicked(this, it) }
        binding.changeHopiCampaign.setOnClickListener { onChangeHopiCampaignClicked(this, it) }
        adapter.setKuponYagmuruClickListener {
            activity?.run {
                CouponGameActivity.newInstance(this)
            }
        }
        binding.emptyButtonActionHome.setOnClickListener { RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.home)) }
    }

    /*
     * Drives the shopping cart screen. When
     * InitConstants.openCartInWebview is set, a WebView is configured with a JavaScript bridge whose
     * cart counts are republished on RxBus. Coupon codes arrive from DiscountCouponDialogFragment
     * results, are stored in CouponCode and sent by couponCodeService. LiveData
     * observers on viewModel drive the loading indicator, clear-all handling and last-viewed products,
     * and failure paths show a CustomDialog only while isRunning().
     */

    lateinit var adapter1: BasketAdapter
    var layoutManager: GridLayoutManager? = null

    private fun couponCodeResult()
    {
        // Registered again every time the coupon dialog opens, just before it is shown, so the
        // dialog's result reaches this fragment.
        setFragmentResultListener(DiscountCouponDialogFragment.DISCOUNT_COUPON_RESULT_KEY) { _, data ->
            val couponCode =
                data.getString(DiscountCouponDialogFragment.COUPON_RESULT_KEY)
            val amount =
                data.getDouble(DiscountCouponDialogFragment.DISCOUNT_AMOUNT_RESULT_KEY)
            CouponCode = couponCode.toString()
            couponCodeService()
            // The cart's count as last loaded.
            val cartCountChangeData = CartCountChangeData(
                cartResponseData?.data?.cart_total_count ?: 0.0, false
            )
            RxBus.publish(Events.CartCountChanged(cartCountChangeData))
        }
    }

    private fun showDiscountCouponDialog(header :String, preDefinedDiscountCoupon: String? = null)
    {
        // Does nothing when the fragment is detached from its activity.
        activity?.let {
            val discountCoupon =
                DiscountCouponDialogFragment.newInstance(header, preDefinedDiscountCoupon)
            couponCodeResult()
            discountCoupon.show(
                it.supportFragmentManager,
                "DiscountCouponDialogFragment"
            )
        }
    }

    /**
     * Exposed to page scripts as "mobileApp" by setViews, so the web cart can report count changes
     * to the native app.
     */
    private inner class WebAppInterface(var mContext: Context) {
        /**
         * Only methods carrying this annotation can be called from JavaScript.
         */
        @JavascriptInterface
        fun changedCartCount(cartCount: Double) {
            Timber.i("cart count değişti  = $cartCount")
            // Publishes the count reported by the page so native badges update; the unique count
            // and coupon are left at their defaults.
            RxBus.publish(Events.CartCountChanged(CartCountChangeData(cartCount, false)))
        }
    }

    /**
     * Clearing both makes the personalization list be rebuilt from new data instead of reusing
     * stale rows.
     */
    private fun setVariablesDefault() {
        personalizationAdapter = null
        personalizationData = null
    }

    private fun setViews() {
        binding.appBarLayout.setBackgroundColor(ColorsAndBackgrounds.actionBarColor)
        binding.toolbarTitle.setTextColor(ColorsAndBackgrounds.actionBarButtonColor)
        // For Russian, the title and empty-cart texts are shrunk, presumably so longer strings
        // fit.
        if (CustomerValues.appLanguage == "ru") {
            binding.toolbarTitle.textSize = 15f
            binding.emptyCart.textSize = 11f
        }
        // The main content and the bottom bar start hidden.
        binding.main.visibility = View.GONE
        binding.bottomLinear.visibility = View.GONE
        binding.buyButton.background = ColorsAndBackgrounds.cartBuyButtonBackground
        // The WebView is configured only when the cart is shown as a web page; the native list
        // path skips all of this.
        if (InitConstants.openCartInWebview) {
            binding.progressBar.max = 100
            binding.webView.webViewClient = MyWebViewClient()
            binding.webView.isFocusableInTouchMode = true
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.settings.loadWithOverviewMode = true
            binding.webView.settings.useWideViewPort = true
            binding.webView.webChromeClient = WebChromeClient()
            // Replaces the plain WebChromeClient set on the line above, so only this
            // progress-tracking client is active.
            binding.webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The progress overlay is shown on every progress update and hidden only when
                    // progress reaches 100.
                    binding.frameLayout.visibility = View.VISIBLE
                    binding.progressBar.progress = newProgress
                    if (newProgress == 100) {
                        binding.frameLayout.visibility = View.GONE
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
            binding.progressBar.progress = 0

            binding.webView.addJavascriptInterface(WebAppInterface(requireContext()), "mobileApp")
        }
    }

    private fun setupCouponRain() {
        if (InitConstants.kuponYagmuruEnabled) {
            // A stored kuponYagmuru older than 86400000 ms, which is 24 hours, is reset. For
            // example, one created 25 hours ago is 90,000,000 ms old, which is over the limit, so
            // it is replaced. One with a null timestamp is kept.
            if (InitConstants.kuponYagmuru.createTimestamp != null
                && System.currentTimeMillis() - (InitConstants.kuponYagmuru.createTimestamp
                    ?: 0L) > 86400000
            ) {
                InitConstants.kuponYagmuru = KuponYagmuru()
            }
            // Each call inserts a new "kupon_yagmuru" item at position 0 with empty translations,
            // so it shows above every other row.
            adapter.baseItems.add(
                0, CommonPageItem(
                    Translation("", "", "", "", "", "", "", "", "", "", "", ""), "kupon_yagmuru",
                    async = 1, online_status = false,
                    min_purchase = 1.0, categories = arrayListOf(),
                    title = Translation("", "", "", "", "", "", "", "", "", "", "", ""),
                    description = Translation("", "", "", "", "", "", "", "", "", "", "", "")
                )
            )
        }
    }

    private fun setButtonListeners() {
        binding.backButton.setOnClickListener { }
        binding.logoButton.setOnClickListener { logoButton() }
        binding.notificationButton.setOnClickListener { notificationButton() }

        binding.bottomLinear.setOnClickListener { bottomLinearClick() }
        binding.buyButton.setOnClickListener {
            // toList() hands over a copy, so later changes to adapter.baseItems do not alter the
            // list passed on.
            openHopiCampaigns(adapter.baseItems.toList())


        }

        binding.continueButton.setOnClickListener {
            // Continuing to shop switches the bottom navigation to home through RxBus instead of
            // navigating directly.
            RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.home))
        }
        binding.loginButton.setOnClickListener { goLogin() }
        binding.signInButton.setOnClickListener { signInButton() }
    }

    private fun notificationButton() {
        // The badge is hidden before the notifications are shown, since opening them counts as
        // reading.
        binding.notificationCount.visibility = View.GONE
        showNotifications()
    }

    private fun signInButton() {
        goRegister()
    }

    // Registration is offered on the login screen.
    private fun goRegister() = goLogin()

    private fun logoButton() = RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.home))

    // The app keeps no notification list, so the layout hides the notification button.
    private fun showNotifications() {}

    // Replaced by setListeners, which binds the buy button to onBuyButtonClicked.
    private fun openHopiCampaigns(items: List<CommonPageItem>) = onBuyButtonClicked(this, binding.buyButton)

    // Cleared before a Google sign-out.
    private val isLoadingShown = AtomicBoolean(false)

    private fun setObservers() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed but
        // the fragment remains.
        viewModel.removeAllResponse.observe(viewLifecycleOwner) { response ->
            if (response?.success == true) {
                val data = response.data
                Timber.i("Cart Remove all response: ${data?.cart_total_count}")
                // The coupon is dropped before reloading, because an emptied cart keeps no coupon.
                CouponCode=""
                loadData("")

                //analitik
                InsiderAnalyticFunctions.cartCleared()
            } else if (isRunning()) {
                // Reached for a null response too, because the success check fails on null; the
                // dialog is shown only while isRunning().
                val dialog = CustomDialog(context)
                dialog.setPositiveButtonText(getString(R.string.ok))
                dialog.setPositiveButtonClick {
                    dialog.dismiss()
                }
                dialog.setMyTitle(getString(R.string.error))
                dialog.setContent(response?.message.getApiMessage())
                dialog.setCancelable(false)
                dialog.show()
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        // The emitted value is ignored, and the last-viewed section is rebuilt from whatever
        // setLastViewedProducts reads.
        viewModel.lastViewedProducts.observe(viewLifecycleOwner) {
            setLastViewedProducts()
        }
    }

    // Sums the filled personalization prices of each product, multiplied by its count
    private fun setPersonalizationPrice(item: GetCartResponseItem?): GetCartResponseItem? {
        // Recomputed only when the server total is above zero; a null or zero total leaves the
        // item unchanged. Options with a null or empty value are not counted. Example: a product
        // with count 2 and two filled options priced 5 and 3 adds (5+3)×2 = 16. The item is
        // changed in place and returned.
        if ((item?.data?.price_personalization?.toDouble() ?: 0.0) > 0.0) {
            var price = 0.0
            item?.data?.products?.forEach { product ->
                var productPrice = 0.0
                product.personalization?.forEach { personalization ->
                    if (!personalization.value.isNullOrEmpty()) {
                        productPrice += personalization.price
                    }
                }
                price += productPrice * product.count
            }
            item?.data?.price_personalization = price
        }
        return item
    }

    /**
     * Holds resource ids for one highlight row, and a null description hides the second text line.
     */
    @Parcelize
    private data class BasketHighlight(
        val title: Int,
        val icon: Int,
        val description: Int?
    ) : Parcelable

    private fun bottomLinearClick() {
        val basketHighlights = listOf(
            BasketHighlight(
                R.string.payment_title,
                R.drawable.baseline_lock_24, R.string.payment_description
            ),
            BasketHighlight(R.string.spare_time_title, R.drawable.baseline_clock_24, null),
            BasketHighlight(
                R.string.iyzico_warranty_title, R.drawable.product_information_24, null
            ),
            BasketHighlight(R.string.payment_options_title, R.drawable.credit_card_24, null)
        )
        // The dialog is shown first, because its views exist only after show() has inflated the
        // layout.
        val alertDialog =
            AlertDialog.Builder(requireContext(), R.style.AlertDialogStyleX).setIcon(null)
                .setView(R.layout.dialog_basket_highlights).show()
        val title = alertDialog.findViewById<TextView>(R.id.dialog_title)
        title?.text = requireContext().getString(R.string.why_velvania_title)
        val rv = alertDialog.findViewById<RecyclerView>(R.id.recycler_view_highlights)
        rv?.adapter =
            object : QuickAdapter<BasketHighlight>(
                basketHighlights, R.layout.item_basket_highlight
            ) {
                override fun itemView(
                    holder: BaseQuickViewHolder, position: Int, item: BasketHighlight
                ) {
                    holder.setText(R.id.text1, item.title)
                    holder.setImageResource(R.id.image1, item.icon)
                    // The description view is hidden whenever a row has no description.
                    holder.setText(R.id.text2, item.description).shown = item.description != null
                }
            }
        alertDialog?.window?.let {
            val window = it
            val lp = window.attributes
            // The dialog is widened to 96% of the device width, for example 1080 px gives 1036.8,
            // which is truncated to 1036.
            lp.width = (requireContext().deviceWidth * 0.96).toInt()
            window.attributes = lp

        }


    }

    /**
     * Any code other than "CUE009" offers a retry of buyService, and cancelling makes the buy
     * button clickable again. "CUE009" instead logs the user out and opens login.
     */
    fun tryAgainBuyService(code: String) {
        hideLoading()
        if (code != "CUE009") {
            activity?.let { activity ->
                if (isRunning()) {
                    val dialog = CustomDialog(activity)
                    dialog.setPositiveButtonText(getString(R.string.try_again))
                    dialog.setNegativeButtonText(getString(R.string.cancel))
                    dialog.setPositiveButtonClick {
                        this.buyService()
                        dialog.dismiss()
                    }
                    dialog.setNegativeButtonClick {
                        dialog.dismiss()
                        binding.buyButton.isClickable = true
                    }
                    dialog.setMyTitle(getString(R.string.unsuccessful))
                    dialog.setContent(isNetworkOrOtherErrorMessage())
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        } else {
            Timber.e("kullanıcı id ile ilgili bir problem var , tekrar oturum açmaya zorlanacak.")
            logOutAndGoLoginActivity()
        }
    }

    /**
     * Retry reloads with the same product id, while cancel finishes the whole activity.
     */
    private fun tryAgainLoad(product_id: String) {
        hideLoading()
        activity?.let { activity ->
            if (isRunning()) {
                val dialog = CustomDialog(activity)
                dialog.setPositiveButtonText(getString(R.string.try_again))
                dialog.setNegativeButtonText(getString(R.string.cancel))
                dialog.setPositiveButtonClick {
                    this.loadData(product_id)
                    dialog.dismiss()
                }
                dialog.setNegativeButtonClick {
                    dialog.dismiss()
                    Tool.finishActivity(activity)
                }
                dialog.setMyTitle(getString(R.string.unsuccessful))
                dialog.setContent(isNetworkOrOtherErrorMessage())
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    private fun tryAgainPickImage() {
        if (isRunning()) {
            val dialog = CustomDialog(context)
            dialog.setPositiveButtonText(getString(R.string.try_again))
            dialog.setNegativeButtonText(getString(R.string.cancel))
            dialog.setPositiveButtonClick {
                dialog.dismiss()
                pickImageFromGallery()
            }
            dialog.setNegativeButtonClick {
                dialog.dismiss()
            }
            dialog.setMyTitle(getString(R.string.unsuccessful))
            dialog.setContent(isNetworkOrOtherErrorMessage())
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    private fun setRxListeners() {
        // Subscribes to login status changes and to coupon code events.
        subscribeToLoginStatusChange()
        rxSetCartCouponCode()
    }

    /*
     * Runs the shopping-cart screen: it renders the cart rows and the user's favorites through
     * BasketAdapter, removes items or moves them to favorites, and fills a free-shipping HTML banner
     * from cart settings. Cart rows come from InitConstants.basketItems, while cartResponseData and
     * currentTotalPrice hold the loaded cart used for lookups and banner text. The favoriteItem list
     * is shared with the adapter and is refilled in place when the favorites callback arrives.
     * onActivityResult handles two flows: a Hopi login that opens a campaign picker, and a gallery
     * pick that uploads an image for a personalization field.
     */

    /**
     * Uses the first basket entry whose type is "cargo_free_info"; if there is none, the banner's
     * visibility is left unchanged. A missing or empty localized overLimit text hides the layout,
     * and otherwise the text is loaded into the WebView as HTML.
     */
    private fun upperThresholdLevel() {
        val cargo_free_info = InitConstants.basketItems.find {
            it.type == "cargo_free_info"
        }
        cargo_free_info?.also {
            val get_overLimit: String? = it.overLimit?.getLocaleValueWithDefault()
            if (get_overLimit.isNullOrEmpty()) {
                binding.freeShippingLimitLinearLayout.visibility = View.GONE
            } else {
                binding.freeShippingLimitLinearLayout.visibility = View.VISIBLE
                //this is where we fill the html
                binding.freeShippingLimit.loadDataWithBaseURL(
                    /*baseUrl = */ null,
                    /*data = */ it.overLimit?.getLocaleValueWithDefault()
                    ?.replace(
                        "\$limit\$",
                        " " + freeShipping(currentTotalPrice)
                    )
                    ?.replace(
                        "\$target_currency\$",
                        " " + cartResponseData?.data?.target_currency + " "
                    ) ?: "",
                    /*mimeType = */ "text/html",
                    /*encoding = */ "UTF-8",
                    /*historyUrl = */null
                )
            }
        }
    }

    /**
     * When platformMethodActive is exactly true, variantId is not passed, so removeItemService
     * uses its own default for it; a false or null flag sends the variant.
     */
    fun deleteItem(productId: String, variantId: Int, cartIndex: Int) {
        Timber.i("deleteItem tetiklendi.")
        if (InitConstants.platformMethodActive == true) {
            removeItemService(
                productId = productId,
                cartIndex = cartIndex
            )
        } else {
            removeItemService(
                productId = productId,
                variantId = variantId,
                cartIndex = cartIndex
            )
        }
    }

    /**
     * Removes the item in the same way as deleteItem, then sends the favorite request immediately
     * without waiting for the removal result.
     */
    fun deleteItemAndAddToFavorite(productId: String, variantId: Int, cartIndex: Int) {
        Timber.i("deleteItemAndAddToFavorite tetiklendi.")
        if (InitConstants.platformMethodActive == true) {
            removeItemService(
                productId = productId,
                cartIndex = cartIndex
            )
        } else {
            removeItemService(
                productId = productId,
                variantId = variantId,
                cartIndex = cartIndex
            )
        }

        // Only the product id identifies the favorite; subId and categoryId are sent as empty
        // strings.
        val requestModel = FavoriteData(productId, subId = "", categoryId = "")
        AddFavoriteRepository(view = this@BasketFragment)
            .addFavoriteService(requestModel)

        // Looks the product up in the cached cart by id and converts it; the result is null if the
        // cart is not loaded or has no such id. This local shadows the favoriteItem field.
        val favoriteItem = cartResponseData?.data?.products?.find { dtoProductItem ->
            productId == dtoProductItem.id
        }?.toProductItemData()

        // Only when the product was found: other subscribers get a FavoriteState(true) event on
        // RxBus, and the item is saved to the local database.
        favoriteItem?.also { item ->
            RxBus.publish(
                Events.FavoriteState(
                    item.id,
                    true
                )
            )

            Helper.saveFavoriteToLocalDb(item, true)
        }
        // Runs even when the product was not found, sending empty strings and a price of
        // addVat(0.0, 0); stock.toString() on a null stock gives the text "null".
        InsiderAnalyticFunctions.addToFavorite(
            productID = favoriteItem?.id ?: "",
            productName = favoriteItem?.title ?: "",
            productSize = favoriteItem?.stock.toString(),
            price = Tool.addVat(favoriteItem?.price_sell ?: 0.0, favoriteItem?.vat ?: 0).toFixedWithFormat(),
            categoryId = favoriteItem?.category_id ?: "",
            categoryName = favoriteItem?.category_name ?: ""
        )
    }

    /**
     * The cart is reloaded only for a login while the fragment is visible; logouts and hidden
     * states are ignored.
     */
    override fun loginStatusChanged(isLogin: Boolean, requestCode: Int) {
        if (isLogin && isVisible) {
            Timber.i("login status değişti ve sepet görünür. run çalışacak.")
            run()
        }
    }

    /**
     * Refills the shared list in place, passes the adapter's favorite count to setDefaultValue,
     * and then redraws every row.
     */
    override fun favoriteListReady(items: List<ProductItem>) {
        favoriteItem.clear()
        favoriteItem.addAll(items)

        setDefaultValue(adapter.favoriteItem.size)

        adapter.notifyDataSetChanged()
    }

    /**
     * This callback and the two below only log, so the list and adapter keep their previous
     * contents.
     */
    override fun favoriteListLoadFailed(message: String) {
        Timber.e("favoriteListLoadFailed start")
    }

    override fun emptyFavoriteList() {
        Timber.i("emptyFavoriteList start")
    }

    override fun loadProductError(message: String) {
        Timber.e("Ürün yüklerken servise bağlanılamadı.")
    }

    /**
     * A null product result goes straight to productNotFound.
     */
    override fun loadProductNullData() {
        Timber.e("ürün bulunamadı. Data null döndü.")
        productNotFound()
    }

    /**
     * The loaded product and filters are ignored; success only resets the screen variables.
     */
    override fun loadProductSuccess(
        product: ProductItem,
        filterList: List<ProductDetailFilterItem>?
    ) {
        setVariablesDefault()
    }

    override fun hideProgress() {
        hideLoading()
    }

    override fun failedHopiSignIn() {
        // The chosen campaign is dropped before navigating back, so a failed sign-in leaves no
        // selection behind.
        hopiSelectedCampaign = null
        activity?.onBackPressed()
        // The toast is shown only while the fragment still has a context.
        context?.also {
            Toasty.error(
                it,
                "Hopi ile giriş yapılamadı. Lütfen daha sonra tekrar deneyiniz."
            ).show()
        }
    }

    override fun addToCartSuccess(
        data: AddCartData,
        cartCount: Double,
        message: String,
        willShowGoCartDialog: Boolean
    ) {
        // The personalization sheet closes first, then the cart reloads with an empty product id.
        personalizationDialog?.dismiss()
        loadData("")
    }

    override fun addToCartFailed(data: AddCartData, message: String, errorCode: String) {
        // The server's message is shown as a short error toast, and nothing is reloaded.
        context?.let { Toasty.error(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun addFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        Timber.i("Ürün favorilere eklendi.")
    }

    override fun addFavoriteFailed(data: FavoriteData, message: String) {
        Timber.e("Ürün favorilere eklenemedi.")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hopi result: RESULT_OK reads the "hopiConnectAccessToken" extra (an empty string if
        // missing) and adds a campaign picker with this fragment as its delegate, while any other
        // result shows an info toast and returns early.
        if (requestCode == HopiRequestCode) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val bearer = data?.getStringExtra("hopiConnectAccessToken") ?: ""
                    Timber.i("bearer alındı.")
                    activity?.also {
                        val fragment =
                            HopiSelectCampaignFragment.newInstance(bearer, delegate = this)
                        it.supportFragmentManager.addFragment(fragment, "HopiSelectCampaignFragment")
                    }
                }
                else -> {
                    context?.also {
                        Toasty.info(
                            it,
                            resources.getString(R.string.hopi_login_failed)
                        ).show()
                    }
                    return
                }
            }
        }

        // Gallery result: only RESULT_OK is handled, and the content Uri is turned into a file
        // path before uploading.
        if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                tryAgainPickImage()
                return
            }

            data?.data?.also { uri ->
                val productId = productId ?: ""
                // A path that cannot be resolved becomes "", which takes the unsupported-format
                // branch below.
                val imagePath = PathHelper.getPathFromUri(context, uri) ?: ""
                if (imagePath.isNotBlank()) {
                    progressBar?.visibility = VISIBLE
                    val file = File(imagePath)

                    // The upload runs on the io scheduler and its result is handled on the main
                    // thread; the subscription is registered through addToComposite.
                    addToComposite(
                        personalizationRepository.uploadImage(productId, "", imageFile = file)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { response ->
                                    Timber.i("resim gönderme başarılı.")
                                    // Only status 1 counts as success, and the first returned
                                    // image (null if the list is empty) becomes the matched
                                    // field's value.
                                    if (response != null && response.status == 1) {
                                        personalizationData?.find { model ->
                                            model.index == selectedImageUploadPersonalization?.index &&
                                                    model.type == selectedImageUploadPersonalization?.type
                                        }?.also { item ->
                                            item.value = response.images.firstOrNull()
                                        }
                                        // Every recorded position is refreshed, not only the row
                                        // that was matched.
                                        selectedImagePositionList.forEach {
                                            personalizationAdapter?.notifyItemChanged(it)
                                        }
                                    } else {
                                        // A null response or a non-1 status shows statusText, or a
                                        // generic retry message when that is null.
                                        context?.also {
                                            Toasty.error(
                                                it,
                                                response?.statusText
                                                    ?: it.getString(R.string.something_went_wrong_try_again)
                                            ).show()
                                        }
                                    }

                                    // The progress bar is hidden on both success and failure
                                    // responses.
                                    progressBar?.visibility = GONE
                                },
                                { error ->
                                    progressBar?.visibility = GONE
                                    Timber.e("resim gönderilemedi: ${error.localizedMessage}")
                                    // Network or stream errors hide the progress bar and offer
                                    // another image pick.
                                    tryAgainPickImage()
                                }
                            )
                    )
                } else {
                    context?.also {
                        Toasty.error(it, it.getString(R.string.unsupported_image_format)).show()
                    }
                }

            } ?: run { tryAgainPickImage() }
        }
    }

	/*
	 * Shows the shopping basket screen: a BasketAdapter over InitConstants.basketItems, whose
	 * callbacks add items, open the variant picker or reload, plus a WebView whose taps are sent
	 * either to a purchase activity or to the app's link parser. onCreate gets the view models, and
	 * onCreateView then builds the binding, presenters, listeners and observers in a fixed order
	 * before returning the view. Each time the fragment is shown again or comes back from a paused
	 * state, it calls run(). Order links read utmSource and utmMedium when they are tapped, so their
	 * setters must be called before that.
	 */

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		addressViewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
		viewModel = ViewModelProvider(this).get(BasketFragmentViewModel::class.java)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// binding is lateinit, so it must be assigned here before anything below reads it, such as
		// loginButton or binding.root.context.
		binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_basket, container, false)

		AnalyticsFunctions.screen("sepet")
		AnalyticsFunctions.relatedCustomEvent("Basket Page")

		presenter = ProductDetailPresenter(this)
		VelvaniaApplication.getBasketSegmentifyDelegate()?.segmentifyBasketPageAnalytic()

		// ADJUST_PAN pans the whole activity window over the keyboard instead of resizing it, so
		// the change also holds for other fragments in this activity.
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

		favoritesPresenter = FavoritesPresenter(this)
		setViews()
		setButtonListeners()
		setListeners()
		setRxListeners()
		setObservers()
		run()
		// Splits a comma-separated type string, so "a,b" becomes ["a","b"] and "" becomes a list
		// holding one empty string.
		adapter.setTypeArrParser { typeArr: String -> typeArr.split(",") }
		getAllFavoritesFromLocalDb()

		binding.loginButton.setBackgroundColor(ColorsAndBackgrounds.appMainColor)

		// setup comes from the delegated AddToCartImpl, which gets the presenter and this adapter;
		// it runs after both exist.
		setup(binding.root.context, presenter, layoutInflater, adapter)
		addToComposite(rxSelectedVariantListener())

		return setChildFragmentView(binding.root)
	}

	override fun onResume() {
		super.onResume()
		view?.invalidate()
		view?.requestLayout()
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		Timber.i("onHiddenChanged : $hidden")
		if (!hidden) {
			// The fragment then runs run() again, so the basket refreshes every time it is shown.
			isCampaign = true
			run()
		}
	}

	override fun onClick(view: View) {
		// An empty product id reloads the basket rather than a single product.
		loadData("")
	}

	override fun onClick(
		item: GetCartResponseItem.DataBean.CampaignListBean,
		itemList: ArrayList<GetCartResponseItem.DataBean.ProductsBean>
	) {
		val currentApp = ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.SupportDemo)
		// The dialog opens only in the SupportDemo app, for a selected campaign, and when
		// campaignProductId is not zero.
		if (currentApp && item.selected == true && campaignProductId != 0) {
			activity?.supportFragmentManager?.addFragment(
				AddBasketDialogFragment.newInstance(campaignProductId.toString(), this),
				"AddBasketDialogFragment"
			)
		}
	}

	private fun addToBasket(item: ProductItem, position: Int) {
		// The trailing lambda opens the variant picker for the product it receives, always at
		// position 0 rather than the tapped position.
		addToBasket(item, position) { product -> openVariant(true, product, 0) }
	}

	override fun openWebview(url: String) {
		binding.webView.loadUrl(url)
	}

	override fun showProgress() {
		showLoading()
	}

	override fun showProgressWithContent() {
		showLoadingWithVisibleContent()
	}

	override fun loadProductFailed(message: String) {
	}

	override fun removeFavoriteFailed(data: FavoriteData, message: String) {
		Timber.e("remove Favorite Failed")
	}

	override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
		Timber.i("remove Favorite Success")
	}

	/**
	 * Stores the chosen campaign, closes the selection screen, shows the message and reloads the
	 * basket with it.
	 */
	override fun succeedHopiCampaignSelection(message: String, campaign: HopiDataModel.Campaign?) {
		hopiSelectedCampaign = campaign
		activity?.onBackPressed()
		context?.let { Toasty.success(it, message).show() }
		loadData()
	}

	/**
	 * Clears the stored campaign so later reloads run without it.
	 */
	override fun onHopiTokenTimeOut() {
		hopiSelectedCampaign = null
		activity?.onBackPressed()
		context?.let {
			Toasty.warning(it, "Hopi oturum süreniz doldu. Lütfen giriş yapmak için butona tıklayın.").show()
		}
	}

	// Url dinleme = Should Override
	inner class MyWebViewClient : WebViewClient() {
		/**
		 * Every tapped link makes frameLayout visible, whichever branch follows.
		 */
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

			binding.frameLayout.visibility = View.VISIBLE
			Timber.i("Should Override Çalıştı : $url")

			// The check matches "/order" anywhere in the URL, query string included.
			if (url.contains("/order"))
			{
				val safetyUrl = urlWithUserLoginSafety(url)

				/*utm'i ekle*/
				val tempUrl = safetyUrl.urlParameterHelper() + "utm_source=${getUtmSource()}&utm_medium=${getUtmMedium()}"
				val addedCartAdditionalParametersUrl = tempUrl.addCartAdditionalParameters()

				/*BuyWebviewActivity'e yolla*/
				val intent = Intent(context, BuyWebviewActivity::class.java)
				intent.putExtra("url", addedCartAdditionalParametersUrl)
				startActivity(intent)

			}else
			{
				// If getMobileLinkParser() returns null, nothing happens, and the method still
				// returns true.
				this@BasketFragment.getMobileLinkParser()?.startLinkParse(url, PreviousPage.inApp)
			}

			// in this case we are returning true
			// to stay in webview and false for
			// opening page with browser.
			return true
		}
	}

	override fun reloadIfNeedAfterComingFromPauseState() {
		super.reloadIfNeedAfterComingFromPauseState()
		run()
	}

	/**
	 * Stores a flag that callers set from outside the fragment.
	 */
	fun setChangeBasket(isChangeBasket: Boolean) {
		this.isChangeBasket = isChangeBasket
	}

	fun getUtmSource() = utmSource
	fun setUtmSource(utmSource: String) {
		this.utmSource = utmSource
	}

	fun getUtmMedium() = utmMedium
	fun setUtmMedium(utmMedium: String) {
		this.utmMedium = utmMedium
	}

	override fun onDestroy() {
		super.onDestroy()
		// Drops the reference when the fragment is destroyed.
		addressViewModel = null
	}
}
