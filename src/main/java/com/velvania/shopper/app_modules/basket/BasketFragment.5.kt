/*
 * Shows the shopping basket and handles what the user does in it: removing items, uploading
 * personalization images, building the checkout link and showing the free-shipping hint. Removal
 * sends a request to the cart service, chosen by InitConstants.platformMethodActive. On success it
 * publishes the new cart count on RxBus, marks the basket as changed, reloads data and records
 * analytics for the removed product, which it finds in the cached cartResponseData. An expired
 * session goes through logOutAndGoLoginActivity, which clears CustomerValues, signs out of social
 * logins and shows a dialog that restarts the app or opens the login screen.
 */
package com.velvania.shopper.app_modules.basket

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.facebook.login.LoginManager
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.model.response.ResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.freeShipping
import com.velvania.shopper.util.getLocaleValueWithDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Also serves as the listener for the basket list, the add-to-cart and favorite results, and Hopi
 * campaign selection, so those flows call back into this fragment.
 */
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback, ProductDetailCallback, BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener, AddToCart, GetFavoritesCallback {

    lateinit var binding: FragmentBasketBinding

    /**
     * Last cart response kept here: its target_currency fills the free-shipping text, and its
     * product list is searched by cart_index after a removal.
     */
    private var cartResponseData: GetCartResponseItem? = null

    /**
     * Amount passed to freeShipping when building the free-shipping hint in lowerThresholdLevel.
     */
    private var currentTotalPrice = 0.0

    /**
     * Holds the personalization field chosen for an image upload while the permission prompt and
     * gallery chooser run, so the picked image can be tied to the right field.
     */
    private var selectedImageUploadPersonalization: PersonalizationItem? = null

    /**
     * Built when the fragment is constructed and shares the InitConstants.basketItems list. The
     * three personalization actions are passed as function references, so clicks on a row's image
     * controls reach this fragment directly.
     */
    private var adapter = BasketAdapter(
        favoriteItem,
        InitConstants.basketItems,
        this,
        ::personalizationImageUploadClicked,
        ::personalizationImageDeleteClicked,
        ::personalizationImagePreviewClicked
    )

    /**
     * Request code for the gallery chooser; the picked image comes back tagged with this value.
     */
    private val pickImageRequestCode = 0
    private lateinit var utmSource: String
    private lateinit var utmMedium: String
    val utmSourceSendHeap = ""
    val utmMediumSendheap = ""
    val utmCampaignSendHeap = ""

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
                        AuthenticationManager.logOut()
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
                        AuthenticationManager.logOut()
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
                    InsiderAnalyticFunctions.itemRemovedFromCart(productId)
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

}
