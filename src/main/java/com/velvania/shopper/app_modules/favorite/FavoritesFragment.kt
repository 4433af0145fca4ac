/*
 * Shows the signed-in user's favourite products in a searchable list and lets them remove an item,
 * open its detail page, add it to the cart, pick its variants in two bottom-sheet dialogs, or ask
 * for a stock alarm. onCreateView builds the views and creates the three repositories with this
 * fragment as their callback target. run() then picks the logged-in or logged-out layout, and the
 * logged-in path asks the presenter for the list; its callbacks refill localeList, which
 * FavoritesAdapter wraps and filters. Per-row variant picks live in selectedVariantList, indexed
 * by filtered position, and must be rebuilt by setDefaultValue whenever the filtered rows change.
 * Both dialogs share productItem, the price fields and the variant fields set by the last row
 * click. RxBus subscriptions keep the list in step with favourite and variant changes made on
 * other screens.
 */
package com.velvania.shopper.app_modules.favorite

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.app_modules.add_to_cart.AddToCartCallback
import com.velvania.shopper.app_modules.alarm.AddStockAlarmCallback
import com.velvania.shopper.app_modules.alarm.AddStockAlarmRepository
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.similar_products.SimilarProductsBottomSheetFragment
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.login_logout.UserLogoutCallback
import com.velvania.shopper.app_modules.login_logout.UserLogoutRepository
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.adapter.VariantAdapter
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.databinding.EmptyFavoriteListBinding
import com.velvania.shopper.databinding.FragmentFavoritesBinding
import com.velvania.shopper.databinding.FragmentSelectFirstVariantBinding
import com.velvania.shopper.databinding.FragmentSelectSecondVariantBinding
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.model.data.AddAlarmData
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.extension.toFavoriteModel
import com.velvania.shopper.model.extension.toProductItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.preparePriceText

import es.dmoral.toasty.Toasty

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each repository created in onCreateView receives this fragment and reports back through one of
 * these four callback interfaces.
 */
