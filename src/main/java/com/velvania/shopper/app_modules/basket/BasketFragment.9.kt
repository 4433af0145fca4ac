/*
 * Runs the shopping-cart screen: it renders the cart rows and the user's favorites through
 * BasketAdapter, removes items or moves them to favorites, and fills a free-shipping HTML banner
 * from cart settings. Cart rows come from InitConstants.basketItems, while cartResponseData and
 * currentTotalPrice hold the loaded cart used for lookups and banner text. The favoriteItem list
 * is shared with the adapter and is refilled in place when the favorites callback arrives.
 * onActivityResult handles two flows: a Hopi login that opens a campaign picker, and a gallery
 * pick that uploads an image for a personalization field.
 */
package com.velvania.shopper.app_modules.basket

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.shopper.App
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.add_to_cart.AddToCartImpl
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.AddFavoriteRepository
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragment
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.main.MainActivity
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.PersonalizationRepository
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.HomeMenuItemModel
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.data.ProductDetailFilterItem
import com.velvania.shopper.model.extension.toProductItemData
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.Constants
import com.velvania.shopper.util.Helper
import com.velvania.shopper.util.PathHelper
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.freeShipping
import com.velvania.shopper.util.getLocaleValueWithDefault
import com.velvania.shopper.util.toFixedWithFormat
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

// Members used here and declared elsewhere in this class:
//   fun loadData(product_id: String)
//   private fun pickImageFromGallery()
//   private fun productNotFound()
//   private fun removeItemService(productId: String, variantId: Int?, cartIndex: Int)
//   private fun run()
//   private fun setVariablesDefault()
//   private fun tryAgainPickImage()
//   fun setDefaultValue(size: Int)
class BasketFragment : BaseFragment(),
    AddFavoriteCallback,
    ProductDetailCallback,
    BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener,
    AddToCart,
    GetFavoritesCallback,
    HopiSelectCampaignFragmentDelegate {
    lateinit var binding: FragmentBasketBinding
    /**
     * Loaded cart snapshot; it is searched by product id when moving an item to favorites and
     * supplies target_currency to the banner, and it stays null until set.
     */
    private var cartResponseData: GetCartResponseItem? = null
    /**
     * Starts at 0.0 and is passed to freeShipping() to fill the limit placeholder in the banner.
     */
    private var currentTotalPrice: Double = 0.0
    private val personalizationRepository: PersonalizationRepository = PersonalizationRepository()
    /**
     * addToBasket forwards to this instance unchanged; results come back through addToCartSuccess
     * and addToCartFailed.
     */
    private val addToCartDelegate = AddToCartImpl()
    var utmSource: String
    var utmMedium: String
    var isChangeBasket = false

    companion object {
        fun newInstance(): BasketFragment {
            return BasketFragment()
        }
    }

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
                        " " + currentTotalPrice.freeShipping()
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
     * BasketAdapter
     */
    private var favoriteItem = ArrayList<ProductItem>()
    /**
     * Built during construction, so the lambdas only capture the fragment and resolve activity
     * when a row fires them: a brand title opens a brand page through MainActivity, gift wrap
     * opens a page, and the shipping action goes through App's navigation.
     */
    private var adapter = BasketAdapter(
        favoriteItem,
        InitConstants.basketItems,
        this,
        { title ->
            (activity as MainActivity?)?.openPage(
                HomeMenuItemModel(
                    Constants.OPEN_NEW_APP_PAGE_BRAND,
                    title,
                    1,
                    null,
                    false
                )
            )
        }, {
            // Nothing happens when InitConstants.pathUrl is null.
            InitConstants.pathUrl?.also { url ->
                openGiftWrapPage(url)
            }
        }, {
            (activity?.application as App).appNavigation.openShippingPage()
        }
    )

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
        AddFavoriteRepository(callback = this@BasketFragment)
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
                    id = item.id,
                    favoriteState = true
                )
            )

            Helper.saveFavoriteToLocalDb(item, true)
        }
        // Runs even when the product was not found, sending empty strings and a price of
        // addVat(0.0, 0); stock.toString() on a null stock gives the text "null".
        InsiderAnalyticFunctions.addToFavorite(
            id = favoriteItem?.id ?: "",
            title = favoriteItem?.title ?: "",
            stock = favoriteItem?.stock.toString(),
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

    private var hopiSelectedCampaign: HopiDataModel.Campaign? = null
    private val HopiRequestCode: Int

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

    private var progressBar: ProgressBar? = null
    private val pickImageRequestCode: Int
    private var productId: String? = null

    /**
     * Fields of the personalization sheet; after a successful upload, the image URL is written
     * into the matching entry's value.
     */
    private var personalizationData: MutableList<PersonalizationItem>? = null
    /**
     * The field the picked image belongs to, matched by both index and type when the upload
     * returns.
     */
    private var selectedImageUploadPersonalization: PersonalizationItem? = null
    private var personalizationDialog: BottomSheetDialog? = null
    private var personalizationAdapter: PersonalizationAdapter? = null

    /**
     * Store selected picture positions for loading
     */
    private val selectedImagePositionList: ArrayList<Int> = ArrayList()

    override fun addToBasket(
        item: ProductItem,
        position: Int,
        openProductDetail: (ProductItem) -> Unit
    ) {
        addToCartDelegate.addToBasket(item, position, openProductDetail)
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
                        personalizationRepository.uploadImage(productId, "", file = file)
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
}
