/*
 * Refreshes the shopping-basket screen from a cart response and wires every user action on it. Run
 * is the single entry point: it takes a GetCartResponseItem, fills the shared BasketAdapter's item
 * list, shows the price summary or the empty-cart state, binds the adapter's click listeners to
 * service calls, and then sends analytics events. The adapter, binding and several fields
 * (selected campaign, personalization data, coupon code) are shared state that later callbacks
 * read after Run has set them. The binding must be assigned before Run is called.
 */
package com.velvania.shopper.app_modules.basket

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.IntentHelper
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.decimalFormatWithZero
import com.velvania.shopper.util.extensions.setBackgroundTint
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.setPriceText
import com.velvania.shopper.util.toArrayList
import com.velvania.shopper.util.toFixedWithFormat
import es.dmoral.toasty.Toasty
import timber.log.Timber

/**
 * Acts as the delegate for the adapter, dialogs and add-to-cart callbacks, so the listener objects
 * built in Run can call back into fragment methods such as countService and selectCampaignService.
 */
class BasketFragment : BaseFragment(),
    HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback,
    ProductDetailCallback,
    BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener,
    AddToCart,
    GetFavoritesCallback {

    /**
     * Must be set before Run runs, since Run writes to binding views on every path.
     */
    lateinit var binding: FragmentBasketBinding

    /**
     * Kept across Run calls and cleared in Run whenever the data.hopi block is not both signed in
     * and already holding a selection.
     */
    private var hopiSelectedCampaign: HopiDataModel.Campaign? = null
    /**
     * When true, the remarketing event in Run sends an empty "OM.pb" value instead of the customer
     * code.
     */
    private var isChangeBasket = false

    /**
     * Set by the favor-coupon handler: emptied when a coupon price already exists, otherwise
     * filled with the offered favor_coupon before the coupon dialog opens.
     */
    var CouponCode = ""
    /**
     * Holds the id of the last product opened from the cart list, or "" when the item had no id.
     */
    private var onRestartProductId = ""
    /**
     * Collects the positions, within the filtered personalization options, of options whose type
     * is "image_upload".
     */
    private val selectedImagePositionList = arrayListOf<Int>()

    /**
     * The cart row whose personalization sheet was opened last; together with productId and
     * personalizationData it is stored in fields because addToCartService is called without
     * arguments.
     */
    private var mData: GetCartResponseItem.DataBean.ProductsBean? = null
    /**
     * Holds the response after setPersonalizationPrice, not the raw item; the clear-cart button
     * and the general price sent to analytics read from this copy.
     */
    private var cartResponseData: GetCartResponseItem? = null
    private var productId: String? = null
    /**
     * Taken from data.campaign_product_id, with 0 when absent; 0 blocks the add-to-basket dialog
     * in Run.
     */
    private var campaignProductId = 0

    /**
     * Points at the progress bar inside the most recently inflated personalization bottom sheet.
     */
    private var progressBar: ProgressBar? = null
    private var personalizationDialog: BottomSheetDialog? = null
    private var personalizationAdapter: PersonalizationAdapter? = null

    private var personalizationData: List<PersonalizationItem>? = null

    /**
     * One-shot gate for the campaign add-to-basket dialog: Run sets it back to false as soon as
     * the dialog is added.
     */
    private var isCampaign: Boolean = false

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
                        cartTotalPrice = item.data?.price_general ?: 0.0,
                        targetCurrency = item.data?.target_currency ?: "TL",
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
            binding.emptyCart.setOnClickListener { onEmptyCartClick(this, it) }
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
            val products = item?.data?.products?.map { it.toProductItem() } ?: emptyList()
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
                        productCode = it.id ?: "",
                        productName = it.title ?: "",
                        productCategory = "Key is not supported",
                        imageUrl = it.image?.small ?: "",
                        unitPrice = it.price_sell?.addVat(it.vat ?: 0)?.toFixedWithFormat(2) ?: 0.0,
                        currencySymbol = it.target_currency ?: "",
                        number = 1.0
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

    /**
     * Created when the fragment is constructed, before Run. The lambdas read the adapter property
     * only when invoked, so they can refer to the adapter being built without reading an unset
     * value.
     */
    private var adapter: BasketAdapter =
        BasketAdapter(
            favoriteItem,
            InitConstants.basketItems,
            this,
            { b, c -> adapter.favoriteItem(b, c) },
            { a, b, c -> adapter.switchChanged(a, b, c) },
            { b, c -> adapter.addToFavorites(b, c) }
        )

    companion object {

        // Creates a new fragment with no arguments; all data arrives later through Run.
        @JvmStatic
        fun newInstance(): BasketFragment {
            return BasketFragment()
        }
    }
}
