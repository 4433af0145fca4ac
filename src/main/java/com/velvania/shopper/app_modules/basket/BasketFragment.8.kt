/*
 * Drives the shopping cart screen. A BasketAdapter built from InitConstants.basketItems and
 * favoriteItem sends its clicks back here through lambdas that add recommended products via
 * BasketFragmentViewModel, toggle favorites, or open coupon and cart-detail dialogs. When
 * InitConstants.openCartInWebview is set, a WebView is configured with a JavaScript bridge whose
 * cart counts are republished on RxBus. Coupon codes arrive from DiscountCouponDialogFragment
 * results and CartCouponCodeEvent, are stored in CouponCode and trigger loadData(""). LiveData
 * observers on viewModel drive the loading indicator, clear-all handling and last-viewed products,
 * and failure paths show a CustomDialog only while isRunning().
 */
package com.velvania.shopper.app_modules.basket

import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.Translation
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.KuponYagmuru
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import kotlinx.parcelize.Parcelize
import timber.log.Timber

/**
 * Acts as the listener for the adapter, the favorite and add-to-cart callbacks and the campaign
 * selection delegate, so results from all of them meet in this one fragment.
 */
class BasketFragment : BaseFragment(),
    HopiSelectCampaignFragmentDelegate, AddFavoriteCallback, ProductDetailCallback,
    BasketAdapter.BasketClickListener, BasketRecyclerViewListener, AddToCart,
    GetFavoritesCallback {
    lateinit var binding: FragmentBasketBinding
    /**
     * Must be assigned before any recommended product is clicked, because the adapter lambdas call
     * viewModel.addToCart directly.
     */
    private lateinit var viewModel: BasketFragmentViewModel
    /**
     * Built when the fragment is constructed: `this` receives basket clicks, and the three lambdas
     * handle light-cart item clicks, recommended product adds and favorite toggles, in that order.
     */
    private var adapter = BasketAdapter(
        favoriteItem,
        InitConstants.basketItems,
        this,
        {
            // Throws ClassCastException if the adapter passes anything other than a CartLightItem
            // here.
            it as CartLightItem
            // The same click means two things: on the cart page it opens the coupons dialog, on
            // any other child page it opens the detail dialog for the tapped item.
            if (currentFragment is CartPageFragment)
                showDiscountCouponDialog(getString(R.string.order_summary_coupons_and_promotions))
            else
                showLightCartDetailDialog(it)
        },
        { recommendedProduct ->

            when (recommendedProduct) {
                is PersonalizationItem -> {
                    // With personalization on, the dialog collects the options first; otherwise
                    // the product is added at once with quantity 1 and the item itself passed as
                    // the last argument.
                    if (InitConstants.personalizationEnabled) {
                        val dialog = RecommendedProductPersonalizationDialog(
                            requireActivity(),
                            recommendedProduct, recommendedProduct
                        )
                        dialog.show()
                    } else {
                        // The current indicator is hidden before the BaseFragment loading state is
                        // switched on, so the add request starts with a fresh loading state.
                        hideLoading()
                        super.setLoading(true)
                        viewModel.addToCart(
                            requireContext(),
                            recommendedProduct.productId,
                            1F,
                            null,
                            recommendedProduct
                        )
                    }
                }
                else -> {

                    hideLoading()
                    super.setLoading(true)
                    // Non-personalization products are always added with quantity 1 and null for
                    // both optional arguments.
                    viewModel.addToCart(
                        requireContext(),
                        recommendedProduct.productId,
                        1F,
                        null,
                        null
                    )
                }
            }


        },
        { shoppingListDatum, fastClick -> addOrRemoveFavorite(shoppingListDatum, fastClick) }
    )
    lateinit var adapter1: BasketAdapter
    /**
     * Read by LayoutSpanSizeLookup; while it is null, header rows take a single span.
     */
    var layoutManager: GridLayoutManager? = null
    private var personalizationData: MutableList<PersonalizationItem>? = null

    private var personalizationAdapter: PersonalizationAdapter? = null

    private var progressBar: ProgressBar? = null

    /**
     * Holds the active coupon, with an empty string meaning none. It is set from the dialog result
     * and from CartCouponCodeEvent, and cleared after a successful remove-all.
     */
    var CouponCode = ""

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
            rxSetCartCouponCode()
            // The item count is the size of viewModel.adapterData and the unique count comes from
            // viewModel.uniqueProductsCount. The coupon code travels with the event so listeners
            // see it.
            val cartCountChangeData = CartCountChangeData(
                viewModel.adapterData.size.toDouble(), false, viewModel.uniqueProductsCount.toDouble(),
                couponCode = couponCode.toString()
            )
            RxBus.publish(Events.CartCountChanged(cartCountChangeData))
        }
    }

    //*** kupon kodu değişimi için
    private fun rxSetCartCouponCode() {
        // Each event replaces CouponCode and reloads the cart with an empty product id, so the new
        // coupon is applied to freshly loaded data.
        RxBus.listen(Events.CartCouponCodeEvent::class.java).subscribe {
            CouponCode = it.couponCode
            loadData("")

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
     * The adapter wraps this in a lambda, so the property is read at click time. Because this
     * initializer runs after the adapter's, passing the property directly there would capture
     * null. The fastClick argument is ignored.
     */
    private val addOrRemoveFavorite: (ShoppingListDatum, fastClick: Boolean) -> Unit =
        addOrRemoveFavorite@{ shoppingListDatum, _ ->
            if (shoppingListDatum is CartReadyProductModel) {
                // A product already in favoriteItem, matched by productId, is removed; otherwise,
                // including when favoriteItem is null, it is added using its name or "".
                val product =
                    favoriteItem?.firstOrNull { it.productId == shoppingListDatum.productId }
                if (product != null) {
                    removeProductFromFavorite(product)
                } else {
                    addToFavorites(
                        shoppingListDatum.productName ?: "",
                        shoppingListDatum.productId
                    )
                }
                // Stops before touching child fragment views once this fragment is no longer
                // attached.
                if (!isAdded)
                    return@addOrRemoveFavorite
                // Only the currently shown child page is refreshed, and its adapter is assumed to
                // be a BasketAdapter.
                if (currentFragment is CartPageFragment) {
                    ((currentFragment as CartPageFragment).rvProducts?.adapter as BasketAdapter).notifyDataSetChanged()
                } else if (currentFragment is YouMightLikeFragment) {
                    ((currentFragment as YouMightLikeFragment).binding.recyclerViewBasket.adapter as BasketAdapter).notifyDataSetChanged()
                }
            }
        }

    /**
     * Makes header rows fill the whole grid row, while every other row takes one span.
     */
    inner class LayoutSpanSizeLookup(private val adapter: BasketAdapter) :
        GridLayoutManager.SpanSizeLookup() {

        /**
         * The argument is the adapter position, passed straight to isHeader.
         */
        override fun getSpanSize(size: Int): Int {

            return if (adapter.isHeader(size))
                // With spanCount 2, a header gets span 2 and each product gets 1, so products sit
                // two per row.
                layoutManager?.spanCount ?: 1
            else
                1
        }
    }

    inner class MyItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // The outRect is reused between calls, so it is zeroed first to keep offsets from an
            // earlier view.
            outRect.set(0, 0, 0, 0)
            // The last adapter item never gets an offset.
            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) return
            // Only views containing R.id.b get a right offset of margin_m, and the one at position
            // 2 also gets a bottom offset of line_separator_thickness_5. Both values are converted
            // by Utils.dp2px.
            if (view.findViewById<View>(R.id.b) != null) outRect.set(
                0,
                0,
                Utils.dp2px(requireContext(), R.dimen.margin_m).toInt(),
                if (parent.getChildAdapterPosition(view) == 2) Utils.dp2px(requireContext(), R.dimen.line_separator_thickness_5).toInt() else 0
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

    inner class MyWebViewClient : WebViewClient() {
        @Deprecated("")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every navigated URL is loaded in this same WebView.
            view.loadUrl(url)
            return false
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

    private fun setListeners() {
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

    private fun logOutAndGoLoginActivity() {
        // Customer values are cleared before login opens, so the login screen starts from a
        // logged-out state.
        CustomerValues.logout()
        goLogin()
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

    private fun AddToCartClicked(productDetailResponse: GetProductDetailResponse?, productId: String, count: Float) {
        // The buy button is made clickable again first, since addProductToCart disabled it before
        // calling this.
        binding.buyButton.isClickable = true
        hideLoading()
        if (productDetailResponse?.success == true) {
            val cartProductsUpdate = BasketProductsUpdate(
                productId, count, null
            )
            // The basket product update is published before the count change, so listeners refresh
            // product rows before badges.
            RxBus.publish(Events.BasketProductsUpdate(cartProductsUpdate))
            // A missing totalCartCount publishes 0.0.
            val cartCountChangeData = CartCountChangeData(productDetailResponse.data?.totalCartCount ?: 0.0, false)
            RxBus.publish(Events.CartCountChanged(cartCountChangeData))
            productDetailResponse.data?.let {
                // The virtual-price flag is true only when the virtual currency feature is on and
                // the product has virtual pricing.
                InsiderAnalyticFunctions.productAddToCart(
                    it, productDetailResponse.data?.purchasableCount
                        ?: 0f, InitConstants.virtualCurrencyEnabled && it.virtualPriceStatus == true
                )
            }

            // you might like
            if (InitConstants.ProductDetailYouMightLikePresence) {
                // The you-might-like lists on product detail and basket are refreshed only when
                // each feature is present.
                RxBus.publish(Events.ProductDetailYouMightLikeUpdate(true))
            }
            if (InitConstants.basketYouMightLikePresence) {

                RxBus.publish(Events.BasketRecommendedProductsUpdate())
            }
        } else {
            val activity = activity
            // The error dialog is skipped when the fragment is detached or not running.
            if (activity != null && isRunning()) {
                val dialog = CustomDialog(activity)
                dialog.setPositiveButtonText(getString(R.string.ok))
                dialog.setPositiveButtonClick {
                    dialog.dismiss()
                    binding.buyButton.isClickable = true
                }
                dialog.setMyTitle(getString(R.string.error))
                dialog.setContent(productDetailResponse?.message?.getApiMessage())
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    private fun tryAgainAddToCart(productDetailResponse: GetProductDetailResponse?, productId: String, count: Float) {
        binding.buyButton.isClickable = true
        hideLoading()
        activity?.let { activity ->
            if (isRunning()) {
                val dialog = CustomDialog(activity)
                dialog.setPositiveButtonText(getString(R.string.try_again))
                dialog.setNegativeButtonText(getString(R.string.cancel))
                dialog.setPositiveButtonClick {
                    binding.buyButton.isClickable = true
                    dialog.dismiss()
                }
                dialog.setNegativeButtonClick {
                    dialog.dismiss()
                    // Cancelling the add-to-cart failure finishes the hosting activity.
                    Tool.finishActivity(activity)
                }
                dialog.setMyTitle(getString(R.string.unsuccessful))
                dialog.setContent(isNetworkOrOtherErrorMessage())
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    override fun addProductToCart(
        view: View?, productDetailResponse: GetProductDetailResponse?,
        productId: String?, count: Float
    ) {
        // The buy button is disabled and loading shown before delegating, and AddToCartClicked
        // reverses both. A null productId becomes "".
        binding.buyButton.isClickable = false
        showLoading()
        AddToCartClicked(productDetailResponse, productId ?: "", count)
    }

    override fun addToCartClicked(productDetailResponse: GetProductDetailResponse?,
                                  productId: String, count: Float)
    {

    }



    override fun setData(data: BasketData) {

    }

    override fun setDataBasketPage(data: GetCartResponseItem?) {

    }

}
