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
package com.velvania.shopper.app_modules.basket

import android.view.View
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.coupon_game.CouponGameActivity
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragment
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.currencyTRYtoTL
import com.velvania.shopper.util.fetchServiceWithErrorHandling
import com.velvania.shopper.util.getLocaleValue
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.toArrayList
import es.dmoral.toasty.Toasty
import timber.log.Timber

/**
 * Implements the adapter's click and recycler callbacks plus the favorite, product detail and Hopi
 * delegates, so the same instance is handed to the adapter and to HopiSelectCampaignFragment.
 */
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate, AddFavoriteCallback,
    ProductDetailCallback, BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener, GetFavoritesCallback, AddToCart {
    
    // region [Variables]
    lateinit var binding: FragmentBasketBinding
    /**
     * Read by setLastViewedProducts through its lastViewedProducts value; accessing it before
     * assignment throws.
     */
    private lateinit var viewModel: BasketFragmentViewModel

    /**
     * Built when the fragment is constructed, over the shared InitConstants.basketItems list. The
     * three lambdas open the coupon game from the given object's activity, run the Hopi check and
     * refresh the address list size.
     */
    private var adapter =
        BasketAdapter(favoriteItem, InitConstants.basketItems, this, {
            it.activity?.let { activity ->
                CouponGameActivity.newInstance(activity)
            }
        }, {
            controlAndOpenHopi()
        }, {
            setAddressListSize()
        })

    /**
     * Its code is sent as campaign_code when the campaign picker opens; null sends no code.
     */
    private var hopiSelectedCampaign: HopiDataModel.Campaign? = null
    /**
     * Drives every check in onBuyButtonClicked; while null, repetition is never flagged and
     * price_general counts as 0.0.
     */
    private var cartResponseData: GetCartResponseItem? = null

    // endregion

    companion object {
        fun newInstance(): BasketFragment {
            return BasketFragment()
        }

        // Sends the checkout analytics, then warns about repeated products or the minimum
        // cart price, or starts the purchase.
        private fun onBuyButtonClicked(fragment: BasketFragment, view: View) {
            // The address list size is refreshed before any check, which is the same call the
            // adapter's third lambda makes.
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
                    totalCount = cartResponseData?.data?.cart_total_count?.toInt() ?: 0,
                    currency = cartResponseData?.data?.target_currency ?: "TL",
                    itemDataList = itemDataList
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
        /**
         * Follows the same path as the adapter's Hopi lambda.
         */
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
     * opens CouponGameActivity, which is the same action as the first constructor lambda.
     */
    private fun setListeners() {
        binding.loginButton.setOnClickListener { onLoginButtonClicked(this, it) }
        binding.buyButton.setOnClickListener { onBuyButtonClicked(this, it) }
        binding.hopiSigninLayout.setOnClickListener { onHopiSigninClicked(this, it) }
        binding.removeHopiCampaign.setOnClickListener { onRemoveHopiCampaignClicked(this, it) }
        binding.changeHopiCampaign.setOnClickListener { onChangeHopiCampaignClicked(this, it) }
        adapter.setKuponYagmuruClickListener {
            activity?.run {
                CouponGameActivity.newInstance(this)
            }
        }
        binding.emptyButtonActionHome.setOnClickListener { onEmptyButtonClicked(it) }
    }
}