class FavoritesFragment : BaseFragment(), GetFavoritesCallback, UserLogoutCallback,
    AddToCartCallback, AddStockAlarmCallback {

    /**
     * Assigned in onCreateView before any dialog can exist, so setupStockAlarm never touches it
     * uninitialised.
     */
    private lateinit var addStockAlarmPresenter: AddStockAlarmRepository
    /**
     * Set together with clickedExtraMenuItem by openProductMenu and read by deleteFavoriteItem; it
     * is an index into the adapter's filtered list, not into localeList.
     */
    private var clickedExtraMenuItemPosition: Int? = null
    private var clickedExtraMenuItem: ProductItem? = null
    private lateinit var userLogoutPresenter: UserLogoutRepository
    /**
     * Stays null when setViews runs without a context, so every use goes through a safe call and
     * is then a no-op.
     */
    private var selectFirstVariantDialog: BottomSheetDialog? = null
    lateinit private var binding: FragmentFavoritesBinding
    private var favoriteViewModel: FavoriteViewModel? = null
    lateinit private var presenter: FavoritesPresenter
    private var hasPersonalization: Boolean = false
    /**
     * Holds the first-feature adapter built by setupFirstVariantData until addOrUpdateVariantItem
     * copies it into the row's SelectedVariant and clears it.
     */
    private var selectVariantAdapter: VariantAdapter? = null

    companion object {
        fun newInstance(): FavoritesFragment = FavoritesFragment()
    }

    /**
     * Replaces the entry at position with a fresh SelectedVariant and then clears
     * selectVariantAdapter. The list must already hold that index, or the indexed assignment
     * throws; setDefaultValue sizes it. Because the field is cleared after each store, a later
     * store for the same row, such as a second-variant pick, saves a null adapter, and the next
     * first-variant tap then rebuilds it through setupFirstVariantData.
     */
    private fun addOrUpdateVariantItem(
        position: Int, vId: String?, v1Selected: Boolean,
        v2Selected: Boolean
    ) {
        val variant = SelectedVariant()
        variant.variantId = vId
        variant.variant1Selected = v1Selected
        variant.variant2Selected = v2Selected
        variant.selectVariantAdapter = selectVariantAdapter
        selectedVariantList[position] = variant
        selectVariantAdapter = null
    }

    /**
     * Always 0 here; openLoginActivity passes it to the login screen as the "request_code" extra.
     */
    private var loginRequestCode: Int = 0
    /**
     * Chosen on every row click: true when the item's display_vat is "1" or the app config names
     * one particular app. It decides whether calculateProductSellPrice adds VAT to the sell price.
     */
    private var displayVat: Boolean = false
    private var selectFirstVariantDialogBinding: FragmentSelectFirstVariantBinding? = null
    private var selectSecondVariantDialogBinding: FragmentSelectSecondVariantBinding? = null
    /**
     * Working flags for the dialog that is open now; addOrUpdateVariantItem copies them into
     * selectedVariantList at favoritesAdapterItemPosition.
     */
    private var variant1Selected: Boolean = false
    private var variant2Selected: Boolean = false
    private var selectSecondVariantDialog: BottomSheetDialog? = null
    /**
     * The VAT-included list price used for the struck-through price and the discount rate;
     * calculateProductSellPrice leaves it unchanged when given 0.0.
     */
    private var priceNotDiscounted = 0.0
    /**
     * Always the opposite of displayVat after calculateProductSellPrice, and passed to
     * preparePriceText for the sale price.
     */
    private var showVatWord: Boolean = false
    private var priceSell = 0.0
    /**
     * The children of the chosen first variant; setupSecondVariantData lists them in the second
     * sheet.
     */
    private var variantChildrenList: List<VariantItem>? = null
    /**
     * Makes the login-required toast in setupStockAlarm appear only once per fragment instance,
     * while the login screen still opens every time.
     */
    private var stockAlarmLoginMessageDisplayed = false
    /**
     * One layout manager per dialog and mode: horizontal for image variants, wrapping flexbox rows
     * for text variants. A RecyclerView layout manager can be attached to only one RecyclerView at
     * a time, so the two dialogs each get their own.
     */
    private var dialogVariantImageLayoutManager: LinearLayoutManager? = null
    private var dialogVariantTextLayoutManager: FlexboxLayoutManager? = null
    private var dialogChildrenVariantImageLayoutManager: LinearLayoutManager? = null
    private var dialogChildrenVariantTextLayoutManager: FlexboxLayoutManager? = null

    /**
     * Sets priceSell to the sell price, with VAT added only when displayVat is true, and sets
     * showVatWord to the opposite. The list price gets VAT added only when displayVat is true too.
     * buyPrice is accepted but takes no part in the result.
     */
    private fun calculateProductSellPrice(
        sellPrice: Double,
        buyPrice: Double,
        sellPriceDiscountedPrice: Double
    ) {
        if (displayVat) {
            priceSell = Tool.addVat(sellPrice, productItem.vat)
            showVatWord = false
        } else {
            priceSell = sellPrice
            showVatWord = true
        }

        // A zero list price means none was given, and priceNotDiscounted becomes 0.0, so no old
        // price is shown.
        if (sellPriceDiscountedPrice != 0.0) {
            priceNotDiscounted = if (displayVat) Tool.addVat(sellPriceDiscountedPrice, productItem.vat) else sellPriceDiscountedPrice
        } else {
            priceNotDiscounted = 0.0
        }
    }

    /**
     * Shared with FavoritesAdapter by reference, so the load callbacks clear and refill it and
     * then call notifyDataSetChanged. Row positions come from the adapter's own
     * productItemFiltered, not from this list.
     */
    private val localeList: ArrayList<ProductItem> = ArrayList()
    /**
     * The adapter calls these function references from its rows to open the overflow menu or the
     * similar-products gallery.
     */
    private val adapter = FavoritesAdapter(localeList, ::openProductMenu
        , ::seeAllSimilarProducts)

    private val TAG = FavoritesFragment::class.java.simpleName
    private var variantTypeId: String? = ""
    private var variantName: String? = ""
    /**
     * Holds one SelectedVariant per filtered row, and the index is the row's filtered position.
     * Every change to the filtered rows must rebuild it through setDefaultValue so that indices
     * still match.
     */
    var selectedVariantList: ArrayList<SelectedVariant> = ArrayList()
    /**
     * The row clicked last. Variant callbacks store picks at this index and refresh only this row.
     */
    private var favoritesAdapterItemPosition: Int = 0
    private var searchedText: String? = null
    /**
     * The same object as the clicked row's item in productItemFiltered. Selected-variant, stock
     * and price fields written to it show up in the list after notifyItemChanged.
     */
    private var productItem: ProductItem = ProductItem()
    private var variantId: String? = ""
    private var hasVariant = false
    private var variantList: List<VariantItem>? = null
    /**
     * Set by imageVariantIsActive; when variantAsPhoto is on, this decides between the image
     * layout and the text layout for each sheet.
     */
    private var firstImageVariantActive = true
    private var secondImageVariantActive = true
    private var clearSearchButton: ImageView? = null
    /**
     * Stock flag of the variant picked last; it controls the select and notify buttons in both
     * sheets.
     */
    private var inStockStatus = true

    /**
     * The order matters. The binding is inflated before setViews uses it. The presenters are
     * created before run(), because run() can call presenter.getFavoriteListService. setListeners
     * runs after setViews so the dialog bindings already exist.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_favorites, container, false)
        favoriteViewModel = ViewModelProvider(this).get(FavoriteViewModel::class.java)

        AnalyticsFunctions.screen("favoriler")
        InsiderAnalyticFunctions.favoritesPageVisited()

        setViews()

        addStockAlarmPresenter = AddStockAlarmRepository(this)
        presenter = FavoritesPresenter(this)
        userLogoutPresenter = UserLogoutRepository(this)

        // Shows either the login prompt or the list, and starts loading the list when the user is
        // logged in.
        run()

        setRxListeners()

        setListeners()

        binding.loginButton.setBackgroundColor(ColorsAndBackgrounds.appMainColor)

        return setChildFragmentView(binding.root)
    }

    private fun setViews() {
        binding.appBarLayout.setBackgroundColor(ColorsAndBackgrounds.actionBarColor)
        binding.toolBar.setTitleTextColor(ColorsAndBackgrounds.actionBarButtonColor)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.openLoadAnimation(3)
        // The empty view is inflated against the RecyclerView's parent and kept GONE here; the
        // load callbacks make it visible once a result arrives.
        adapter.emptyView =
            DataBindingUtil.inflate<EmptyFavoriteListBinding>(
                layoutInflater,
                R.layout.empty_favorite_list,
                binding.recyclerView.parent as ViewGroup,
                false
            ).root

        adapter.emptyView.visibility = View.GONE

        // Without a context, neither dialog nor its binding is created, and every later dialog
        // operation silently does nothing.
        context?.let {
            selectFirstVariantDialog =
                BottomSheetDialog(it, R.style.BottomSheetDialogTheme)
            selectFirstVariantDialogBinding =
                DataBindingUtil.inflate<FragmentSelectFirstVariantBinding>(
                    layoutInflater,
                    R.layout.fragment_select_first_variant,
                    null,
                    false
                )
            // Opens the first sheet fully expanded instead of at its peek height. The second
            // dialog gets no such listener.
            selectFirstVariantDialog?.setOnShowListener { dialog: DialogInterface? ->
                (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }

            selectSecondVariantDialog = BottomSheetDialog(
                it,
                R.style.BottomSheetDialogTheme
            )
            // Both bindings are inflated without a parent; showBottomSheetDialog attaches them
            // through setContentView each time a sheet is shown.
            selectSecondVariantDialogBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_select_second_variant,
                null,
                false
            )
        }

        selectFirstVariantDialogBinding?.selectVariantMaterialButton?.setBackgroundColor(
            ColorsAndBackgrounds.detailAddtoCartColor
        )

        selectSecondVariantDialogBinding?.selectVariantMaterialButton?.setBackgroundColor(
            ColorsAndBackgrounds.detailAddtoCartColor
        )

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

        // Finds the SearchView's internal close button by its appcompat id so that setListeners
        // can replace its click behaviour.
        clearSearchButton =
            binding.productItemSearchView.findViewById(R.id.search_close_btn)
    }

    /**
     * Acts only when openProductMenu has stored both an item and a position. It asks the server to
     * remove the favourite, deletes the local row in a coroutine, sends analytics, and then
     * updates the list at once without waiting for the server. The loading indicator shown here is
     * hidden by removeFavoriteSuccess or removeFavoriteFailed.
     */
    private fun deleteFavoriteItem() {

        val clickedItem = clickedExtraMenuItem
        val position = clickedExtraMenuItemPosition

        if (clickedItem != null && position != null) {
            Logger.d(TAG, "delete favorite clicked , delete item : $clickedItem")
            presenter.removeFavoriteService(
                FavoriteData(
                    clickedItem.id,
                    "",
                    clickedItem.title
                )
            )
            GlobalScope.launch {
                favoriteViewModel?.deleteFavoriteById(clickedItem.id)
            }
            InsiderAnalyticFunctions.removeFromFavorite(
                clickedItem.id,
                clickedItem.title,
                clickedItem.variant_name ?: "",
                clickedItem.category_id ?: "",
                clickedItem.category_name ?: ""
            )

            // Uses the same three keys as itemAddedToCart, with "-1" where that method sends "1";
            // the price value includes VAT.
            val eventData = HashMap<String, String>()
            eventData["OM.pf"] = clickedItem.product_code.toString()
            eventData["OM.pfu"] = "-1"
            eventData["OM.pfr"] = clickedItem.price_sell.addVat(clickedItem.vat).toString()
            AnalyticsFunctions.relatedCustomFavoritesRemoveEvent(eventData)

            showLoadingWithVisibleContent()
            // The row is removed by position from the filtered list and by equality from the
            // adapter's items.
            adapter.productItemFiltered.removeAt(position)
            adapter.items.remove(clickedItem)
            adapter.notifyDataSetChanged()
            // Removing a row shifts every later index, so all stored variant picks are dropped.
            // For example, deleting row 1 of 3 leaves 2 fresh, unselected entries.
            setDefaultValue(adapter.productItemFiltered.size)
        }
    }

    /**
     * Per-row selection state: the chosen variant id, whether each of the two features has been
     * picked, and the first-feature adapter to reuse when that row's first sheet opens again.
     */
    class SelectedVariant {
        var variantId: String? = ""
        var variant1Selected = false
        var variant2Selected = false
        var selectVariantAdapter: VariantAdapter? = null
    }

    /**
     * Shows or hides the running-out views in both sheets together. Only when they become visible
     * does it build the text from the "last" label, the formatted stockCount and the "product"
     * label, and then mark productItem as running out.
     */
    private fun changeProductRunningOutVisibility(visibility: Int, stockCount: Int = 0) {
        selectFirstVariantDialogBinding?.remainingProductCountTextView?.visibility = visibility
        selectFirstVariantDialogBinding?.productRunningOutTextView?.visibility = visibility
        selectSecondVariantDialogBinding?.remainingProductCountTextView?.visibility = visibility
        selectSecondVariantDialogBinding?.productRunningOutTextView?.visibility = visibility

        if (visibility == View.VISIBLE) {
            // Gösterilmediğinde bazı alanları güncelleme yapmaya gerek yok
            val text = resources.getString(R.string.last) + " " +
                    Toolkt.productCountDecimalFormat.format(stockCount) + " " +
                    resources.getString(R.string.product)

            selectFirstVariantDialogBinding?.remainingProductCountTextView?.text = text
            selectSecondVariantDialogBinding?.remainingProductCountTextView?.text = text

            // Product state'ini manuel olarak günceller.
            productItem.stockStatusText = resources.getString(R.string.running_out)
        }
    }

    /**
     * In stock, both sheets show the select button and hide the notify button. Out of stock, they
     * swap. The notify label then depends on the stock-alarm setting: with no positionDetail it
     * reads out_stock in tag colours; with "hide" it reads the stock-out translation, or out_stock
     * when that is empty. Any other value leaves the label as it was. Only the first sheet's label
     * and colours change; the second sheet changes visibility only.
     */
    private fun changeSelectAndNotifyButtonVisibility(isInStock: Boolean) {
        if (isInStock) {
            selectFirstVariantDialogBinding?.selectVariantMaterialButton?.visibility =
                View.VISIBLE
            selectFirstVariantDialogBinding?.notifyMeButton?.visibility = View.GONE

            selectSecondVariantDialogBinding?.selectVariantMaterialButton?.visibility =
                View.VISIBLE
            selectSecondVariantDialogBinding?.notifyMeButton?.visibility =
                View.GONE
        } else {
            val alarm = InitConstants.stockAlarmData
            val insiderPositionDetail: String? = alarm?.positionDetail

            // Without a stock alarm setting, or with it hidden, the button shows the out of stock text
            if (insiderPositionDetail == null) {
                setupStockOutTagDataColor()
                selectFirstVariantDialogBinding?.notifyMeButton?.text =
                    resources.getString(R.string.out_stock)
            } else {
                if (insiderPositionDetail == "hide") {
                    if (Config.stockOutTagTranslation().isNullOrEmpty()) {
                        selectFirstVariantDialogBinding?.notifyMeButton?.text =
                            resources.getString(R.string.out_stock)
                    } else {
                        setupStockOutTagDataColor()
                        selectFirstVariantDialogBinding?.notifyMeButton?.text =
                            Config.stockOutTagTranslation()
                    }
                }
            }
            selectFirstVariantDialogBinding?.selectVariantMaterialButton?.visibility =
                View.GONE
            selectFirstVariantDialogBinding?.notifyMeButton?.visibility = View.VISIBLE

            selectSecondVariantDialogBinding?.selectVariantMaterialButton?.visibility =
                View.GONE
            selectSecondVariantDialogBinding?.notifyMeButton?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Observes the view model's stored favourites with this fragment as lifecycle owner. Each
     * emission rebuilds localeList by converting every FavoriteModel to a ProductItem. The ready
     * event goes to Firebase only the first time, through the base class's isFirstWork flag.
     */
    private fun getAllFavoritesFromLocalDb() {
        adapter.emptyView.visibility = View.VISIBLE
        hideLoading()

        favoriteViewModel?.getFavoriteList()
            ?.observe(this, Observer { listFavoriteList ->
                localeList.clear()

                for (item in listFavoriteList) {
                    val productList = item.toProductItem()
                    localeList.add(productList)
                }
                adapter.notifyDataSetChanged()
            })


        if (isFirstWork) {
            isFirstWork = false
            context?.let {
                FirebaseAnalytics.getInstance(it).logEvent("favoriler_hazir", null)
            }
        }
    }

    /**
     * Returns the index of the variant whose type equals the item's selected first variant. It
     * returns 0 when nothing is selected, variants is null, or nothing matches. Example: types
     * [Red, Blue] with "Blue" selected returns 1.
     */
    private fun getCurrentListPosition(item: ProductItem): Int {
        item.variants?.let { variants ->
            for (i in 0 until variants.size) {
                if (item.selectedFirstVariantItem != null && item.selectedFirstVariantItem == variants[i].type)
                    return i
            }
        }
        return 0
    }

    /**
     * requireContext throws if the fragment is detached. When intentData returns null, nothing is
     * started.
     */
    private fun goProductDetail(productId: String?) {
        val openDetailIntent = ProductDetailActivity.intentData(
            this.requireContext(),
            productId,
            PreviousPage.favorites
        )
        openDetailIntent?.let {
            startActivity(it)
            activity?.overridePendingTransition(
                R.anim.slide_in_right_medium,
                R.anim.nothing
            )
        }
    }

    /**
     * Hides the soft keyboard through the activity and removes focus from the whole layout,
     * including the search field.
     */
    private fun hideKeyboard() {
        Tool.hideKeyboard(activity)
        binding.root.clearFocus()
    }

    /**
     * Image mode holds only when variantAsPhoto is true and every item has a non-empty typeImage.
     * A null or empty list leaves it true. Example: three items where one lacks an image gives
     * false. A feature of 1 writes the first flag, and any other value writes the second.
     */
    private fun imageVariantIsActive(items: List<VariantItem>?, feature: Int) {
        var isImageVariant = true
        items?.let {
            for (item in items) {
                if (InitConstants.variantAsPhoto == false || item.typeImage.isNullOrEmpty()) {
                    isImageVariant = false
                    break
                }
            }
        }
        if (feature == 1) {
            firstImageVariantActive = isImageVariant
        } else {
            secondImageVariantActive = isImageVariant
        }
    }

    /**
     * Reports the cart addition to both analytics helpers. Price includes VAT, and quantity is
     * productCount when set, otherwise min_order_count.
     */
    private fun itemAddedToCart(productItem: ProductItem) {
        InsiderAnalyticFunctions.itemAddedToCart(
            InsiderAnalyticFunctions.InsiderProductAnalyticData(
                productID = productItem.id,
                name = productItem.title,
                taxonomy = productItem.category_name ?: "",
                imageURL = productItem.image?.small ?: "",
                price = productItem.price_sell.addVat(productItem.vat),
                currency = productItem.currency ?: "",
                quantity = productItem.productCount?.toDouble() ?: productItem.min_order_count
            )
        )

        val eventData = HashMap<String, String>()
        eventData["OM.pf"] = productItem.product_code.toString()
        eventData["OM.pfu"] = "1"
        eventData["OM.pfr"] = productItem.price_sell.addVat(productItem.vat).toString()
        AnalyticsFunctions.relatedCustomFavoritesAddEvent(eventData)

    }

    /**
     * Skips loading when the fragment is detached, the view is missing or the url is empty, so the
     * view keeps whatever image it had.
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
     * Opens login with a bottom-up transition; it does nothing when the fragment has no activity.
     */
    private fun openLoginActivity() {
        activity?.let {
            val intent = Intent(it, LoginActivity::class.java)
            intent.putExtra("request_code", loginRequestCode)
            it.startActivity(intent)
            it.overridePendingTransition(
                R.anim.bottom_up,
                R.anim.nothing
            )
        }
    }

    /**
     * Stores the tapped item and its filtered position for the delete and similar-products
     * actions, then shows the row's overflow menu anchored to the tapped view.
     */
    internal fun openProductMenu(view: View, item: ProductItem, position: Int) {
        clickedExtraMenuItem = item
        clickedExtraMenuItemPosition = position


        val menu = PopupMenu(context, view, Gravity.END,
            0,
            R.style.PopupMenu)
        menu.setOnMenuItemClickListener { it ->
            when (it.itemId) {
                R.id.delete -> {
                    deleteFavoriteItem()
                    return@setOnMenuItemClickListener true
                }
                R.id.similar_products -> {
                    showSimilarProducts(clickedExtraMenuItem?.category_id)
                    return@setOnMenuItemClickListener true
                }
                else -> return@setOnMenuItemClickListener false
            }
        }
        val inflater = menu.menuInflater
        inflater.inflate(R.menu.menu_favorite_item, menu.menu)

        // Forces the popup to show the menu icons
        try {
            // Uses reflection to reach PopupMenu's private popup helper and call
            // setForceShowIcon(true) so that menu icons appear. Any failure is ignored, and
            // finally still shows the menu without icons.
            val popupPrivate = PopupMenu::class.java.getDeclaredField("mPopup")
            popupPrivate.setAccessible(true)
            val menuPrivate = popupPrivate.get(menu)
            menuPrivate.javaClass.getDeclaredMethod(
                "setForceShowIcon",
                java.lang.Boolean.TYPE
            )
                .invoke(menuPrivate, true)
        } catch (exception: Exception) {
        } finally {
            menu.show()
        }
    }

    /**
     * Called from onCreateView, onHiddenChanged, reloadIfNeedAfterComingFromPauseState and
     * loginStatusChanged, so each of these re-requests the list when the user is logged in.
     */
    private fun run() {
        if (CustomerValues.isLogin)
            runAsLoggedIn()
        else
            runAsLoggedOut()
    }

    /**
     * Switches to the list layout and shows loading; a presenter callback hides it again.
     */
    private fun runAsLoggedIn() {
        Logger.d(TAG, "runAsLoggedIn")
        binding.needLoginContainer.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        presenter.getFavoriteListService()
        showLoadingWithVisibleContent()
    }

    /**
     * Only swaps visibility; the list contents and any loaded data are left as they are.
     */
    private fun runAsLoggedOut() {
        Logger.d(TAG, "runAsLoggedOut")
        binding.recyclerView.visibility = View.GONE
        binding.needLoginContainer.visibility = View.VISIBLE
    }

    /**
     * Reacts only to events for products that are in localeList, and only while the fragment is
     * visible and running. When a product is unfavourited, it shows the empty view and hides a
     * loading indicator that is still active.
     */
    private fun rxFavoriteStateChangeListener(): Disposable =
        RxBus.listen(Events.FavoriteState::class.java)
            .filter {
                localeList.any { product ->
                    product.id == it.productId
                } && isVisible && isRunning()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                for (item in localeList) {
                    if (item.id == it.productId)
                        break
                }

                if (!it.isFavorite) {
                    Logger.d(TAG, "rxFavoriteStateChangeListener")
                    adapter.emptyView.visibility = View.VISIBLE
                    if (baseModel.loading.value == true) {
                        hideLoading()
                    }
                }
                Logger.d(
                    "FavoriteChangeRxList",
                    "Favorite State Change on Favorite List ${it.productId} Favorite -> ${it.isFavorite}"
                )
            }

    /**
     * Applies variant picks made elsewhere, for products in the filtered list, while the fragment
     * is visible. If the selection list no longer matches the row count it is rebuilt, which wipes
     * earlier picks. Events whose position is beyond the list are ignored.
     */
    private fun rxSelectedVariantListener(): Disposable =
        RxBus.listen(Events.SelectedVariant::class.java)
            .filter { it ->
                adapter.productItemFiltered.any { product ->
                    product.id == it.productId
                } && isVisible && isRunning()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                if (selectedVariantList.size != adapter.itemCount) {
                    setDefaultValue(adapter.itemCount)
                }

                if (selectedVariantList.size > it.position) {
                    selectedVariantList[it.position].variant1Selected = it.isVariant1Selected
                    selectedVariantList[it.position].variant2Selected = it.isVariant2Selected
                    selectedVariantList[it.position].variantId = it.variantId
                    variantId = it.variantId
                    variantName = it.variantType
                    variantTypeId = it.variantTypeId
                    selectVariantAdapter = null
                }
            }

    /**
     * Builds a category gallery of similar products and asks for navigation to it through an RxBus
     * event, not a fragment transaction.
     */
    internal fun seeAllSimilarProducts(categoryId: String?) {
        hideKeyboard()
        val fragment =
            ProductGalleryFragment.newInstance(
                "category",
                categoryId,
                getString(R.string.similar_products),
                "",
                PreviousPage.categories,
                null
            )
        RxBus.publish(Events.NavigateToFragment(fragment))
    }

    /**
     * Replaces the list with a new one of size unselected entries. A size of 0 produces an empty
     * list, because 1..0 is an empty range; a size of 3 produces three entries.
     */
    private fun setDefaultValue(size: Int) {
        selectedVariantList = ArrayList()

        for (i in 1..size) {
            val item = SelectedVariant()
            item.variant1Selected = false
            item.variant2Selected = false
            item.variantId = null
            item.selectVariantAdapter = null
            this.selectedVariantList.add(item)
        }
    }

    private fun setListeners() {
        binding.loginButton.setOnClickListener {
            goLogin()
        }

        // With an empty query, the close button collapses the SearchView. Otherwise it clears the
        // text without submitting and drops the stored picks, since the filtered rows change.
        clearSearchButton?.setOnClickListener {
            if (binding.productItemSearchView.query.isEmpty()) {
                binding.productItemSearchView.isIconified = true
            } else {
                binding.productItemSearchView.setQuery("", false)
                setDefaultValue(adapter.productItemFiltered.size)
            }
        }

        // Positions refer to the filtered rows, so the item comes from productItemFiltered. The
        // shared state (position, productItem, displayVat) is set before branching, because the
        // dialog and price methods all read it.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.productItemFiltered[position]

            hasPersonalization = !item.personalization.isNullOrEmpty()
            favoritesAdapterItemPosition = position
            productItem = item
            displayVat =
                item.display_vat == "1" || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands

            context?.let {
                binding.productItemSearchView.clearFocus()
                Tool.hideKeyboard(it)
            }

            when (view.id) {

                R.id.cardview -> {
                    Logger.d(TAG, "ürün detay tıklandı : " + item)
                    goProductDetail(item.id)
                }
                R.id.add_to_cart_material_button -> {
                    if (item.is_personalization_active) {
                        goProductDetail(item.id)
                    } else {
                        // The variant path needs a stored entry for this row, has_variant equal to
                        // "1" and at least one variant. Any other item is added straight to the
                        // cart with an empty variant id.
                        if (position < selectedVariantList.size && item.has_variant == "1" && !item.variants.isNullOrEmpty()) {
                            if (selectedVariantList.isNotEmpty()) {

                                // With both features picked, the stored variant id goes to the
                                // cart. Otherwise the sheet for the first missing feature opens.
                                if (position < selectedVariantList.size && selectedVariantList[position].variant1Selected && selectedVariantList[position].variant2Selected) {
                                    presenter.addToCartService(
                                        AddCartData(
                                            item.id,
                                            selectedVariantList[position].variantId ?: "",
                                            item.min_order_count,
                                            tag = "favoriler",
                                            productItem = item
                                        )
                                    )
                                    showLoadingWithVisibleContent()

                                } else if (!selectedVariantList[position].variant1Selected) {
                                    setupFirstVariantData(productItem)
                                } else if (!selectedVariantList[position].variant2Selected) {
                                    // The second sheet lists the children of the selected first
                                    // variant, or of the first variant when none matches.
                                    variantChildrenList =
                                        item.variants!![getCurrentListPosition(
                                            item
                                        )].children
                                    setupSecondVariantData()
                                }
                            } else {
                                // With autoSelectFirstVariant on, the first sheet opens only when
                                // the first variant's typeId is "0".
                                if (InitConstants.autoSelectFirstVariant) {
                                    if (item.variants!![0].typeId == "0") {
                                        setupFirstVariantData(productItem)
                                    }
                                } else {
                                    setupFirstVariantData(productItem)
                                }
                            }
                        } else {
                            presenter.addToCartService(
                                AddCartData(
                                    item.id,
                                    "",
                                    item.min_order_count,
                                    tag = "favoriler",
                                    productItem = item
                                )
                            )
                            showLoadingWithVisibleContent()
                        }
                    }
                    // Runs for every tap on the add-to-cart button, including taps that only open
                    // a sheet or the detail page.
                    itemAddedToCart(item)
                }
                // When the row has a stored adapter, it is reattached so that the earlier pick
                // stays highlighted. The price is reset to the product's own prices, because zero
                // arguments make updatePriceForVariant fall back to them. Without a stored adapter
                // the sheet is built from scratch.
                R.id.select_first_variant_linear_layout -> {
                    if (selectedVariantList.size != adapter.productItemFiltered.size) {
                        setDefaultValue(adapter.itemCount)
                    }

                    if (selectedVariantList[position].selectVariantAdapter == null) {
                        setupFirstVariantData(productItem)
                    } else {

                        if (InitConstants.variantAsPhoto == true) {
                            if (firstImageVariantActive) {
                                selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                                    productItem.variant_feature1_title ?: ""
                                selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                                    setHasFixedSize(true)
                                    layoutManager = dialogVariantImageLayoutManager
                                    adapter = selectedVariantList[position].selectVariantAdapter
                                }
                            } else {
                                selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                                    productItem.variant_feature1_title ?: ""
                                selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                                    setHasFixedSize(true)
                                    layoutManager = dialogVariantTextLayoutManager
                                    adapter = selectedVariantList[position].selectVariantAdapter
                                }
                            }
                        } else {
                            selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                                productItem.variant_feature1_title ?: ""
                            selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                                setHasFixedSize(true)
                                layoutManager = dialogVariantTextLayoutManager
                                adapter = selectedVariantList[position].selectVariantAdapter
                            }
                        }
                        showMainProductInformation()
                        updatePriceForVariant(
                            0.0,
                            0.0
                        )

                        showBottomSheetDialog(1)
                    }
                }

                // Rebuilds the second sheet on every tap, from the children of the currently
                // selected first variant.
                R.id.select_second_variant_linear_layout -> {
                    variantChildrenList =
                        item.variants?.get(getCurrentListPosition(item))?.children
                    setupSecondVariantData()
                }
            }
        }
        selectFirstVariantDialogBinding?.dismissTheDialogLinearLayout?.setOnClickListener {
            selectFirstVariantDialog?.dismiss()
        }

        selectSecondVariantDialogBinding?.dismissTheDialogLinearLayout?.setOnClickListener {
            selectSecondVariantDialog?.dismiss()
        }

        // The select buttons only close the sheets; the pick was already stored by the adapter
        // callback when the user tapped a variant.
        selectFirstVariantDialogBinding?.selectVariantMaterialButton?.setOnClickListener {
            selectFirstVariantDialog?.dismiss()
        }
        selectSecondVariantDialogBinding?.selectVariantMaterialButton?.setOnClickListener {
            selectSecondVariantDialog?.dismiss()
        }

        // Both notify buttons share setupStockAlarm, which uses the product and variant id set by
        // the last click and pick.
        selectFirstVariantDialogBinding?.notifyMeButton?.setOnClickListener {
            setupStockAlarm()
        }

        selectSecondVariantDialogBinding?.notifyMeButton?.setOnClickListener {
            setupStockAlarm()
        }

        // Each query change refilters the adapter and drops the stored picks, because filtered
        // positions change. Returning false leaves default handling to the SearchView.
        binding.productItemSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                searchedText = newText
                adapter.filter.filter(newText) {
                    setDefaultValue(adapter.productItemFiltered.size)
                }
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    /**
     * Fills the price areas of both sheets from priceSell, priceNotDiscounted and productItem. The
     * discount views stay hidden when the sell price is not below the list price or discount
     * display is "0". Example: list price 100 and sell price 80 give 100 - 80/1 = 20, shown as
     * "%20" above the discount label. The percentage is shown only when positive and not turned
     * off, and the list price is drawn struck through.
     */
    private fun setPrice() {

        if (priceSell >= priceNotDiscounted || productItem.is_display_discounted_active == "0") {
            Logger.d(TAG, "İndirim gösterme kapalı")
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                View.GONE
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                View.GONE
        } else {
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.VISIBLE
            selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                View.VISIBLE
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                View.VISIBLE

            Logger.d(TAG, "İndirim açık.")
            val discountRate =
                (100 - (priceSell / (priceNotDiscounted / 100))).roundToInt()
            Logger.d(TAG, "indirim oranı = $discountRate")
            if (discountRate > 0 && InitConstants.hideDiscountPercentView == false) {
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.background =
                    ColorsAndBackgrounds.detailDiscountActiveBackground
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.background =
                    ColorsAndBackgrounds.detailDiscountActiveBackground

                val discountText = "%$discountRate" + "\n" + getString(R.string.discount)
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.text = discountText
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.text = discountText
            } else {
                selectFirstVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                    View.GONE
                selectSecondVariantDialogBinding?.percentageOfDiscountTextView?.visibility =
                    View.GONE
            }

            val discountedPrice = context?.let {
                priceNotDiscounted.preparePriceText(
                    productItem.target_currency,
                    false,
                    it
                )
            }

            selectFirstVariantDialogBinding?.realPriceTextView?.text = discountedPrice
            selectFirstVariantDialogBinding?.realPriceTextView?.let {
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            selectSecondVariantDialogBinding?.realPriceTextView?.text = discountedPrice
            selectSecondVariantDialogBinding?.realPriceTextView?.let {
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        // The sale price carries the VAT word when VAT was not added.
        val salePrice = context?.let {
            priceSell.preparePriceText(productItem.target_currency, showVatWord, it)
        }

        // Forces left-to-right text so that amount and currency keep their order in RTL languages,
        // which only get right-aligned.
        selectFirstVariantDialogBinding?.realPriceTextView?.textDirection =
            View.TEXT_DIRECTION_LTR
        selectSecondVariantDialogBinding?.realPriceTextView?.textDirection =
            View.TEXT_DIRECTION_LTR

        selectFirstVariantDialogBinding?.salePriceTextView?.textDirection = View.TEXT_DIRECTION_LTR
        selectSecondVariantDialogBinding?.salePriceTextView?.textDirection =
            View.TEXT_DIRECTION_LTR

        if (CustomerValues.isCurrentLanguageRTL) {
            selectFirstVariantDialogBinding?.salePriceTextView?.gravity = Gravity.END
            selectFirstVariantDialogBinding?.realPriceTextView?.gravity = Gravity.END
            selectSecondVariantDialogBinding?.salePriceTextView?.gravity = Gravity.END
            selectSecondVariantDialogBinding?.realPriceTextView?.gravity = Gravity.END
        }

        // With a positive card discount, the card price is priceSell minus that percent; for
        // example, 200 at 10 gives 180. Both prices are shown as two HTML lines, and the struck
        // list price is hidden even if the code above showed it. Android N and later need the flag
        // form of fromHtml.
        if ((InitConstants.creditCardSpecialDiscount?.toDouble() ?: 0.0) > 0.0) {

            val salePriceWithCreditCard = context?.let {

                (priceSell - (InitConstants.creditCardSpecialDiscount?.toDouble()
                    ?: 0.0) * priceSell / 100).preparePriceText(productItem.target_currency, false, it)
            }

            selectFirstVariantDialogBinding?.salePriceTextView?.maxLines = 2
            selectFirstVariantDialogBinding?.salePriceTextView?.typeface = Typeface.DEFAULT
            selectFirstVariantDialogBinding?.realPriceTextView?.visibility = View.GONE

            selectSecondVariantDialogBinding?.salePriceTextView?.maxLines = 2
            selectSecondVariantDialogBinding?.salePriceTextView?.typeface = Typeface.DEFAULT
            selectSecondVariantDialogBinding?.realPriceTextView?.visibility = View.GONE

            val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<p>COD: " + (salePrice) + " <br><font color='#e56b4e'><b>CC\u00a0\u00a0 " +
                            ": $salePriceWithCreditCard<b></font></p>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml(
                    "<p>COD: " + (salePrice) + " <br><font color='#e56b4e'><b>CC\u00a0\u00a0 " +
                            ": $salePriceWithCreditCard<b></font></p>"
                )
            }


            // Stores the plain text of the HTML price (tags dropped) on the product, or the
            // formatted sale price in the other branch.
            productItem.currentProductPrice = html.toString()
            selectFirstVariantDialogBinding?.salePriceTextView?.text = html
            selectSecondVariantDialogBinding?.salePriceTextView?.text = html

        } else {
            productItem.currentProductPrice = salePrice
            selectFirstVariantDialogBinding?.salePriceTextView?.text = salePrice
            selectSecondVariantDialogBinding?.salePriceTextView?.text = salePrice

        }
    }

    /**
     * Both RxBus subscriptions go into the base class's composite through addToComposite.
     */
    private fun setRxListeners() {

        subscribeToLoginStatusChange()

        addToComposite(rxFavoriteStateChangeListener())
        addToComposite(rxSelectedVariantListener())

    }

    /**
     * Fills and opens the first sheet for item. variantList is replaced only when has_variant is
     * "1", and hasVariant turns false for an empty list. Price, stock buttons and the image or
     * text layout are settled before the sheet is shown. A new adapter is built on every call, and
     * its callback records the pick for favoritesAdapterItemPosition.
     */
    private fun setupFirstVariantData(
        item: ProductItem
    ) {
        showMainProductInformation()
        hasVariant = item.has_variant == "1"

        if (hasVariant) {
            variantList = item.variants ?: ArrayList()

            hasVariant = !variantList.isNullOrEmpty()
        }

        calculateProductSellPrice(
            item.price_sell, item.price_buy, item.price_not_discounted
        )

        setPrice()

        changeSelectAndNotifyButtonVisibility(item.in_stock)

        imageVariantIsActive(
            variantList, feature = 1
        ) // Özelliğin tamamında görsel varyant olup olmadığını kontrol eder.

        // Only logs; the sheet is set up the same way in either case.
        if ((InitConstants.autoSelectFirstVariant || (variantList?.size
                ?: 0) < 2) && item.in_stock
        ) {
            Logger.d(
                TAG,
                "autoVariantSelect aktif , ilk görsel yüklenmedi çünkü zaten otomatik seçilecek."
            )
        }

        // Starts with the item's preselected first-feature value and a copy of the variant list.
        selectVariantAdapter = VariantAdapter(
            item.variant_feature1_selected ?: "",
            variantList?.toMutableList() ?: ArrayList()
        ) {
            selectFirstVariantDialogBinding?.selectErrorMessageTextView?.visibility =
                View.GONE
            inStockStatus = it.inStock

            changeSelectAndNotifyButtonVisibility(inStockStatus)

            // When the first child carries a real second feature (non-empty type and a typeId
            // other than "0"), the row shows its second selector and the product's stock is used.
            // Otherwise the selector is hidden and the stock comes from the first child, or 0 when
            // there are no children.
            val firstChild = it.children?.getOrNull(0)
            if (firstChild?.type != null && firstChild.type != ""
                && firstChild.typeId != "0" && it.children?.isNotEmpty() == true
            ) {
                updateFirstVariantData(View.VISIBLE, it.type, inStockStatus, productItem.stock.toInt())
            } else {
                val stock = it.children?.firstOrNull()?.stock ?: 0
                updateFirstVariantData(View.GONE, it.type, inStockStatus, stock)
            }

            this.variant1Selected = true
            variantChildrenList = it.children
            variantId = it.variantId
            variantName = it.type
            variantTypeId = it.typeId
            updatePriceForVariant(0.0, 0.0)

            // Three outcomes follow. A real second feature with a preselected child counts as
            // fully picked with that child's id. A real second feature without one leaves only the
            // first feature picked. A child that is no real feature, or no children at all, counts
            // the second feature as picked too, and the first child's prices apply.
            val children = variantChildrenList
            if (children != null && children.isNotEmpty()) {
                val firstChildVariant = children.getOrNull(0)
                if (firstChildVariant?.type != null && firstChildVariant.type != "" && firstChildVariant.typeId != "0") {
                    // A second variant preselected in the list is taken over
                    val selectedChild = children.firstOrNull { element -> element.selected }
                    if (selectedChild == null) {
                        this.variant2Selected = false
                        addOrUpdateVariantItem(
                            favoritesAdapterItemPosition, variantId, variant1Selected,
                            variant2Selected
                        )
                        return@VariantAdapter
                    }
                    this.variant2Selected = true
                    variantId = selectedChild.variantId
                    variantName = selectedChild.type
                    variantTypeId = selectedChild.typeId
                    addOrUpdateVariantItem(
                        favoritesAdapterItemPosition,
                        variantId, variant1Selected, variant2Selected
                    )
                    return@VariantAdapter
                }
                this.variant2Selected = true
                val child = children.getOrNull(0)
                updatePriceForVariant(
                    child?.price ?: 0.0,
                    child?.priceNotDiscounted ?: 0.0
                )
            } else {
                this.variant2Selected = true
            }

            addOrUpdateVariantItem(
                favoritesAdapterItemPosition,
                variantId, variant1Selected, variant2Selected
            )
        }
        // Text layout is used unless variantAsPhoto is on and every variant has an image.
        if (InitConstants.variantAsPhoto == true) {
            if (firstImageVariantActive) {
                selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                    productItem.variant_feature1_title ?: ""
                selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                    setHasFixedSize(true)
                    layoutManager = dialogVariantImageLayoutManager
                    adapter = selectVariantAdapter
                }
            } else {
                selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                    productItem.variant_feature1_title ?: ""
                selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                    setHasFixedSize(true)
                    layoutManager = dialogVariantTextLayoutManager
                    adapter = selectVariantAdapter
                }
            }
        } else {
            selectFirstVariantDialogBinding?.selectTitleTextView?.text =
                productItem.variant_feature1_title ?: ""
            selectFirstVariantDialogBinding?.selectRecyclerview?.apply {
                setHasFixedSize(true)
                layoutManager = dialogVariantTextLayoutManager
                adapter = selectVariantAdapter
            }
        }
        showBottomSheetDialog(1)
    }

    /**
     * The local adapter hides the field of the same name and is never stored in
     * selectedVariantList, so this sheet is rebuilt on every call. Each pick updates the row's
     * second variant, the stock buttons and the price from the child, then stores the selection
     * with the current first-feature flag.
     */
    private fun setupSecondVariantData() {
        showMainProductInformation()

        val selectVariantAdapter = VariantAdapter(
            productItem.variant_feature2_selected ?: "",
            variantChildrenList?.toMutableList() ?: ArrayList()
        ) {
            selectFirstVariantDialogBinding?.selectErrorMessageTextView?.visibility =
                View.GONE
            selectSecondVariantDialogBinding?.selectErrorMessageTextView?.visibility =
                View.GONE

            inStockStatus = it.inStock

            changeSelectAndNotifyButtonVisibility(inStockStatus)

            updateSecondVariantData(it.type, inStockStatus, it.stock)
            this.variant2Selected = true
            variantId = it.variantId
            variantName = it.type
            variantTypeId = it.typeId
            updatePriceForVariant(it.price ?: 0.0, it.priceNotDiscounted ?: 0.0)
            addOrUpdateVariantItem(
                favoritesAdapterItemPosition,
                variantId, variant1Selected, variant2Selected
            )
        }
        imageVariantIsActive(variantChildrenList, feature = 2)

        if (InitConstants.variantAsPhoto == true) {

            if (secondImageVariantActive) {
                selectSecondVariantDialogBinding?.selectTitleTextView?.text =
                    productItem.variant_feature2_title ?: ""
                selectSecondVariantDialogBinding?.selectRecyclerview?.apply {
                    setHasFixedSize(true)
                    layoutManager = dialogChildrenVariantImageLayoutManager
                    adapter = selectVariantAdapter
                }
            } else {
                selectSecondVariantDialogBinding?.selectTitleTextView?.text =
                    productItem.variant_feature2_title ?: ""
                selectSecondVariantDialogBinding?.selectRecyclerview?.apply {
                    setHasFixedSize(true)
                    layoutManager = dialogChildrenVariantTextLayoutManager
                    adapter = selectVariantAdapter
                }
            }
        } else {
            selectSecondVariantDialogBinding?.selectTitleTextView?.text =
                productItem.variant_feature2_title ?: ""
            selectSecondVariantDialogBinding?.selectRecyclerview?.apply {
                setHasFixedSize(true)
                layoutManager = dialogChildrenVariantTextLayoutManager
                adapter = selectVariantAdapter
            }
        }
        showBottomSheetDialog(2)
    }

    /**
     * Acts only when stock-alarm settings exist with a positionDetail other than null or "hide". A
     * logged-in user gets an alarm for the product and the last picked variant id; anyone else is
     * sent to login.
     */
    private fun setupStockAlarm() {
        InitConstants.stockAlarmData?.let {

            if (it.positionDetail == null || it.positionDetail == "hide") {

                // Stock alarm is not active, nothing to do.
                return
            } else {

                // Stock alarm is active: logged in users create an alarm, others are sent to login
                if (CustomerValues.isLogin) {

                    val data = AddAlarmData()

                    data.productId = productItem.id

                    data.subProductId = variantId

                    addStockAlarmPresenter.addStockAlarm(data)

                } else {

                    if (stockAlarmLoginMessageDisplayed.not()) {
                        stockAlarmLoginMessageDisplayed = true
                        activity?.let {
                            Toasty.info(
                                it,
                                it.getString(R.string.must_login_to_this_feature)
                            ).show()
                        }
                    }

                    openLoginActivity()
                }
            }
        }
    }

    /**
     * Styles only the first sheet's notify button. White text, no border, and the tag colour as
     * background when one is set; with no colour, the border is 2 wide instead.
     */
    private fun setupStockOutTagDataColor() {
        val stockOutTagData = InitConstants.stockOutTagData

        val color = stockOutTagData?.color
        selectFirstVariantDialogBinding?.notifyMeButton?.strokeWidth = 0
        selectFirstVariantDialogBinding?.notifyMeButton?.setTextColor(Color.WHITE)
        color?.let {
            selectFirstVariantDialogBinding?.notifyMeButton?.setBackgroundColor(Color.parseColor(it.addSharp()))
        }
        if (color == null) {
            selectFirstVariantDialogBinding?.notifyMeButton?.strokeWidth = 2
        }
    }

    /**
     * 1 opens the first sheet and 2 the second; any other value does nothing. The binding's root
     * is set as content again on every show.
     */
    private fun showBottomSheetDialog(dialog: Int) {
        when (dialog) {
            1 -> {
                selectFirstVariantDialogBinding?.root?.let {
                    selectFirstVariantDialog?.setContentView(it)
                    selectFirstVariantDialog?.show()
                }
            }
            2 -> {
                selectSecondVariantDialogBinding?.root?.let {
                    selectSecondVariantDialog?.setContentView(it)
                    selectSecondVariantDialog?.show()
                }
            }
        }
    }

    /**
     * The brand views change only when showProductBrand is set, so a null setting leaves them as
     * they were. Title and small image are written to both sheets.
     */
    private fun showMainProductInformation() {

        InitConstants.showProductBrand?.let {
            if (productItem.brand.isNullOrEmpty().not() && it) {
                selectFirstVariantDialogBinding?.productBrandTextView?.visibility = View.VISIBLE
                selectFirstVariantDialogBinding?.productBrandTextView?.text = productItem.brand
                selectSecondVariantDialogBinding?.productBrandTextView?.visibility = View.VISIBLE
                selectSecondVariantDialogBinding?.productBrandTextView?.text = productItem.brand
            } else {
                selectFirstVariantDialogBinding?.productBrandTextView?.visibility = View.GONE
                selectSecondVariantDialogBinding?.productBrandTextView?.visibility = View.GONE
            }
        }

        if (productItem.title.isNullOrEmpty().not()) {
            selectFirstVariantDialogBinding?.productTitleTextView?.visibility = View.VISIBLE
            selectFirstVariantDialogBinding?.productTitleTextView?.text = productItem.title
            selectSecondVariantDialogBinding?.productTitleTextView?.visibility = View.VISIBLE
            selectSecondVariantDialogBinding?.productTitleTextView?.text = productItem.title
        } else {
            selectFirstVariantDialogBinding?.productTitleTextView?.visibility = View.GONE
            selectSecondVariantDialogBinding?.productTitleTextView?.visibility = View.GONE
        }

        loadImageFromUrl(productItem.image?.small, selectFirstVariantDialogBinding?.productImageView)
        loadImageFromUrl(productItem.image?.small, selectSecondVariantDialogBinding?.productImageView)


    }

    /**
     * Opens the similar-products sheet for the category, passing an empty string when it is null,
     * and hands it seeAllSimilarProducts for its full-list link.
     */
    internal fun showSimilarProducts(categoryId: String?) {
        hideKeyboard()
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let {
            SimilarProductsBottomSheetFragment.newInstance(
                categoryId ?: "", ::seeAllSimilarProducts
            )
                .show(it, "SimilarProductsBottomSheetFragment")
        }
    }

    /**
     * Mirrors the server list into the local database in one deleteAndInsert. This runs in a
     * coroutine, and the context is read there, so nothing is written when the fragment is already
     * detached.
     */
    private fun updateFavoritesFromLocalDb(items: MutableList<ProductItem>) {
        val favoritesList = ArrayList<FavoriteModel>()
        for (productItem in items) {
            val favoriteModel = productItem.toFavoriteModel()
            favoritesList.add(favoriteModel)
        }

        GlobalScope.launch {
            context?.let {
                AppDataBase.getInstance(it).favoriteDaoAccess().deleteAndInsert(favoritesList)
            }
        }

    }

    /**
     * isCombine is a View visibility value for the row's second selector. Example: with
     * productRunningOutCount 5, stock 3 marks the product as running out and stock 8 clears the
     * text. A new first pick always clears the second pick, then only the clicked row is redrawn.
     */
    private fun updateFirstVariantData(
        isCombine: Int,
        variant: String,
        isInStock: Boolean,
        stock: Int
    ) {
        if (isInStock) {
            productItem.selectedFirstVariantItem = variant
            productItem.in_stock = true
            if (stock <= InitConstants.productRunningOutCount) {
                productItem.stockStatusText = resources.getString(R.string.running_out)
            }else{
                productItem.stockStatusText = null
            }
        }else{
            var message = resources.getString(R.string.out_stock)

            if (!Config.stockOutTagTranslation().isNullOrEmpty()){
                message = Config.stockOutTagTranslation().toString()
            }

            productItem.selectedFirstVariantItem = variant
            productItem.stockStatusText = message
            productItem.in_stock = false
        }

        productItem.selectedVariantStock = stock
        productItem.secondVariantVisibility = isCombine
        productItem.selectedSecondVariantItem = null
        adapter.notifyItemChanged(favoritesAdapterItemPosition)
    }

    /**
     * A null price does nothing. A price of 0.0 falls back to the product's own prices. Any other
     * value is used as the sell price, with a null list price turned into 0.0, which keeps the
     * previous list price.
     */
    private fun updatePriceForVariant(price: Double?, priceNotDiscounted: Double?) {
        price?.let {
            if (price == 0.0) {
                calculateProductSellPrice(
                    productItem.price_sell,
                    productItem.price_buy,
                    productItem.price_not_discounted
                )
            } else {
                calculateProductSellPrice(
                    price, price, priceNotDiscounted ?: 0.0
                )
            }
            setPrice()
        }
    }

    /**
     * Same as updateFirstVariantData for the second feature, but it leaves the first pick and the
     * selector visibility untouched.
     */
    private fun updateSecondVariantData(
        variant: String,
        isInStock: Boolean,
        stock: Int
    ) {
        if (isInStock) {
            productItem.selectedSecondVariantItem = variant
            productItem.in_stock = true
            if (stock <= InitConstants.productRunningOutCount) {
                productItem.stockStatusText = resources.getString(R.string.running_out)
            }else{
                productItem.stockStatusText = null
            }
        }else{
            var message = resources.getString(R.string.out_stock)

            if (!Config.stockOutTagTranslation().isNullOrEmpty()){
                message = Config.stockOutTagTranslation().toString()
            }
            productItem.selectedSecondVariantItem = variant
            productItem.stockStatusText = message
            productItem.in_stock = false
        }
        productItem.selectedVariantStock = stock
        adapter.notifyItemChanged(favoritesAdapterItemPosition)
    }

    /**
     * For every error code except "CRE007", and only while running, the fragment opens the
     * product's detail page.
     */
    override fun addToCartFailed(data: AddCartData, message: String, errorCode: String) {
        hideLoading()
        Logger.d(TAG, "addToCartFailed :" + message)
        if (isRunning() && errorCode != "CRE007"){
            goProductDetail(data.productId)
        }
    }

    /**
     * Publishes the new cart count for other screens; this is skipped when detached.
     */
    override fun addToCartSuccess(data: AddCartData, cartCount: Double, message: String, willShowGoCartDialog: Boolean) {
        hideLoading()
        Logger.d(TAG, "addToCartSuccess    " + message + "  cartCount :" + cartCount)
        context?.let {
            RxBus.publish(Events.CartCountChanged(CartCountChangeData(count = cartCount)))
        }
    }

    /**
     * The server reported no favourites, so the list is cleared and the empty view shown.
     */
    override fun emptyFavoriteList() {
        Logger.d(TAG, "emptyFavoriteList")
        adapter.emptyView.visibility = View.VISIBLE
        localeList.clear()
        adapter.notifyDataSetChanged()
        hideLoading()
    }

    /**
     * Leaves the current rows in place and shows the server message in a red snackbar.
     */
    override fun favoriteListLoadFailed(message: String) {
        adapter.emptyView.visibility = View.VISIBLE
        hideLoading()
        Logger.d(TAG, "favoriteListLoadFailed " + message)
        val snackbar = Snackbar
            .make(binding.clContainer, message, Snackbar.LENGTH_LONG)

        snackbar.view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.md_red_800))
        snackbar.show()
    }

    /**
     * Replaces localeList with the server result, hides the search field for an empty result,
     * rebuilds the selections for a non-empty one, and mirrors the list into the local database.
     * The stored first-feature adapter is cleared because rows may have changed.
     */
    override fun favoriteListReady(items: MutableList<ProductItem>) {
        selectVariantAdapter = null
        adapter.emptyView.visibility = View.VISIBLE
        hideLoading()
        Logger.d(TAG, "favoriteListReady , $items")
        localeList.clear()
        localeList.addAll(items)
        adapter.notifyDataSetChanged()

        if (isFirstWork) {
            isFirstWork = false
            context?.let {
                FirebaseAnalytics.getInstance(it).logEvent("favoriler_hazir", null)
            }
        }
        if (items.isEmpty()) {
            binding.productItemSearchView.visibility = View.GONE
        } else {
            binding.productItemSearchView.visibility = View.VISIBLE
            setDefaultValue(adapter.productItemFiltered.size)
        }
        updateFavoritesFromLocalDb(items)
    }

    /**
     * Reloads only on login while visible; on logout this method changes nothing.
     */
    override fun loginStatusChanged(isLogin: Boolean, requestCode: Int) {
        if (isLogin && this.isVisible) {
            Logger.d(TAG, "login status değişti ve favoriler görünür. run çalışacak.")
            run()
        }
    }

    /**
     * Both session codes warn the user and start logout; userLogoutSuccess then opens the login
     * screen.
     */
    override fun onErrorWithCode(code: ErrorCodes) {
        super.onErrorWithCode(code)
        when (code) {
            ErrorCodes.MOB001 -> {

                context?.let {
                    Toasty.warning(
                        it,
                        getString(R.string.session_expired_login_again),
                        Toast.LENGTH_LONG
                    ).show()
                }

                userLogoutPresenter.LogoutService()
            }

            ErrorCodes.MOB002 -> {
                context?.let {
                    Toasty.warning(
                        it,
                        getString(R.string.session_expired_login_again),
                        Toast.LENGTH_LONG
                    ).show()
                }

                userLogoutPresenter.LogoutService()
            }
            else -> {
            }
        }
    }

    /**
     * Runs run() again each time the fragment is shown so that it picks up login changes and fresh
     * data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            run()
        }
    }

    override fun reloadIfNeedAfterComingFromPauseState() {
        super.reloadIfNeedAfterComingFromPauseState()
        run()
    }

    /**
     * The row that deleteFavoriteItem removed is not put back here; only a warning with the server
     * message is shown.
     */
    override fun removeFavoriteFailed(data: FavoriteData, message: String) {
        hideLoading()
        context?.let {
            Toasty.warning(it, message).show()
        }
        Logger.d(TAG, "removeFavoriteFailed " + message)
    }

    /**
     * Tells other screens through RxBus that the product is no longer a favourite.
     */
    override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
        hideLoading()
        Logger.d(TAG, "removeFavoriteSuccess " + message)
        RxBus.publish(Events.FavoriteState(item.id, false))
    }

    /**
     * Left empty: this fragment shows progress with showLoadingWithVisibleContent and hideLoading.
     */
    override fun hideProgress() {

    }

    override fun showProgress() {

    }

    override fun showProgressWithContent() {

    }

    /**
     * A blank server message is replaced by the check-connection text before the error toast.
     */
    override fun stockAlarmCreatedFailed(message: String) {
        var message = message
        if (message.isBlank()) {
            message = getString(R.string.check_connection_try_again)
        }
        context?.let {
            Toasty.error(it, message).show()
        }
    }

    /**
     * Shows a fixed success text and ignores the server message.
     */
    override fun stockAlarmCreatedSuccess(message: String) {
        context?.let {
            Toasty.success(
                it,
                it.getString(R.string.success_message_add_stock_alarm)
            ).show()
        }
    }

    /**
     * Only warns the user; the fragment stays where it is.
     */
    override fun userLogoutFailed(message: String) {
        Logger.d(TAG, "userLogoutFailed çıkış yapılamadı.")
        context?.let { t ->
            Toasty.warning(
                t,
                getString(R.string.session_expired_login_again),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Opens login only while the fragment is running.
     */
    override fun userLogoutSuccess(message: String) {
        Logger.d(TAG, "userLogoutSuccess Login ekranı başlatılacak")
        if (isRunning()) {
            goLogin()
        }
    }

}
