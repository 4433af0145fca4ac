/*
 * Adds favourite-list products to the cart, first letting the user pick variants in one or two
 * bottom-sheet dialogs when a product has them. setup must run first: it stores the context,
 * presenter and BasketAdapter, then builds both dialogs, their bindings and layout managers.
 * addToBasket either hands personalised items to the caller, sends a plain AddCartData, or checks
 * the per-row record in selectedVariantList and opens the first or second variant dialog. Variant
 * click callbacks fill shared fields (variantId, variant1Selected, variant2Selected, priceSell),
 * store them into the row's SelectedVariantBasket, write stock and selection text back into the
 * ProductItem and refresh that row through favoriteAdapter.
 */
package com.velvania.shopper.app_modules.add_to_cart

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.app_modules.alarm.AddStockAlarmCallback
import com.velvania.shopper.app_modules.alarm.AddStockAlarmRepository
import com.velvania.shopper.app_modules.basket.BasketAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.product_detail.adapter.VariantAdapter
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.FragmentSelectFirstVariantBinding
import com.velvania.shopper.databinding.FragmentSelectSecondVariantBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.extensions.gone
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Only one product is worked on at a time: productItem, the price fields and the selection flags
 * all belong to the row that was last opened, while selectedVariantList keeps each row's result.
 */
class AddToCartImpl : AddToCart, AddStockAlarmCallback {
    /**
     * Null until setup runs; every UI call below is null-safe, so nothing is drawn before then.
     */
    private var context: Context? = null
    private var presenter: ProductDetailPresenter? = null

    /**
     * Supplies favoriteItem, whose size sets the size of selectedVariantList, and favoriteAdapter,
     * which is notified after a row's item changes.
     */
    private var adapter: BasketAdapter? = null
    /**
     * Holds the adapter built by setupFirstVariantData only until addOrUpdateVariantItem moves it
     * into the row's record and sets this field back to null.
     */
    override var selectVariantAdapter: VariantAdapter? = null

    /**
     * Recomputed from the item on every addToBasket and openVariant call;
     * calculateProductSellPrice reads it.
     */
    private var displayVat = false
    private var variantList: List<VariantItem>? = null
    /**
     * The four layout managers are built once in setVariant. The first two serve the first
     * dialog's list and the last two serve the second dialog's list, one for image chips and one
     * for text chips.
     */
    private var dialogVariantImageLayoutManager: LinearLayoutManager? = null
    private var dialogVariantTextLayoutManager: FlexboxLayoutManager? = null
    private var dialogChildrenVariantImageLayoutManager: LinearLayoutManager? = null
    private var dialogChildrenVariantTextLayoutManager: FlexboxLayoutManager? = null

    private var variantChildrenList: List<VariantItem>? = null
    private var hasVariant = false

    /**
     * Always the opposite of displayVat after calculateProductSellPrice; setPrice passes it to
     * preparePriceText for the sale price.
     */
    private var showVatWord = false

    private lateinit var addStockAlarmPresenter: AddStockAlarmRepository

    private var productItem: ProductItem = ProductItem()

    /**
     * Written by calculateProductSellPrice and read by setPrice; priceNotDiscounted is the
     * struck-through price and the base for the discount percentage.
     */
    private var priceNotDiscounted: Double = 0.0
    private var priceSell: Double = 0.0
    /**
     * Set by imageVariantIsActive; when false, the text layout is used even if
     * InitConstants.variantAsPhoto is true.
     */
    private var firstImageVariantActive = true
    private var secondImageVariantActive = true
    /**
     * Working flags for the current dialog session; they reach the row's record only through
     * addOrUpdateVariantItem.
     */
    private var variant1Selected = false
    private var variant2Selected = false

    private var selectFirstVariantDialogBinding: FragmentSelectFirstVariantBinding? = null
    private var selectFirstVariantDialog: BottomSheetDialog? = null

    private var selectSecondVariantDialogBinding: FragmentSelectSecondVariantBinding? = null
    private var selectSecondVariantDialog: BottomSheetDialog? = null

    /**
     * Stock flag of the last clicked variant, used to switch between the select and notify
     * buttons.
     */
    private var inStockStatus: Boolean = true

    /**
     * Identity of the last clicked variant; variantId becomes the cart variant through the row
     * record and the subProductId of a stock alarm.
     */
    override var variantTypeId: String? = ""
    override var variantName: String? = ""
    override var variantId: String? = ""

    /**
     * One entry per favourite row, indexed by adapter position; setDefaultValue sizes it, and
     * indexing a position past its end throws.
     */
    override var selectedVariantList: ArrayList<SelectedVariantBasket> = arrayListOf()

