/*
 * Shows the shopping basket: it loads the cart from one of two backend endpoints, fills
 * BasketAdapter, and changes one cart line's gift package flag and notes by posting that line to
 * the add-to-cart endpoint. After a successful update it calls loadData again, so the screen
 * always shows a fresh fetch and never a local edit. Two recommendation sources, Insider and a
 * Segmentify delegate, both write into the shared showcaseList and into one adapter row of type
 * segmentify_widget. Async callbacks check isRunning() or a null activity before they touch the
 * UI.
 */
package com.velvania.shopper.app_modules.basket

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.main.MainActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailFragment
import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.IndexItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.data.Data
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements the adapter, recycler, favorites, product detail, add-to-cart and Hopi campaign
 * callbacks itself, so those components call back into this fragment.
 */
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate, AddFavoriteCallback,
    ProductDetailCallback, BasketAdapter.BasketClickListener, BasketRecyclerViewListener, AddToCart,
    GetFavoritesCallback {

    /**
     * Set to true only after a non-empty Segmentify result is applied while the fragment is
     * running. While it is true, loadSegmentifyProductList returns at once.
     */
    private var isSegmentiftyLoadedBefore = false

    companion object {
        fun newInstance(): BasketFragment {
            return BasketFragment()
        }
    }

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
     * Shared by both recommendation sources. Insider results append to it only while it holds
     * fewer than two entries. A Segmentify result clears it and replaces its contents.
     */
    private var showcaseList: ArrayList<ProductDetailShowcaseModel>? = null
    /**
     * Built when the fragment is constructed, from favoriteItem and InitConstants.basketItems.
     * Each of the three lambdas forces the id non-null, so a null id from the adapter throws.
     */
    private var adapter: BasketAdapter =
        BasketAdapter(favoriteItem, InitConstants.basketItems, this, { id: String? ->
            Timber.i("Run: BasketRemoveItemClicked - productId:$id")
            deleteProductFromCart(
                id!!
            )
        }, { id: String? ->
            Timber.i("Run: BasketAddFavClicked - productId:$id")
            addToFavorite(
                id!!
            )
        }, { id: String? ->
            Timber.i("Run: BasketCargoTextClicked - productId:$id")
            // requireActivity throws if the fragment is detached, and the cast requires the host
            // to be MainActivity.
            productDetailFragment = ProductDetailFragment.newInstance(
                id!!,
                true
            )

            (requireActivity() as MainActivity).openWithContainer(R.id.main_holder, productDetailFragment!!)
        })
    /**
     * Sent as utm_source and utm_medium on cart requests. loadData replaces only the literal text
     * "null" with defaults and leaves a Kotlin null unchanged.
     */
    private var utmSource: String? = null
    private var utmMedium: String? = null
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
        VelvaniaApplication.basketSegmentifyDelegate?.getSegmentifyWidgetsForBasket(list) {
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
}
