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
package com.velvania.shopper.app_modules.basket

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.AnalyticsFunctions.AddToCartAnalyticData
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.FavoritesPresenter
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.extension.toProductItemData
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.Tool.addVat
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.urlParameterHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Implements several callback and listener interfaces so that presenters, adapters and dialogs can
 * report back to this single screen.
 */
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback, ProductDetailCallback, BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener, AddToCart, GetFavoritesCallback {
    private lateinit var binding: FragmentBasketBinding

    private lateinit var viewModel: BasketFragmentViewModel
    /**
     * Holds the last cart response. freeShipping takes the totals and the cargo flag from it, so
     * it must be set before that method runs.
     */
    private var cartResponseData: GetCartResponseItem? = null
    /**
     * Holds the cart total that freeShipping derives and compares against the shipping thresholds.
     * It excludes cargo when cargo is shown separately.
     */
    private var currentTotalPrice: Double = 0.0
    private lateinit var favoritesPresenter: FavoritesPresenter
    /**
     * Holds the cart line whose count, index, variant and personalization form addToCartService
     * uses. If it is null, the defaults in that method apply.
     */
    private var mData: GetCartResponseItem.DataBean.ProductsBean? = null
    private var personalizationAdapter: PersonalizationAdapter? = null
    private var presenter: ProductDetailPresenter? = null
    private var productId: String? = null
    /**
     * Cleared on every change to the favorites list before the list is compared.
     */
    private var favoriteItem: ArrayList<ProductItem> = ArrayList()

    private val HopiRequestCode: Int
    private var utmSource: String
    private var utmMedium: String
    private val utmSourceSendHeap: String
    private val utmMediumSendheap: String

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
                productCurrency = productModel.target_currency ?: "",
                productVariant = "",
                productCategory = "",
                productSource = "sepet",
                productQuantity = quantity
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
                productCurrency = productModel.target_currency ?: "",
                productVariant = "",
                productCategory = "",
                productSource = "sepet",
                productQuantity = quantity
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
     * Listens for the coupon dialog's result, keyed by that dialog's class name. A missing
     * couponCode means the coupon is removed: the code is blanked, the empty code is sent, and
     * resetCouponRain runs after that.
     */
    private fun couponCodeResult() {
        val resultKey = DiscountCouponDialogFragment::class.java.name
        setFragmentResultListener(resultKey) { _, bundle ->
            val result = bundle.getString("couponCode")
            if (result != null) {
                this.CouponCode = result
                couponCodeService()
            } else {
                this.CouponCode = ""
                couponCodeService()
                resetCouponRain()
            }
        }
    }

    /**
     * Read by couponCodeService when it builds the request. An empty value sends an empty code.
     */
    var CouponCode: String = ""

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
            favoriteItem.clear()

            try {
                val myModels: List<String> = favoriteItem.map { it.id }
                // The force-unwrap throws on a null list. The catch below turns that into a
                // printed stack trace, and the service is not called.
                val itList: List<String> = newFavoriteList!!.map { it.productId }


                if (myModels != itList) {
                    favoritesPresenter.getFavoriteListService(fromFavCount = true)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