    /**
     * Order matters: context must be stored before setVariant, which builds the dialogs only when
     * context is non-null. addStockAlarmPresenter is lateinit, so setupStockAlarm throws if setup
     * never ran.
     */
    override fun setup(
        context: Context,
        presenter: ProductDetailPresenter?,
        inflate: LayoutInflater,
        adapter: BasketAdapter
    ) {
        this.context = context
        this.presenter = presenter
        this.adapter = adapter

        // Passes this object as the callback, so alarm results come back to
        // stockAlarmCreatedSuccess and stockAlarmCreatedFailed.
        addStockAlarmPresenter = AddStockAlarmRepository(this)

        setVariant(inflate)
    }

    /**
     * Entry point from a row's cart button. Personalised items go to openProductDetail and get no
     * analytics. Other items fire itemAddedToCart only when they are actually added to the cart,
     * not when the variant path only opens a dialog.
     */
    override fun addToBasket(item: ProductItem, position: Int, openProductDetail: (ProductItem) -> Unit) {
        this.productItem = item
        // VAT is shown when the item asks for it ("1") or, for every item, when the app is
        // VipBrands.
        this.displayVat = item.display_vat == "1" || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands
        if (item.is_personalization_active) {
            openProductDetail.invoke(item)
        } else {
            // A product takes the variant path only when it has a non-empty variants list and
            // has_variant is "1". Otherwise it is added with an empty variant id and
            // min_order_count as the quantity.
            val isVariant = item.variants != null && item.variants?.isNotEmpty() == true && item.has_variant == "1"
            if (isVariant) {
                hasVariant(item, position)
            } else {
                presenter?.addToCart(
                    AddCartData(
                        item.id,
                        "",
                        item.min_order_count,
                        tag = "favoriler",
                        productItem = item
                    )
                )
                this.itemAddedToCart(item)
            }
        }
    }

    /**
     * Sends the item to Insider with a VAT-inclusive price and a quantity of productCount, falling
     * back to min_order_count. It then sends a string map of product code, a fixed "1" and the
     * same VAT-inclusive price through AnalyticsFunctions.
     */
    private fun itemAddedToCart(productItem: ProductItem) {
        InsiderAnalyticFunctions.itemAddedToCart(
            InsiderAnalyticFunctions.InsiderProductAnalyticData(
                productItem.id,
                productItem.title,
                productItem.category_name ?: "",
                productItem.image?.small ?: "",
                productItem.price_sell.addVat(productItem.vat),
                productItem.currency ?: "",
                productItem.productCount ?: productItem.min_order_count
            )
        )

        val optimizelyCustomEventMap: HashMap<String, String> = HashMap()
        optimizelyCustomEventMap["OM.pf"] = productItem.product_code.toString()
        optimizelyCustomEventMap["OM.pfu"] = "1"
        optimizelyCustomEventMap["OM.pfr"] = productItem.price_sell.addVat(productItem.vat).toString()
        AnalyticsFunctions.relatedCustomFavoritesAddEvent(optimizelyCustomEventMap)
    }

    /**
     * Opens a variant dialog directly for a row. For the first dialog it makes sure
     * selectedVariantList matches the row count. For the second it picks the children of the
     * variant whose type equals selectedFirstVariantItem.
     */
    override fun openVariant(isFirst: Boolean, item: ProductItem, position: Int) {
        this.productItem = item
        this.displayVat = item.display_vat == "1" || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands
        if (isFirst) {
            // A size mismatch rebuilds the whole list, which discards every row's earlier
            // selection, not only this row's.
            if (adapter?.favoriteItem == null || selectedVariantList.size != adapter?.favoriteItem?.size) {
                setDefaultValue(adapter?.favoriteItem?.size ?: 0)
            }
            // A stored adapter is reused so the row's earlier highlight stays. The layout choice
            // uses firstImageVariantActive as last computed, because imageVariantIsActive is not
            // called again on this path.
            if (selectedVariantList[position].selectVariantAdapter == null) {
                setupFirstVariantData(item, position)
            } else {
                val imageVariant = InitConstants.variantAsPhoto
                selectFirstVariantDialogBinding?.selectTitleTextView?.text = item.variant_feature1_title ?: ""
                selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                    setHasFixedSize(true)
                    layoutManager =
                        if (imageVariant == true && firstImageVariantActive) dialogVariantImageLayoutManager else dialogVariantTextLayoutManager
                    adapter = selectedVariantList[position].selectVariantAdapter
                }
                showBottomSheetDialog(1)
            }
        } else {
            // getCurrentListPosition falls back to 0, so with no first selection the first
            // variant's children are shown.
            variantChildrenList = item.variants?.get(getCurrentListPosition(item))?.children
            setupSecondVariantData(position)
        }
    }

    /**
     * Replaces the list with size blank entries, for example size 3 gives three records with both
     * flags false and no adapter. Size 0 gives an empty list because 1..0 is an empty range.
     */
    override fun setDefaultValue(size: Int) {
        selectedVariantList = arrayListOf()
        for (i in 1..size) {
            SelectedVariantBasket().apply {
                this.variant1Selected = false
                this.variant2Selected = false
                this.variantId = null
                this.selectVariantAdapter = null
            }.let {
                selectedVariantList.add(it)
            }
        }
    }

    /**
     * Replaces the row's record instead of editing it, and takes whatever the selectVariantAdapter
     * field holds at that moment. After a first-dialog click has cleared the field, a
     * second-dialog call stores a null adapter, so the next openVariant(true) rebuilds the first
     * list. Throws IndexOutOfBoundsException when position is not inside the list.
     */
    private fun addOrUpdateVariantItem(
        position: Int,
        variantId: String?,
        variant1Selected: Boolean,
        variant2Selected: Boolean
    ) {
        selectedVariantList[position] = SelectedVariantBasket().apply {
            this.variantId = variantId
            this.variant1Selected = variant1Selected
            this.variant2Selected = variant2Selected
            this.selectVariantAdapter = this@AddToCartImpl.selectVariantAdapter
        }
        selectVariantAdapter = null
    }

    /**
     * priceSell and the undiscounted price pass through Tool.addVat only when displayVat is set.
     * A zero undiscounted price sets priceNotDiscounted to 0.0, so no old price is shown.
     */
    private fun calculateProductSellPrice(sellPrice: Double, sellPriceDiscountedPrice: Double) {
        if (displayVat) {
            priceSell = Tool.addVat(sellPrice, productItem.vat)
            showVatWord = false
        } else {
            priceSell = sellPrice
            showVatWord = true
        }

        if (sellPriceDiscountedPrice != 0.0) {
            priceNotDiscounted = if (displayVat) Tool.addVat(sellPriceDiscountedPrice, productItem.vat) else sellPriceDiscountedPrice
        } else {
            priceNotDiscounted = 0.0
        }
    }

    /**
     * In stock shows the select button in both dialogs. Out of stock shows the notify button in
     * both, but only the first dialog's notify text and colour change. With positionDetail null
     * the tag colour is applied and the text is out_stock. With "hide" the translated tag, or
     * out_stock, is used. Any other value leaves the text as it was.
     */
    private fun changeSelectAndNotifyButtonVisibility(inStock: Boolean) {
        if (inStock) {
            selectFirstVariantDialogBinding?.selectVariantMaterialButton?.visibility = View.VISIBLE
            selectFirstVariantDialogBinding?.notifyMeButton?.visibility = View.GONE
            selectSecondVariantDialogBinding?.selectVariantMaterialButton?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.notifyMeButton?.visibility = View.GONE
        } else {
            val positionDetail = InitConstants.stockAlarmData?.positionDetail
            if (positionDetail != null) {
                if (positionDetail == "hide") {
                    if (Config.stockOutTagTranslation().isNotEmpty()) {
                        setupStockOutTagDataColor()
                        selectFirstVariantDialogBinding?.notifyMeButton?.text = Config.stockOutTagTranslation()
                    } else {
                        selectFirstVariantDialogBinding?.notifyMeButton?.text = context?.resources?.getString(R.string.out_stock)
                    }
                }
            } else {
                // firstly set out stock tag info color
                setupStockOutTagDataColor()
                selectFirstVariantDialogBinding?.notifyMeButton?.text = context?.resources?.getString(R.string.out_stock)
            }

            selectFirstVariantDialogBinding?.selectVariantMaterialButton?.visibility = View.GONE
            selectFirstVariantDialogBinding?.notifyMeButton?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.selectVariantMaterialButton?.visibility = View.GONE
            selectSecondVariantDialogBinding?.notifyMeButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the index of the first variant whose type equals selectedFirstVariantItem. For
     * example, types [S, M, L] with "M" selected give 1, and no selection or no match gives 0.
     */
    private fun getCurrentListPosition(product: ProductItem): Int {
        if (product.variants != null) {
            for (i in 0 until (product.variants?.size ?: 0)) {
                if (product.selectedFirstVariantItem != null && product.selectedFirstVariantItem == product.variants?.get(i)?.type) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * Three cases. When no row records exist yet, the first dialog opens, but with
     * autoSelectFirstVariant only if the first variant's typeId is "0". When both levels are
     * recorded for the row, the item is added with the stored variantId. Otherwise variantControl
     * opens whichever dialog is still missing.
     */
    private fun hasVariant(item: ProductItem, position: Int) {
        if (item.variants != null && item.variants!!.isNotEmpty() && item.variants?.size!! > 0) {
            if (selectedVariantList.isEmpty()) {
                if (InitConstants.autoSelectFirstVariant) {
                    if (item.variants?.get(0)?.typeId == "0") {
                        setupFirstVariantData(item, position)
                    }
                } else {
                    setupFirstVariantData(item, position)
                }
            } else if (selectedVariantList[position].variant1Selected && selectedVariantList[position].variant2Selected) {
                presenter?.addToCart(
                    AddCartData(
                        item.id,
                        selectedVariantList[position].variantId ?: "",
                        item.min_order_count,
                        tag = "favoriler",
                        productItem = item
                    )
                )
                this.itemAddedToCart(item)
            } else {
                variantControl(item, position)
            }
        }
    }

    /**
     * A list counts as image-capable only when variantAsPhoto is not false and every variant has a
     * typeImage. A null list, or an empty one since all() on nothing is true, gives true. Type 1
     * writes the first dialog's flag and any other value the second's.
     */
    private fun imageVariantIsActive(variantListData: List<VariantItem>?, type: Int) {
        val active = variantListData?.all { InitConstants.variantAsPhoto != false && !it.typeImage.isNullOrEmpty() } ?: true
        if (type == 1) firstImageVariantActive = active else secondImageVariantActive = active
    }

    /**
     * Nothing loads when context is null, the view is null or the URL is null or empty; Glide is
     * bound to the ImageView's own context.
     */
    private fun loadImageFromUrl(url: String?, imageView: ImageView?) {
        if (context != null && imageView != null && !url.isNullOrEmpty()) {
            Glide.with(imageView.context)
                .load(url)
                .apply(RequestOptions.fitCenterTransform())
                .into(imageView)
        }
    }

    /**
     * Renders the same prices into both dialogs. The discount is rounded: undiscounted 200 and
     * sell 150 give 200/100 = 2.0, then 150/2.0 = 75, so 100 - 75 = 25 and the text reads "%25"
     * followed by the discount word. The old price and the badge are hidden when sell is not below
     * undiscounted or is_display_discounted_active is "0".
     */
    private fun setPrice() {
        if (priceSell >= priceNotDiscounted || productItem.is_display_discounted_active == "0") {
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.GONE
        } else {
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.VISIBLE
            selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.VISIBLE
            val discountProductPrice = (priceNotDiscounted / 100.0)

            // Product Detail Item Discount Information Show
            val percentageOfDiscount = (100 - (priceSell / discountProductPrice)).roundToInt()
            if (percentageOfDiscount > 0 && InitConstants.hideDiscountPercentView == false) {
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.background = ColorsAndBackgrounds.detailDiscountActiveBackground
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.background = ColorsAndBackgrounds.detailDiscountActiveBackground
                val discount = context?.resources?.getString(R.string.discount)
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.text = "%$percentageOfDiscount\n$discount"
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.text = "%$percentageOfDiscount\n$discount"
            } else {
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.GONE
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility = View.GONE
            }
            val discountPrice = context?.let { priceNotDiscounted.preparePriceText(productItem.target_currency, false, it) }
            selectFirstVariantDialogBinding?.realPriceTextView?.text = discountPrice
            // The strike-through flag is OR-ed in and never cleared, so it stays set on these
            // views for later renders.
            selectFirstVariantDialogBinding?.realPriceTextView?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            selectSecondVariantDialogBinding?.realPriceTextView?.text = discountPrice
            selectSecondVariantDialogBinding?.realPriceTextView?.let { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        }
        val price = context?.let { priceSell.preparePriceText(productItem.target_currency, showVatWord, it) }
        // Prices are laid out left to right even in RTL languages; only their gravity moves to END
        // below.
        selectFirstVariantDialogBinding?.realPriceTextView?.textDirection = View.TEXT_DIRECTION_LTR
        selectSecondVariantDialogBinding?.realPriceTextView?.textDirection = View.TEXT_DIRECTION_LTR
        selectFirstVariantDialogBinding?.salePriceTextView?.textDirection = View.TEXT_DIRECTION_LTR
        selectSecondVariantDialogBinding?.salePriceTextView?.textDirection = View.TEXT_DIRECTION_LTR

        // RTL Check
        if (CustomerValues.isCurrentLanguageRTL()) {
            selectFirstVariantDialogBinding?.salePriceTextView?.gravity = Gravity.END
            selectFirstVariantDialogBinding?.realPriceTextView?.gravity = Gravity.END
            selectSecondVariantDialogBinding?.salePriceTextView?.gravity = Gravity.END
            selectSecondVariantDialogBinding?.realPriceTextView?.gravity = Gravity.END
        }

        // With a positive credit-card discount, the sale text becomes two lines, cash price and
        // card price, and the old price is hidden. Card price = priceSell - d*priceSell/100, so d
        // = 10 and priceSell 200 give 180.
        if ((InitConstants.creditCardSpecialDiscount ?: 0.0) > 0) {
            val priceCC = context?.let { (priceSell - ((InitConstants.creditCardSpecialDiscount ?: 0.0) * priceSell) / 100).preparePriceText(productItem.target_currency, false, it) }
            selectFirstVariantDialogBinding?.salePriceTextView?.maxLines = 2
            selectFirstVariantDialogBinding?.salePriceTextView?.typeface = Typeface.DEFAULT
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.salePriceTextView?.maxLines = 2
            selectSecondVariantDialogBinding?.salePriceTextView?.typeface = Typeface.DEFAULT
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            // Html.fromHtml with a mode flag exists only from API 24 (N); older devices use the
            // single-argument overload.
            val textInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<p>COD: " + price + " <br>" + "<font color='#e56b4e'>" +
                        "<b>CC\u00a0\u00a0 : " + priceCC +
                        "<b></font>" +
                        "</p>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml(
                    "<p>COD: " + price + " <br>" + "<font color='#e56b4e'>" +
                        "<b>CC\u00a0\u00a0 : " + priceCC +
                        "<b></font>" +
                        "</p>"
                )
            }

            // The plain text of the two-line price is kept on the item for other screens to read.
            productItem.currentProductPrice = textInfo.toString()
            selectFirstVariantDialogBinding?.salePriceTextView?.text = textInfo
            selectSecondVariantDialogBinding?.salePriceTextView?.text = textInfo
        } else {
            selectFirstVariantDialogBinding?.salePriceTextView?.text = price
            selectSecondVariantDialogBinding?.salePriceTextView?.text = price
        }
    }

    /**
     * Called once from setup. Dialogs and bindings exist only when context is non-null. The first
     * dialog is forced fully expanded each time it shows, while the second keeps the default peek
     * behaviour.
     */
    private fun setVariant(inflate: LayoutInflater) {
        context?.let {
            selectFirstVariantDialog = BottomSheetDialog(it, R.style.BottomSheetDialogTheme)
            selectFirstVariantDialogBinding = FragmentSelectFirstVariantBinding.inflate(inflate)
            selectFirstVariantDialog?.setOnShowListener { dialog ->
                val bottomSheetDialog = dialog as? BottomSheetDialog
                bottomSheetDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            selectSecondVariantDialog = BottomSheetDialog(it, R.style.BottomSheetDialogTheme)
            selectSecondVariantDialogBinding = FragmentSelectSecondVariantBinding.inflate(inflate)
        }

        selectFirstVariantDialogBinding?.apply {
            productBrandTextView.typeface = TypeFace.getBold()
            productTitleTextView.typeface = TypeFace.getMedium()
            realPriceTextView.typeface = TypeFace.getMedium()
            salePriceTextView.typeface = TypeFace.getBold()
            selectVariantMaterialButton.typeface = TypeFace.getBold()

            // Dynamic Colors
            selectVariantMaterialButton.setBackgroundColor(ColorsAndBackgrounds.detailAddtoCartColor)

            // Select and dismiss only close the sheet; the choice was already stored by the
            // adapter callback when the chip was tapped.
            dismissTheDialogLinearLayout.setOnClickListener { selectFirstVariantDialog?.dismiss() }
            selectVariantMaterialButton.setOnClickListener { selectFirstVariantDialog?.dismiss() }
            notifyMeButton.setOnClickListener {
                setupStockAlarm()
            }
        }

        selectSecondVariantDialogBinding?.apply {
            productBrandTextView.typeface = TypeFace.getBold()
            productTitleTextView.typeface = TypeFace.getMedium()
            realPriceTextView.typeface = TypeFace.getMedium()
            salePriceTextView.typeface = TypeFace.getBold()
            selectVariantMaterialButton.typeface = TypeFace.getBold()

            // Dynamic Colors
            selectVariantMaterialButton.setBackgroundColor(ColorsAndBackgrounds.detailAddtoCartColor)

            dismissTheDialogLinearLayout.setOnClickListener { selectSecondVariantDialog?.dismiss() }
            selectVariantMaterialButton.setOnClickListener { selectSecondVariantDialog?.dismiss() }
            notifyMeButton.setOnClickListener {
                setupStockAlarm()
            }
        }

        // Each RecyclerView needs its own LayoutManager instance, hence separate pairs per dialog.
        // Image chips sit in one horizontal row, and text chips wrap into rows from the start
        // edge.
        dialogVariantImageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dialogVariantTextLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.FLEX_START
        }
        dialogChildrenVariantImageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        dialogChildrenVariantTextLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.FLEX_START
        }
    }

    /**
     * Fills and shows the first dialog for the row at position. It starts from the item's base
     * prices and stock, then builds a VariantAdapter whose click callback records the choice.
     */
    private fun setupFirstVariantData(item: ProductItem, position: Int) {
        showMainProductInformation()
        // variantList is replaced only when has_variant is "1"; otherwise the previous item's list
        // stays and is still shown.
        hasVariant = item.has_variant == "1"
        if (hasVariant) {
            variantList = item.variants ?: arrayListOf()
            hasVariant = variantList?.isNotEmpty() == true
        }

        calculateProductSellPrice(item.price_sell, item.price_not_discounted)
        setPrice()

        changeSelectAndNotifyButtonVisibility(item.in_stock)

        imageVariantIsActive(variantList, 1)
        if (InitConstants.autoSelectFirstVariant || (variantList?.size ?: 0) < 2) {
            if (item.in_stock) {
                Timber.i(toString(), "autoVariantSelect aktif , ilk görsel yüklenmedi çünkü zaten otomatik seçilecek.")
            }
        }

        // Built fresh on every call. The field keeps it until the first click passes it to the row
        // record through addOrUpdateVariantItem.
        selectVariantAdapter =
            VariantAdapter(
                item.variant_feature1_selected ?: "",
                variantList?.toMutableList() ?: arrayListOf()
            ) { variantItem ->
                selectFirstVariantDialogBinding?.selectErrorMessageTextView?.gone()
                inStockStatus = variantItem.inStock
                changeSelectAndNotifyButtonVisibility(inStockStatus)

                // A first child with a non-empty type and a typeId other than "0" means a real
                // second level, so the second selector is shown with the item's stock. Otherwise
                // it is hidden and the first child's stock is used, or 0 when there are no
                // children.
                if (variantItem.children?.getOrNull(0)?.type != null && variantItem.children?.getOrNull(0)?.type != "" &&
                    variantItem.children?.getOrNull(0)?.typeId != "0" &&
                    variantItem.children?.isEmpty() == false
                ) {
                    updateFirstVariantData(position, View.VISIBLE, variantItem.type, inStockStatus, item.stock.toInt())
                } else {
                    val stockCount = variantItem.children?.firstOrNull()?.stock ?: 0
                    updateFirstVariantData(position, View.GONE, variantItem.type, inStockStatus, stockCount)
                }

                variant1Selected = true
                variantChildrenList = variantItem.children
                variantId = variantItem.variantId
                variantName = variantItem.type
                variantTypeId = variantItem.typeId
                updatePriceForVariant(variantItem.price, variantItem.priceNotDiscounted)

                // No children, or a first child with an empty type or typeId "0", completes the
                // selection here, using the first child's price if there is one. With a real
                // second level, a child already marked selected completes it with that child's id;
                // otherwise only the first level is recorded.
                if (!(variantChildrenList == null || variantChildrenList?.isEmpty() == true)) {
                    if (!(variantChildrenList?.getOrNull(0)?.type != null && variantChildrenList?.getOrNull(0)?.type != "") ||
                        variantChildrenList?.getOrNull(0)?.typeId == "0"
                    ) {
                        variant2Selected = true
                        updatePriceForVariant(
                            variantChildrenList?.getOrNull(0)?.price ?: 0.0,
                            variantChildrenList?.getOrNull(0)?.priceNotDiscounted ?: 0.0
                        )
                        addOrUpdateVariantItem(position, variantId, variant1Selected, variant2Selected)
                    } else {
                        val selectedItem = variantChildrenList?.firstOrNull { it.selected } ?: run {
                            variant2Selected = false
                            addOrUpdateVariantItem(position, variantId, variant1Selected, variant2Selected)
                            // Leaves only the click lambda, after storing a record with
                            // variant2Selected false, so the next cart tap opens the second
                            // dialog.
                            return@VariantAdapter
                        }

                        variant2Selected = true
                        variantId = selectedItem.variantId
                        variantName = selectedItem.type
                        variantTypeId = selectedItem.typeId
                        addOrUpdateVariantItem(position, variantId, variant1Selected, variant2Selected)
                    }
                } else {
                    variant2Selected = true
                    addOrUpdateVariantItem(position, variantId, variant1Selected, variant2Selected)
                }
            }

        val imageVariant = InitConstants.variantAsPhoto
        selectFirstVariantDialogBinding?.selectTitleTextView?.text = item.variant_feature1_title ?: ""
        selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
            setHasFixedSize(true)
            layoutManager = if (imageVariant == true && firstImageVariantActive) dialogVariantImageLayoutManager else dialogVariantTextLayoutManager
            adapter = selectVariantAdapter
        }

        showBottomSheetDialog(1)
    }

    /**
     * Relies on productItem and variantChildrenList set by the caller (openVariant or
     * variantControl). Its adapter is a local value that is never cached in the row record.
     */
    private fun setupSecondVariantData(position: Int) {
        showMainProductInformation()
        calculateProductSellPrice(productItem.price_sell, productItem.price_not_discounted)
        setPrice()

        changeSelectAndNotifyButtonVisibility(productItem.in_stock)

        val selectVariantAdapter = VariantAdapter(
            productItem.variant_feature2_selected ?: "",
            variantChildrenList?.toMutableList() ?: arrayListOf()
        ) { item ->
            selectFirstVariantDialogBinding?.selectErrorMessageTextView?.gone()
            selectSecondVariantDialogBinding?.selectErrorMessageTextView?.gone()
            inStockStatus = item.inStock
            changeSelectAndNotifyButtonVisibility(inStockStatus)

            // variant1Selected is reused from the shared field, so it reflects the last
            // first-dialog click in this object rather than this row's record.
            variant2Selected = true
            variantId = item.variantId
            variantName = item.type
            variantTypeId = item.typeId
            updatePriceForVariant(item.price ?: 0.0, item.priceNotDiscounted ?: 0.0)

            addOrUpdateVariantItem(position, variantId, variant1Selected, variant2Selected)
            updateSecondVariantData(position, item.type, inStockStatus, item.stock)
        }

        imageVariantIsActive(variantChildrenList, 2)
        val imageVariant = InitConstants.variantAsPhoto
        selectSecondVariantDialogBinding?.selectTitleTextView?.text = productItem.variant_feature2_title ?: ""
        selectSecondVariantDialogBinding?.selectRecyclerview?.apply {
            setHasFixedSize(true)
            layoutManager = if (imageVariant == true && secondImageVariantActive) dialogChildrenVariantImageLayoutManager else dialogChildrenVariantTextLayoutManager
            adapter = selectVariantAdapter
        }

        showBottomSheetDialog(2)
    }

    /**
     * A stock alarm is requested only when positionDetail is set and is not "hide". subProductId
     * is the last clicked variantId, which is "" before any click.
     */
    private fun setupStockAlarm() {
        if (InitConstants.stockAlarmData?.positionDetail != null && InitConstants.stockAlarmData?.positionDetail != "hide") {
            addStockAlarmPresenter.addStockAlarm(
                AddAlarmData().apply {
                    this.productId = productItem.id
                    this.subProductId = this@AddToCartImpl.variantId
                }
            )
        }
    }

    /**
     * A tag colour gives the first dialog's notify button a filled background, white text and no
     * stroke; without one it gets a stroke width of 2. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private fun setupStockOutTagDataColor() {
        val color = InitConstants.stockOutTagData?.color
        if (InitConstants.stockOutTagData != null) {
            if (color != null) {
                selectFirstVariantDialogBinding?.notifyMeButton?.strokeWidth = 0
                selectFirstVariantDialogBinding?.notifyMeButton?.setTextColor(Color.WHITE)
                selectFirstVariantDialogBinding?.notifyMeButton?.setBackgroundColor(Color.parseColor(color.addSharp()))
            } else {
                selectFirstVariantDialogBinding?.notifyMeButton?.strokeWidth = 2
            }
        } else {
            selectFirstVariantDialogBinding?.notifyMeButton?.strokeWidth = 2
        }
    }

    /**
     * The same root view is set as content on every show; dialog types other than 1 and 2 do
     * nothing.
     */
    private fun showBottomSheetDialog(dialogType: Int) {
        when (dialogType) {
            1 -> {
                selectFirstVariantDialogBinding?.root?.let {
                    selectFirstVariantDialog?.apply {
                        setContentView(it)
                        show()
                    }
                }
            }
            2 -> {
                selectSecondVariantDialogBinding?.root?.let {
                    selectSecondVariantDialog?.apply {
                        setContentView(it)
                        show()
                    }
                }
            }
        }
    }

    /**
     * Fills brand, title and image in both dialogs from productItem. When showProductBrand is
     * null, the brand view keeps whatever visibility it had.
     */
    private fun showMainProductInformation() {
        if (InitConstants.showProductBrand != null) {
            if (productItem.brand.isNotEmpty() && InitConstants.showProductBrand == true) {
                selectFirstVariantDialogBinding?.productBrandTextView?.visibility = View.VISIBLE
                selectFirstVariantDialogBinding?.productBrandTextView?.text = productItem.brand
                selectSecondVariantDialogBinding?.productBrandTextView?.visibility = View.VISIBLE
                selectSecondVariantDialogBinding?.productBrandTextView?.text = productItem.brand
            } else {
                selectFirstVariantDialogBinding?.productBrandTextView?.visibility = View.GONE
                selectSecondVariantDialogBinding?.productBrandTextView?.visibility = View.GONE
            }
        }

        if (productItem.title.isNotEmpty()) {
            selectFirstVariantDialogBinding?.productTitleTextView?.visibility = View.VISIBLE
            selectFirstVariantDialogBinding?.productTitleTextView?.text = productItem.title
            selectSecondVariantDialogBinding?.productTitleTextView?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.productTitleTextView?.text = productItem.title
        } else {
            selectFirstVariantDialogBinding?.productTitleTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.productTitleTextView?.visibility = View.GONE
        }

        productItem.image?.small?.let { smallImage ->
            loadImageFromUrl(smallImage, selectFirstVariantDialogBinding?.productImageView)
            loadImageFromUrl(smallImage, selectSecondVariantDialogBinding?.productImageView)
        }
    }

    /**
     * Writes the first-level choice and stock text into the shared ProductItem, the object the row
     * shows, then refreshes that row. A stock count at or below productRunningOutCount gets
     * running_out: with a threshold of 5, a count of 3 shows it and 10 clears it.
     */
    private fun updateFirstVariantData(
        position: Int,
        visibility: Int,
        selectedVariant: String?,
        stockStatus: Boolean,
        stockCount: Int
    ) {
        // The translated stock-out tag, when not empty, overrides the out_stock resource.
        var outStockTextLocalised = context?.resources?.getString(R.string.out_stock)

        if (Config.stockOutTagTranslation().isNotEmpty()) {
            outStockTextLocalised = Config.stockOutTagTranslation()
        }

        val data = if (stockStatus) {
            val stockCountStatus = if (stockCount <= InitConstants.productRunningOutCount) {
                context?.resources?.getString(R.string.running_out)
            } else {
                null
            }

            productItem.selectedFirstVariantItem = selectedVariant
            productItem.stockStatusText = stockCountStatus
            productItem.in_stock = true
            productItem
        } else {
            productItem.selectedFirstVariantItem = selectedVariant
            productItem.stockStatusText = outStockTextLocalised
            productItem.in_stock = false
            productItem
        }

        data.selectedVariantStock = stockCount
        data.secondVariantVisibility = visibility
        adapter?.favoriteAdapter?.notifyItemChanged(position)
    }

    /**
     * A null price changes nothing. A price of 0.0 falls back to the item's base prices, and any
     * other price replaces them, with a null undiscounted price treated as 0.0.
     */
    private fun updatePriceForVariant(price: Double?, priceNotDiscounted: Double?) {
        if (price != null) {
            if (price == 0.0) {
                calculateProductSellPrice(productItem.price_sell, productItem.price_not_discounted)
            } else {
                calculateProductSellPrice(price, priceNotDiscounted ?: 0.0)
            }
            setPrice()
        }
    }

    /**
     * Same stock logic as updateFirstVariantData, but it records the second-level choice and
     * leaves secondVariantVisibility unchanged.
     */
    private fun updateSecondVariantData(position: Int, selectedVariant: String?, stockStatus: Boolean, stockCount: Int) {
        var outStockTextLocalised = context?.resources?.getString(R.string.out_stock)

        if (Config.stockOutTagTranslation().isNotEmpty()) {
            outStockTextLocalised = Config.stockOutTagTranslation()
        }

        val data = if (stockStatus) {
            val stockCountStatus = if (stockCount <= InitConstants.productRunningOutCount) {
                context?.resources?.getString(R.string.running_out)
            } else {
                null
            }

            productItem.selectedSecondVariantItem = selectedVariant
            productItem.stockStatusText = stockCountStatus
            productItem.in_stock = true
            productItem
        } else {
            productItem.selectedSecondVariantItem = selectedVariant
            productItem.stockStatusText = outStockTextLocalised
            productItem.in_stock = false
            productItem
        }

        data.selectedVariantStock = stockCount
        adapter?.favoriteAdapter?.notifyItemChanged(position)
    }

    override fun stockAlarmCreatedSuccess(message: String) {
    }

    override fun stockAlarmCreatedFailed(message: String) {
    }

    /**
     * Opens the first dialog when the row has no first choice, otherwise the second. When both are
     * set nothing opens, because hasVariant handles that case before calling here.
     */
    private fun variantControl(item: ProductItem, position: Int) {
        if (item.variants != null) {
            if (!selectedVariantList[position].variant1Selected) {
                setupFirstVariantData(item, position)
            } else if (!selectedVariantList[position].variant2Selected) {
                // Takes the children of the variant matched by getCurrentListPosition, index 0
                // when nothing matches.
                variantChildrenList = item.variants!![getCurrentListPosition(item)].children
                setupSecondVariantData(position)
            }
        }
    }

    /**
     * Per-row result: the chosen variant id, which levels are done and the first-dialog adapter
     * kept for reuse by openVariant.
     */
    data class SelectedVariantBasket(
        var variantId: String? = "",
        var variant1Selected: Boolean = false,
        var variant2Selected: Boolean = false,
        var selectVariantAdapter: VariantAdapter? = null
    )
}
