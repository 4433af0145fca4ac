/*
 * Shows a paged, sortable and filterable grid of products fetched from the product gallery
 * endpoint, with add-to-cart, favourite marks and optional recommendation rows added as header
 * views. onCreateView reads the arguments into filterMap, sort, start and perpage, wires listeners
 * and bus subscriptions, and then takes one of three paths: loadData, a preloaded search list, or
 * a category list from the delegate. loadData posts the current page, filters and sort, and its
 * callback routes to getData, emptyData or tryAgainLoad. getData fills productList and photoList,
 * which the adapter received as the same instances, and then run and openProductList rebind the
 * grid. Sort, filter, delivery-area and new-search events reset the page counters and reload,
 * while scrolling to the end increments start and sets loadingMore so the next page is appended.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.ApplicationsManager.AppName
import com.velvania.shopper.ApplicationsManager.isCurrentApp
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.analytic.screen
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.filter.FilterFragment
import com.velvania.shopper.app_modules.filter.FilterFragmentDelegate
import com.velvania.shopper.app_modules.filter.SortFragment
import com.velvania.shopper.app_modules.filter.SortFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseParentAdapter
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseProductAdapter
import com.velvania.shopper.app_modules.product_gallery.related_products.RelatedProductsBottomSheet
import com.velvania.shopper.app_modules.product_search.SearchProductFragment
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.databinding.FragmentProductGalleryBinding
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.FilterItem
import com.velvania.shopper.model.IndexItem
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.data.SortModel
import com.velvania.shopper.model.enum_.BottomActionButtonType
import com.velvania.shopper.model.response.AddToCardResponseItem
import com.velvania.shopper.model.response.ProductGalleryResponseItem
import com.velvania.shopper.model.response.SearchWordResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.addFragmentStateLoss
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.getApiErrorCode
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.isNetworkOrOtherErrorMessage
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.removeFragment
import com.velvania.shopper.util.shouldPageUpShow
import com.velvania.shopper.util.trCharacterToEn
import com.velvania.shopper.util.extensions.gone
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.random.Random
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as SortFragmentDelegate and FilterFragmentDelegate. The sort and filter fragments it
 * opens report back through selectedSort, filtered or closedWithoutFilter, and each of those
 * resets paging to the first page before reloading. The paging fields start, perpage, loadingMore
 * and summaryTotalProductCount are shared by the scroll listener, the retrofit callbacks and these
 * delegate methods.
 */
@StabilityInferred(parameters = 0)
class ProductGalleryFragment : BaseFragment(), SortFragmentDelegate, FilterFragmentDelegate {

    companion object {

        /**
         * Packs every input into a Bundle through the top-level setArgumentsData, so
         * getIncomingArguments can read them back whenever the view is created. A non-null
         * multiType takes precedence over actionType and actionId when the arguments are read.
         * pListType becomes an extra request key with value 1 in loadData.
         */
        fun newInstance(
            actionType: String?,
            actionId: String?,
            header: String?,
            hierarchy: String,
            previousPage: String,
            multiType: HashMap<String, Any>?,
            pListType: String? = null,
            searchProductList: ArrayList<SearchWordResponseItem.SearchProductModel>? = null,
            searchListItemSelected: String? = null,
        ): ProductGalleryFragment {
            val args = Bundle()
            val fragment = ProductGalleryFragment()
            setArgumentsData(
                args,
                actionType,
                actionId,
                header,
                hierarchy,
                previousPage,
                multiType,
                pListType,
                searchProductList,
                searchListItemSelected,
            )
            // The values are set as arguments rather than passed to a constructor, so the
            // framework can restore them when it recreates the fragment.
            fragment.arguments = args
            return fragment
        }
    }

    var inputData: ((productCount: Double) -> Unit)? = null
    /**
     * Set to a random value in onCreateView and passed to goLogin from addToCart.
     * loginStatusChanged compares it to tell a login started here apart from any other login.
     */
    private var loginRequestCode: Int = 0
    /**
     * Set to null in onDestroyView. View access in this class goes through ?. on binding, so
     * delayed callbacks that run after the view is gone do nothing.
     */
    private var binding: FragmentProductGalleryBinding? = null
    private var productGalleryViewModel: ProductGalleryViewModel? = null
    private val TAG: String = ProductGalleryFragment::class.java.simpleName
    /**
     * Set by every reload that replaces the list: sort, filter, delivery area and a new search.
     * openProductList uses it by scrolling to position 0 and then clears it.
     */
    private var scrollToTop: Boolean = false
    /**
     * Span count of the grid. increaseColumnNumber toggles it between 1 and 2, and setViews builds
     * the first GridLayoutManager with it.
     */
    private var columnNumber: Int = 2
    private var arrayList: ArrayList<SearchWordResponseItem.SearchProductModel>? = null
    /**
     * The adapter is built with this exact list and with photoList. fillProducts therefore changes
     * them in place, and reassigning either field would leave the adapter on the old instance.
     */
    private var productList: ArrayList<ProductItem> = ArrayList()
    /**
     * Rebuilt from the whole productList on every load. Products whose image_list is null add no
     * entry.
     */
    private var photoList: ArrayList<List<ProductImageItem>> = ArrayList()
    /**
     * These three snapshots are taken by the scroll listener from the layout manager: visible
     * child count, first visible position and total item count. The item count also includes any
     * header views.
     */
    private var visibleItemCount: Int = 0
    private var pastVisiblesItems: Int = 0
    private var totalProductCount: Int = 0
    /**
     * The server-side total from response.summary.totalRecordCount, or 0 when absent. Load-more
     * stops once the layout manager's item count equals it.
     */
    private var summaryTotalProductCount: Int = 0
    /**
     * One-based page number sent as pg. The scroll listener increments it before a load-more
     * request, and emptyData decrements it again when that page comes back without data.
     */
    private var start: Int = 1
    private var perpage: Int = 12
    /**
     * The first page number and first page size default to 1 and 12. pg and perpage inside
     * multi_type can replace them. Every reset (sort, filter, delivery area) restores start and
     * perpage from these two values.
     */
    private var firstPageNumber: Int = 1
    private var firstPageProductCount: Int = 12
    /**
     * True while an appended page is in flight. It blocks further load-more triggers and tells
     * getData, emptyData and tryAgainLoad to treat the result as an extra page rather than a fresh
     * list.
     */
    private var loadingMore: Boolean = false
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Layout params shared by every margin change on the RecyclerView. The top margin is
     * filterHeightWithMargin, which keeps the grid below the filter bar. The bottom margin is 40dp
     * only while the load-more progress bar shows.
     */
    private val recyclerParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
    /**
     * A copy of the multi_type argument with pg, perpage and sort moved out into fields. The
     * remaining keys seed both filterMap and firstFilterMap.
     */
    private val multiTypeMap = HashMap<String, Any>()
    private var searchListSelectedItem: String? = null
    private var galleryDescTxt: String? = ""
    private var previousPage: String = ""
    private var hierarchy: String = ""
    /**
     * Built once per fragment instance and kept across view recreation, since onDestroyView only
     * detaches it from the RecyclerView.
     */
    private var productGalleryAdapter =
        ProductGalleryAdapter(productList, photoList, ProductGalleryAdapterCallback(this))
    private var sortItems = ArrayList<SortModel>()
    /**
     * Sort id sent with every request. The value "0" hides sortActivatedView in selectedSort and
     * is what userSearched restores.
     */
    private var sort: String = "0"
    /**
     * Top offset of the grid in pixels, computed once in setViews by setFilterHeightWithMargin.
     */
    private var filterHeightWithMargin: Int = 0
    /**
     * The current filters, merged into every request in loadData. The filtered callback replaces
     * its contents wholesale.
     */
    private var filterMap = HashMap<String, Any>()
    /**
     * The filters the gallery was opened with. They are handed to FilterFragment next to the
     * current filterMap.
     */
    private var firstFilterMap = HashMap<String, Any>()
    private var filterItems = ArrayList<FilterItem>()
    /**
     * Set by userSearched. The next fresh getData then calls fetchingDataForSearchSuccess once,
     * which clears the old sort and filter options so they can be rebuilt for the new query.
     */
    private var fetchedDataForSearch: Boolean = false
    /**
     * True when the gallery is already scoped to a brand, either through a brand key in multi_type
     * or through action_type brand. getData then leaves the brand entry out of filterItems.
     */
    private var hideBrand: Boolean = false
    private var showcaseAdapterForInsider: ProductDetailShowcaseParentAdapter? = null
    private var showcaseAdapterForSegmentify: ProductDetailShowcaseParentAdapter? = null
    private var showcaseListForSegmentify: ArrayList<ProductDetailShowcaseModel>? = null
    /**
     * Latest favourites emitted by the view model's LiveData. fillProducts marks a product
     * favoriteActive when its id appears here. Pages loaded before the first emission are matched
     * against this empty default.
     */
    private var myFavoriteList: List<FavoriteModel> = ArrayList()
    /**
     * One-shot guards so the not-found widget and the gallery header widget are each requested at
     * most once. fetchingDataForSearchSuccess re-arms only the not-found guard.
     */
    private var isFirstWorkSegmentifyNotFound = true
    private var isFirstWorkSegmentifyWidget = true
    private var isFirstWorkInsiderWidget = true
    /**
     * Optional extra request key read from product_list_type. loadData sends it with the value 1.
     */
    private var productListType: String? = null
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null

    private var showcaseList: ArrayList<ProductDetailShowcaseModel>? = null


    /**
     * Preloaded search results shown instead of a server fetch. The adapter below holds this same
     * list, which is why onCreateView refills it with clear and addAll.
     */
    private var wawLabsAdapterList: ArrayList<SearchWordResponseItem.SearchProductModel> =
        ArrayList()
    private var productGalleryWawLabsAdapter =
        ProductGalleryWawLabsAdapter(wawLabsAdapterList)
    /**
     * Holds action_id from the non-multi_type branch of getIncomingArguments. segmentifyControl
     * opens a delegate-provided category list when the id contains scn_, and calls loadData
     * otherwise.
     */
    private var segmentifyId = ""
    /**
     * Computed in setViews from InitConstants.bottomActionButtonType. The page-up button reacts to
     * upward scrolling only when this is true.
     */
    private var actionPageUpActive = false

    /**
     * Order matters here. getIncomingArguments must run before setViews and before any load,
     * because setViews reads previousPage and galleryDescTxt, and loadData reads start, perpage,
     * sort and filterMap. getAllFavoritesFromLocalDb observes with viewLifecycleOwner, which is
     * valid once onCreateView is running.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_product_gallery,
            container,
            false
        )
        AnalyticsFunctions.screen("urun_liste")
        AnalyticsFunctions.relatedCustomEvent("Product List")
        // The value is a random integer from 10 up to but not including 10000.
        loginRequestCode = Random.nextInt(10, 10000)
        productGalleryViewModel =
            ViewModelProvider(this)[ProductGalleryViewModel::class.java]
        getIncomingArguments()
        setRxListeners()
        setListeners()
        setViews()
        getAllFavoritesFromLocalDb()
        val wawLabsList =
            arguments?.getParcelableArrayList<SearchWordResponseItem.SearchProductModel>("waw_labs_list")
        // Three app configurations skip the normal fetch and go through segmentifyControl. One
        // configuration shows waw_labs_list when the argument holds a non-empty list, and loads
        // from the server otherwise. All remaining configurations call loadData.
        if (!isCurrentApp(AppName.ReisKuyumculuk) &&
            !isCurrentApp(AppName.Procsin) &&
            !isCurrentApp(AppName.Hatemoglu)
        ) {
            if (isCurrentApp(AppName.BkmKitap)) {
                if (wawLabsList.isNullOrEmpty()) {
                    loadData()
                } else {
                    // The list is cleared first, so a new view never shows entries left over from
                    // an earlier one.
                    wawLabsAdapterList.clear()
                    wawLabsAdapterList.addAll(wawLabsList)
                    wawLabsProductList()
                }
            } else {
                loadData()
            }
        } else {
            segmentifyControl()
        }
        return binding?.root?.setChildFragmentView()
    }

    /**
     * Applies config-driven icon visibility to the search bar and installs the grid layout manager
     * and the product adapter. It depends on previousPage and galleryDescTxt already being read
     * from the arguments.
     */
    private fun setViews() {
        if (InitConstants.hideBarcodeIconFromSearchBar) binding?.containerSearchBar?.barcodeSearchButton?.gone()
        val mContext = context
        // && binds tighter than ||. So the microphone hides either when the config flag is set, or
        // when Tool.isHMS is true, a context exists and Play Services reports SERVICE_INVALID.
        if (InitConstants.hideMicrophoneIconFromSearchBar || Tool.isHMS(mContext) && mContext != null && (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(mContext) == ConnectionResult.SERVICE_INVALID)
        ) binding?.containerSearchBar?.voiceSearchButton?.gone()

        if (previousPage == PreviousPage.search || previousPage == PreviousPage.googleSearch) {
            binding?.containerSearchBar?.tvSearch?.text = galleryDescTxt
        }
        binding?.backButton?.iconTint =
            ColorStateList.valueOf(ColorsAndBackgrounds.actionBarButtonColor)

        // setFilterHeightWithMargin may also hide the filter bar and replace layout params, so it
        // runs before the layout manager and adapter are attached.
        filterHeightWithMargin = setFilterHeightWithMargin()
        actionPageUpActive =
            InitConstants.bottomActionButtonType == BottomActionButtonType.PAGE_UP_ONLY || InitConstants.bottomActionButtonType == BottomActionButtonType.PAGE_UP_AND_ACTION_ACTIVE
        // Without a context no GridLayoutManager is created, and the RecyclerView receives a null
        // layout manager below.
        mContext?.let { context -> gridLayoutManager = GridLayoutManager(context, columnNumber) }
        binding?.recyclerView?.setHasFixedSize(true)
        binding?.recyclerView?.layoutManager = gridLayoutManager
        binding?.recyclerView?.adapter = productGalleryAdapter
    }

    /**
     * Wires all user input: the quantity dialog, search bar taps, back, sort, filter, page-up,
     * grid toggle, infinite scroll and item clicks. It runs before setViews, so the scroll
     * listener is attached before the layout manager exists; the listener reads gridLayoutManager
     * lazily.
     */
    private fun setListeners() {
        inputProductCount()
        // In the preloaded search list, only a tap on the card view opens product detail.
        // arrayList is cleared only when intentData returns a non-null intent.
        productGalleryWawLabsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SearchWordResponseItem.SearchProductModel
            if (view.id == R.id.product_waw_labs_card_view) {
                context?.let {
                    val productIntent =
                        ProductDetailActivity.intentData(it, item.id, previousPage)
                    productIntent?.let {
                        startActivity(productIntent)
                        activity?.overridePendingTransition(
                            R.anim.slide_in_right_medium,
                            R.anim.nothing
                        )
                        arrayList?.clear()
                    }
                }
            }
        }
        // Barcode, voice, text and icon taps all forward to llRoot, so a single handler opens
        // search.
        binding?.containerSearchBar?.barcodeSearchButton?.setOnClickListener { binding?.containerSearchBar?.llRoot?.performClick() }
        binding?.containerSearchBar?.voiceSearchButton?.setOnClickListener { binding?.containerSearchBar?.llRoot?.performClick() }
        binding?.containerSearchBar?.tvSearch?.setOnClickListener {
            binding?.containerSearchBar?.llRoot?.performClick()
        }
        binding?.containerSearchBar?.imgSearch?.setOnClickListener {
            binding?.containerSearchBar?.llRoot?.performClick()
        }
        // Reuses a SearchProductFragment already registered under this tag by showing it.
        // Otherwise it adds a new one that holds a SearchProductCallback wrapping this fragment.
        binding?.containerSearchBar?.llRoot?.setOnClickListener {
            activity?.apply {
                val mFragmentManager = supportFragmentManager
                val searchProductFragment =
                    mFragmentManager.findFragmentByTag("SearchProductFragment")
                if (searchProductFragment != null) {
                    mFragmentManager.beginTransaction().show(searchProductFragment).commit()
                } else {
                    val searchFragment = SearchProductFragment.newInstance(SearchProductCallback(this@ProductGalleryFragment))
                    mFragmentManager.addFragmentStateLoss(
                        searchFragment,
                        "SearchProductFragment",
                    )
                }
            }
        }

        binding?.backButton?.setOnClickListener { activity?.onBackPressed() }
        // Siralama butonu tiklandi
        binding?.sortContainer?.setOnClickListener {
            activity?.apply {
                val trans = supportFragmentManager
                // SortFragment receives the sortItems list itself. selectedSort later updates the
                // selected flags on the same objects.
                trans.addFragment(
                    SortFragment.newInstance(
                        sortItems,
                        this@ProductGalleryFragment,
                    ),
                    "SortFragment",
                )
            }
        }
        // Filtreleme butonu tiklandi
        binding?.filterContainer?.setOnClickListener {
            activity?.apply {
                val trans = supportFragmentManager
                // The currency passed is the first non-empty target_currency among the loaded
                // products. It is an empty string when the list is empty or no product has one.
                trans.addFragment(
                    FilterFragment.newInstance(
                        filterMap,
                        firstFilterMap,
                        filterItems,
                        productList.firstOrNull { it.target_currency.isNotEmpty() }?.target_currency
                            ?: "",
                        this@ProductGalleryFragment,
                    ),
                    "FilterFragment",
                )
            }
        }
        // Yukari cik butonu tiklandi
        binding?.bottomPageUpButton?.setOnClickListener {
            binding?.recyclerView?.smoothScrollToPosition(0)
            Logger.d(TAG, "Yukarı çıkma butonu tıklandı.")
        }
        // grid type button
        binding?.gridTypeButton?.setOnClickListener { increaseColumnNumber() }
        // Drives both load-more and the page-up button. Scrolling down hides the button and checks
        // whether the end is reached. Scrolling up shows or hides the button depending on
        // shouldPageUpShow for the vertical scroll offset.
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the empty state is visible, scrolling triggers neither paging nor button
                // changes.
                if (binding?.emptyView?.root?.visibility == View.VISIBLE) return
                val page = recyclerView.computeVerticalScrollOffset()
                visibleItemCount = gridLayoutManager?.childCount ?: 0
                totalProductCount = gridLayoutManager?.itemCount ?: 0
                pastVisiblesItems = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
                Logger.d(TAG, "dy oranı = $dy")
                if (dy > 0) {
                    if (binding?.bottomPageUpButton?.visibility == View.VISIBLE) {
                        hidePageUpButton(binding?.bottomPageUpButton)
                        Logger.d(TAG, "yukarı çıkma oku gizlendi.")
                    }

                    // The end is reached when the first visible position plus the visible child
                    // count covers the item count. Example: 12 items, first visible position 8 and
                    // 4 children on screen gives 8+4 >= 12. A request for page start+1 then
                    // follows, unless 12 already equals the server total.
                    if (!loadingMore) if (visibleItemCount + pastVisiblesItems >= totalProductCount) {
                        // When the layout manager's item count equals the server total, every page
                        // is already present and nothing is requested.
                        if (totalProductCount != summaryTotalProductCount) {
                            loadingMore = true
                            // start is incremented before loadData, so the request asks for the
                            // next page. emptyData and a cancelled retry dialog return the layout
                            // to normal, and emptyData also undoes the increment.
                            start++
                            val handler = Handler()
                            // The margin and progress-bar changes are posted to run after the
                            // current scroll callback instead of changing layout inside it. The
                            // 40dp bottom margin leaves room for the progress bar.
                            handler.post {
                                recyclerParams.setMargins(
                                    0,
                                    filterHeightWithMargin,
                                    0,
                                    Tool.dp2px(resources, 40),
                                )
                                recyclerView.layoutParams = recyclerParams
                                binding?.progressBarLayout?.visibility = View.VISIBLE
                            }
                            loadData()
                        }
                    }
                } else if (dy < 0) {
                    // Both checks call shouldPageUpShow with the same offset, so exactly one of
                    // them applies on each upward scroll.
                    if (actionPageUpActive) {
                        if (shouldPageUpShow(page)) {
                            if (binding?.bottomPageUpButton?.visibility != View.VISIBLE) {
                                showPageUpButton(binding?.bottomPageUpButton)
                                Logger.d(TAG, "yukarı çıkma oku görünür hale geldi.")
                            }
                        }

                        if (!shouldPageUpShow(page)) {
                            if (binding?.bottomPageUpButton?.visibility == View.VISIBLE) {
                                hidePageUpButton(binding?.bottomPageUpButton)
                                Logger.d(
                                    TAG,
                                    "yukarı çıkma oku belirli bir seviyede olduğu için gizlendi.",
                                )
                            }
                        }
                    }
                }
            }
        })
        // Item child clicks either add the product to the cart or open its detail screen. The
        // clicked item is taken from the adapter by position.
        productGalleryAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductItem
            when (view.id) {
                R.id.add_to_cart_text_view -> {
                    val parent = view.parent as ViewGroup
                    val productQuantityTextView = parent.findViewById<AppCompatTextView>(R.id.product_quantity_text_view)
                    productQuantityTextView?.let {
                        // The quantity is read from the first space-separated token of the label;
                        // a label of "3 kg" gives 3.0. An unparsable token falls back to
                        // min_order_count. The cart add happens only when the label view exists in
                        // the row.
                        item.productCount = it.text.toString().split(" ")[0].toDoubleOrNull()
                            ?: item.min_order_count
                        addToCart(item)
                    }
                }

                // A tap on the card or on its image pager opens detail with previousPage, so the
                // detail screen knows where it came from.
                R.id.product_container, R.id.view_pager -> {
                    context?.let {
                        val productIntent =
                            ProductDetailActivity.intentData(it, item.id, previousPage)
                        productIntent?.let {
                            startActivity(productIntent)
                            activity?.overridePendingTransition(
                                R.anim.slide_in_right_medium,
                                R.anim.nothing
                            )
                        }
                        Logger.d(TAG, "Previous page : $previousPage")
                    }
                }

            }
        }
        // When the app language is Russian, the sort and filter labels get smaller text and start
        // gravity.
        if (CustomerValues.appLanguage == "ru") {
            binding?.sortTextView?.textSize = 10F
            binding?.sortContainer?.gravity = Gravity.START
            binding?.filterTextView?.textSize = 10F
            binding?.filterContainer?.gravity = Gravity.START
        }
    }

    /**
     * Registers the adapter's quantity-entry handler. It opens a dialog whose EditText hint shows
     * the current quantity plus stock unit, and on confirm it parses the input and adds the
     * product to the cart.
     */
    private fun inputProductCount() {
        productGalleryAdapter.setInputProductCount { productItem ->
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle(getString(R.string.input_product_count_title, productItem.stock_unit))
            val view = layoutInflater.inflate(
                R.layout.alert_input_product_number,
                binding?.containerFL,
                false,
            )
            val editText = view.findViewById<EditText>(R.id.edit_text)
            // Hint shows the chosen quantity, or the minimum order quantity if none was chosen
            val hint = if (productItem.productCount?.productDecimalFormat() == null) {
                productItem.min_order_count.productDecimalFormat() + " " + productItem.stock_unit
            } else {
                productItem.productCount?.productDecimalFormat() + " " + productItem.stock_unit
            }
            editText.hint = hint
            builder.setView(view)
            builder.setPositiveButton(R.string.add_to_cart) { dialog, _ ->
                dialog.dismiss()
                if (editText.text.isNotBlank()) {
                    try {
                        productItem.productCount = editText.text.toString().toDouble()
                        addToCart(productItem)
                    } catch (e: Exception) {
                        Toasty.warning(mContext, R.string.incorrect_format).show()
                    }
                }
            }
            builder.show()
        }
    }

    /**
     * Registers the login-change subscription, favourite-state events and, only when
     * location-based shipping is active, delivery-area updates. Each subscription is handed to
     * addToComposite.
     */
    private fun setRxListeners() {
        subscribeToLoginStatusChange()

        // The filter drops events for products not in the current list. getOrNull below still
        // guards an index of -1 in case the list changed before the handler ran.
        addToComposite(
            RxBus.listen(Events.FavoriteState::class.java).filter { rxFavoriteChange ->
                productList.any { it.id == rxFavoriteChange.productId }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val clickedProduct =
                        productList.find { product -> product.id == it.productId }
                    val productListIndex = productList.indexOf(clickedProduct)
                    productList.getOrNull(productListIndex)?.favoriteActive = it.isFavorite
                    // Only the affected row is refreshed, not the whole grid.
                    productGalleryAdapter.refreshNotifyItemChanged(productListIndex)
                    Logger.d(
                        TAG,
                        "FavoriteChangeRxGallery Favorite state change ${it.productId} Favorite -> ${it.isFavorite}",
                    )
                },
        )

        if (CustomerValues.isActiveLocationBasedShipping()) {
            addToComposite(
                RxBus.listen(Events.UpdateDeliveryAddressArea::class.java).subscribeOn(
                    Schedulers.io(),
                ).observeOn(
                    AndroidSchedulers.mainThread(),
                ).subscribe {
                    Logger.d(
                        TAG,
                        "rxUpdateDeliveryAddressArea tetiklendi. Veriler tekrar yüklenecek.",
                    )
                    deliveryAddressAreaChanged()
                },
            )
        }
    }

    /**
     * Reloads from the first page with the current filters and sort. scrollToTop is set after
     * loadData returns, which works because the request is asynchronous and openProductList reads
     * the flag only after the response.
     */
    private fun deliveryAddressAreaChanged() {
        Logger.d(TAG, "deliveryAddressAreaChanged. Veriler tekrar yüklenecek.")
        start = firstPageNumber
        perpage = firstPageProductCount
        showLoadingWithVisibleContent()
        loadData()
        scrollToTop = true
    }

    /**
     * Observes the view model's favourites with the view lifecycle, so the observer stops when the
     * view is destroyed.
     */
    private fun getAllFavoritesFromLocalDb() {
        productGalleryViewModel?.favoriteList?.observe(
            this.viewLifecycleOwner,
        ) { favoriteList ->
            myFavoriteList = favoriteList
        }
    }

    /**
     * Handles a successful response that has no products. For a load-more it rolls start back,
     * restores the margins, hides the progress bar and keeps the products already shown. For a
     * fresh load it clears productList and shows the empty view.
     */
    private fun emptyData() {
        if (loadingMore) {
            Logger.d(TAG, "loadingMore data null geldi")
            start--
            recyclerParams.setMargins(0, filterHeightWithMargin, 0, 0)
            binding?.recyclerView?.layoutParams = recyclerParams
            binding?.progressBarLayout?.visibility = View.GONE
            loadingMore = false
        } else {
            productList.clear()
            productGalleryAdapter.notifyDataSetChanged()
            binding?.gridTypeButton?.isEnabled = false
            binding?.emptyView?.root?.visibility = View.VISIBLE
            hideShimmerOrLoading()
        }
    }

    /**
     * Records the server total first, so fillProducts and the scroll check use the current total.
     * A load-more appends the page. A fresh load replaces the list, builds the sort and filter
     * options once, and calls run to rebind the grid.
     */
    private fun getData(response: ProductGalleryResponseItem) {
        summaryTotalProductCount = response.summary?.totalRecordCount ?: 0
        if (loadingMore) {
            fillProducts(response.data)
            productGalleryAdapter.notifyDataSetChanged()
            Logger.d("Product sayısı: ", "" + productList.size)
            loadingMore = false
            // Posted so it runs after the margin setup that the scroll listener posted before the
            // request was sent.
            Handler().post {
                recyclerParams.setMargins(0, filterHeightWithMargin, 0, 0)
                binding?.recyclerView?.layoutParams = recyclerParams
                binding?.progressBarLayout?.visibility = View.GONE
            }
        } else {
            if (fetchedDataForSearch) fetchingDataForSearchSuccess()
            // clear=true replaces the previous results instead of appending.
            fillProducts(response.data, true)
            Logger.d(TAG, "Product Sayısı : " + productList.size)

            // lifecycleScope dispatches on Main.immediate, and this callback already runs on the
            // main thread. The block has no suspension points, so it finishes building sortItems
            // and filterItems before run is called.
            lifecycleScope.launch {
                // Sort options come from the extra entry whose id is sort, and they are built only
                // while sortItems is empty. selected "1" marks the active option, and null ids or
                // names become empty strings.
                if (sortItems.isEmpty()) {
                    val sortFilter: FilterItem? =
                        response.extra?.firstOrNull { it.id == "sort" }
                    sortFilter?.list?.let {
                        for (each in it) {
                            Logger.d(
                                TAG,
                                "Sıralama filtresi eklendi : " + each?.name,
                            )
                            sortItems.add(
                                SortModel(
                                    each?.id ?: "",
                                    each?.name ?: "",
                                    each?.selected == "1",
                                ),
                            )
                        }
                    }
                }

                // Every other extra entry becomes a filter, except blank ids, brand when hideBrand
                // is set, and stock when stockOutProductsHide is set (loadData then always sends
                // stock=1). The list is built only while empty, and fetchingDataForSearchSuccess
                // replaces it so a new search rebuilds it.
                if (filterItems.isEmpty()) {
                    response.extra?.forEach { filter ->
                        if (filter.id.isNullOrBlank()) return@forEach
                        when (filter.id) {
                            "sort" -> Logger.d(
                                TAG,
                                "sıralama filtreden ayrı olduğu için eklenmeyecek.",
                            )

                            "brand" -> if (!hideBrand) filterItems.add(filter)
                            "stock" -> if (!InitConstants.stockOutProductsHide) filterItems.add(
                                filter,
                            )

                            else -> filterItems.add(filter)
                        }
                    }
                }
            }

            if (productList.size > 0) {
                Logger.d(
                    TAG,
                    "productList title: " + productList[0].title + " is active: " + productList[0].is_active,
                )
            }
            // run rebinds the grid only on fresh loads. Appended pages are notified above.
            run()
        }
    }

    /**
     * Accepts two argument shapes. multi_type is a complete parameter map; otherwise action_type
     * and action_id form a single filter pair. Header, hierarchy, previous page and list type are
     * read in both cases. userSearched calls it again after replacing the arguments.
     */
    private fun getIncomingArguments() {
        arguments?.let { args ->
            hierarchy = args.getString("hierarchy") ?: ""
            previousPage = args.getString("previous_page") ?: ""
            if (args.containsKey("multi_type")) {
                multiTypeMap.clear()
                @Suppress("UNCHECKED_CAST")
                multiTypeMap.putAll(
                    args.getSerializable("multi_type") as HashMap<String, Any>,
                )
                Logger.d(TAG, "Type Arr : $multiTypeMap")
                if (multiTypeMap.containsKey("pg")) {
                    // pg, perpage and sort are parsed from their string form, so 2 and "2" both
                    // become 2. They are then removed from the map so the merge of filterMap in
                    // loadData does not send them a second time.
                    firstPageNumber = multiTypeMap["pg"].toString().toInt()
                    start = firstPageNumber
                    multiTypeMap.remove("pg")
                }
                if (multiTypeMap.containsKey("perpage")) {
                    firstPageProductCount = multiTypeMap["perpage"].toString().toInt()
                    perpage = firstPageProductCount
                    multiTypeMap.remove("perpage")
                }
                if (multiTypeMap.containsKey("sort")) {
                    sort = multiTypeMap["sort"].toString()
                    multiTypeMap.remove("sort")
                }
                hideBrand = multiTypeMap.containsKey("brand")
                filterMap.clear()
                firstFilterMap.clear()
                // Both maps start equal. firstFilterMap keeps the initial filters, while filtered
                // replaces filterMap.
                firstFilterMap.putAll(multiTypeMap)
                filterMap.putAll(multiTypeMap)
            } else {
                var actionType = args.getString("action_type") ?: ""
                // One configuration transliterates the action id with trCharacterToEn before using
                // it.
                var actionId = if (isCurrentApp(AppName.StoreExpress)) {
                    args.getString("action_id")?.trCharacterToEn() ?: ""
                } else {
                    args.getString("action_id") ?: ""
                }
                segmentifyId = actionId

                if (actionType == "brand") hideBrand = true

                filterMap.clear()
                firstFilterMap.clear()

                // For example, action_type category with action_id 15 gives filterMap
                // {category=15}. loadData merges that into the request, and
                // productListViewAnalytic reports it as the category id.
                firstFilterMap[actionType] = actionId
                filterMap[actionType] = actionId

                Logger.d("id,type", "Action Id :$actionId" + "actionKey :$actionType")

            }
            // When the view is not inflated yet, binding is null and the text is applied later by
            // setViews for search pages.
            if (args.containsKey("header")) {
                galleryDescTxt = args.getString("header") ?: ""
                binding?.containerSearchBar?.tvSearch?.text = galleryDescTxt
                if (isCurrentApp(AppName.BkmKitap) or isCurrentApp(AppName.StoreExpress)) {
                    if (previousPage == PreviousPage.search) {
                        wawLabsProductList()
                    }
                }
            }
            // An empty header falls back to the search hint. On first use an absent header also
            // gets the hint, because the field starts as an empty string.
            if (galleryDescTxt?.isEmpty() == true)
                galleryDescTxt = getString(R.string.search_hint)
            // One configuration always shows the search hint, whatever header was passed.
            if (ApplicationsManager.appConfig().appName == AppName.EAlkan)
                galleryDescTxt = getString(R.string.search_hint)

            productListType = args.getString("product_list_type")
        }
    }

    /**
     * Runs after every fresh page. It refreshes the active-filter mark, defaults previousPage to
     * the product list, and either opens a product detail directly or rebinds the list. The
     * first-work block sends its analytics only while isFirstWork reports true, and
     * setFirstWork(false) is called first.
     */
    private fun run() {
        filteredActiveMarkControl()
        if (previousPage.isBlank()) previousPage = PreviousPage.productList
        // The selected search-list item is stored under the PreviousPage.searchList key by
        // setArgumentsData.
        searchListSelectedItem = arguments?.getString(PreviousPage.searchList)
        Logger.d(
            TAG,
            "Run() list size : " + productList.size + " previousPage : " + previousPage + ", "
                    + "searchListSelectedItem : " + searchListSelectedItem,
        )

        if (previousPage == PreviousPage.search || previousPage == PreviousPage.googleSearch) {
            if (isCurrentApp(AppName.StoreExpress) && !searchListSelectedItem.isNullOrEmpty()) {
                // The !! is backed by the isNullOrEmpty check on the line above.
                openProductDetail(searchListSelectedItem!!)
            } else {
                openProductList()
            }
        } else {
            openProductList()
        }

        if (isFirstWork()) {
            setFirstWork(false)
            context?.let { mContext ->
                FirebaseAnalytics.getInstance(mContext)
                    .logEvent("urun_liste_hazir", null)

                // The category name comes from the first product, or is empty when no products are
                // loaded.
                val categoryName = productList.getOrNull(0)?.category_name ?: ""
                InsiderAnalyticFunctions.visitListingPage(categoryName)
            }
        }
    }


    /**
     * Opens RelatedProductsBottomSheet on the activity's fragment manager. A null id string
     * becomes empty, while the count is passed through as is.
     */
    internal fun showRelatedProducts(relatedProductIds: String?, relatedProductCount: String?) {
        activity?.apply {
            val supportFragmentManager = supportFragmentManager
            RelatedProductsBottomSheet.newInstance(relatedProductIds.orEmpty(), relatedProductCount)
                .show(
                    supportFragmentManager,
                    "SimilarProductsBottomSheetFragment",
                )
        }
    }

    /**
     * Only ids containing scn_ take the category-list path. Every other id falls back to the
     * normal paged fetch.
     */
    private fun segmentifyControl() {
        if (segmentifyId.contains("scn_"))
            segmentifyCustomPageCategoryList(segmentifyId)
        else
            loadData()
    }

    /**
     * Swaps the grid to the preloaded search-list adapter and hides the loader. The product
     * adapter and paging data are not shown while it is attached. When no grid layout manager
     * exists yet, one is built with columnNumber.
     */
    private fun wawLabsProductList() {
        Logger.d(
            TAG,
            "${context?.resources?.getString(R.string.app_name)} için Waw labs özelliği başlandı. SearchProductFragment tan Gelen veri ${galleryDescTxt}",
        )

        hideShimmerOrLoading()
        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = gridLayoutManager
                ?: GridLayoutManager(this.context, columnNumber)
            adapter = productGalleryWawLabsAdapter
        }
        productGalleryWawLabsAdapter.notifyDataSetChanged()
    }

    /**
     * Reports the incoming batch to analytics, marks favourites against myFavoriteList, and
     * appends the products. photoList is then rebuilt from the entire productList whether or not
     * clear is set. Example: 12 shown plus 12 loaded gives 24 products and up to 24 image lists.
     */
    private fun fillProducts(list: List<ProductItem>?, clear: Boolean = false) {
        if (clear) productList.clear()
        photoList.clear()
        list?.let { productListViewAnalytic(it) }
        list?.forEach { loadedProduct ->
            loadedProduct.favoriteActive =
                myFavoriteList.any { loadedProduct.id == it.productId }
            productList.add(loadedProduct)
        }
        for (i in productList.indices) {
            productList[i].image_list?.let {
                photoList.add(it)
            }
        }
    }

    /**
     * Requests one recommendation set for each id in the array. Each answer becomes a vertical
     * RecyclerView added as a header of the product adapter. Callbacks that arrive after the
     * fragment has stopped running are ignored.
     */
    private fun insiderCategoryListWidget() {
        context?.let { mContext ->
            with(arrayOf(4, 5)) {
                repeat(size) { index ->
                    InsiderAnalyticFunctions.getSmartRecommendation(
                        this[index],
                        "tr_TR",
                        "TRY"
                    ) {
                        if (isRunning().not()) return@getSmartRecommendation
                        val insiderProducts = ArrayList<ProductItem>()
                        val galleryList = ArrayList<ProductDetailShowcaseModel>()

                        it.forEach { data ->
                            insiderProducts.add(IndexItem.toInsiderWidget(data))
                        }
                        galleryList.add(
                            ProductDetailShowcaseModel(
                                "",
                                insiderProducts,
                                true,
                            ),
                        )

                        // The list and view changes run through runOnUiThread, because header
                        // views must be added on the main thread.
                        activity?.runOnUiThread {
                            if (galleryList.isNotEmpty()) {
                                // The nested RecyclerView has nested scrolling disabled, so the
                                // outer grid handles all scrolling.
                                val recyclerViewInsider = RecyclerView(mContext).apply {
                                    setHasFixedSize(true)
                                    this.layoutManager =
                                        LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                                    this.adapter = ProductDetailShowcaseParentAdapter(
                                        galleryList,
                                        ProductGalleryInsiderCallback(this@ProductGalleryFragment),
                                    )
                                    isNestedScrollingEnabled = false
                                }
                                productGalleryAdapter.addHeaderView(recyclerViewInsider)
                                showcaseAdapterForSegmentify?.notifyDataSetChanged()
                                productGalleryAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the header RecyclerView and its adapter up front, then asks the delegate for
     * widgets. The view is added as a header only when the result is non-empty. The callback
     * captures the RecyclerView through apply's receiver.
     */
    private fun loadSegmentifyWidget() {
        context?.let { mContext ->
            RecyclerView(mContext).apply {
                showcaseListForSegmentify = ArrayList()
                this@ProductGalleryFragment.showcaseAdapterForSegmentify =
                    ProductDetailShowcaseParentAdapter(
                        showcaseListForSegmentify!!,
                        SegmentifyWidgetCallback(this@ProductGalleryFragment),
                    )
                setHasFixedSize(true)
                this.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                this.adapter = this@ProductGalleryFragment.showcaseAdapterForSegmentify
                isNestedScrollingEnabled = false
                VelvaniaApplication.getProductGallerySegmentifyDelegate()?.getSegmentifyWidgetsForProductGallery {
                    if (isRunning().not()) return@getSegmentifyWidgetsForProductGallery
                    showcaseListForSegmentify?.addAll(it)
                    if (showcaseListForSegmentify.isNullOrEmpty()) {
                        Logger.d(TAG, "segmentify Ürün listesi boş. Gizlenecek.")
                    } else {
                        productGalleryAdapter.addHeaderView(this)
                        showcaseAdapterForSegmentify?.notifyDataSetChanged()
                        productGalleryAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Builds the request from the default params plus pg, perpage, filterMap, sort and
     * fetch_product_detail, then enqueues it. The order of puts decides precedence: filterMap
     * overrides pg and perpage for equal keys, while sort, the list-type key and stock override
     * filterMap.
     */
    private fun loadData() {
        val postMethod = Config.getDefaultParams()
        postMethod["pg"] = start
        perpage.let {
            postMethod["perpage"] = it
        }
        postMethod.putAll(filterMap)
        postMethod["sort"] = sort
        postMethod["fetch_product_detail"] = true

        // For example, a productListType of new adds new=1 to the request.
        productListType?.let {
            postMethod[it] = 1
        }

        if (InitConstants.stockOutProductsHide) {
            postMethod["stock"] = "1"
        }

        Logger.d(TAG, "LoadData Post : $postMethod")

        VelvaniaService.on().productGallery(postMethod)
            .enqueue(object : Callback<ProductGalleryResponseItem> {
                // A network or parse failure always ends in the retry dialog.
                override fun onFailure(
                    call: Call<ProductGalleryResponseItem>,
                    throwable: Throwable,
                ) {
                    tryAgainLoad()
                    Logger.c(TAG, "failure : " + throwable.message)
                }

                override fun onResponse(
                    call: Call<ProductGalleryResponseItem>,
                    response: Response<ProductGalleryResponseItem>,
                ) {
                    // Three outcomes: success with data goes to getData, success without data goes
                    // to emptyData, and an unsuccessful or null body leads to a retry.
                    response.body().let {
                        if (it != null && it.success) {
                            try {
                                if (it.data != null) {
                                    // For a barcode lookup, an inactive first product (is_active
                                    // "0") counts as no result. An empty data list makes get(0)
                                    // throw, and the catch below then shows the empty view.
                                    if (arguments?.getString("action_type") == "barcode") {
                                        if (it.data?.get(0)?.is_active != "0") getData(it)
                                        else emptyData()
                                    } else getData(it)
                                } else {
                                    emptyData()
                                }
                            } catch (e: Exception) {
                                Logger.c(TAG, "Product gallery catch : " + e.message)
                                productList.clear()
                                productGalleryAdapter.notifyDataSetChanged()
                                binding?.gridTypeButton?.isEnabled = false
                                binding?.emptyView?.root?.visibility = View.VISIBLE
                                hideShimmerOrLoading()
                            }
                        } else { // not success
                            // An unsuccessful response shows the retry dialog.
                            tryAgainLoad()
                        }
                    }
                }
            })
    }

    /**
     * After the two early exits, it shows a loader that keeps content visible and posts one cart
     * line. On success it sends analytics, broadcasts the new cart count and calls
     * itemAddedToCart. On failure it shows the API message and passes an ErrorCodes value to
     * onErrorWithCode.
     */
    private fun addToCart(productItem: ProductItem) {
        // Opsiyonlu ürün ise ürün detay sayfasına gidilir.
        // Kişiye özel baskı ürünlerinde ürün detaya yönlendir.
        if (productItem.has_variant == "1" || productItem.is_personalization_active) {
            openProductDetail(productItem)
            return
        }

        // Giriş yapılmamışsa
        if (!CustomerValues.isLogin()) {
            goLogin(loginRequestCode)
            return
        }

        showLoadingWithVisibleContent()

        // The request carries a JSON array with one object: customer id, product id, count and
        // cart_index -1. The count is productCount, or min_order_count when no quantity was
        // chosen.
        val postMethod = Config.getDefaultParams()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("customer_id", CustomerValues.getCustomerId())
            jsonObject.put(
                "product_id",
                productItem.id,
            )
            jsonObject.put(
                "count",
                productItem.productCount?.toDouble() ?: productItem.min_order_count,
            )
            jsonObject.put("cart_index", -1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val arr = JSONArray()
        arr.put(jsonObject)
        postMethod["data"] = arr
        postMethod["new"] = true
        postMethod["FetchLocation"] = true

        Logger.d(TAG, "AddtoCartService sending json Data : " + postMethod["data"])

        VelvaniaService.on().addToCart(postMethod)
            .enqueue(object : Callback<AddToCardResponseItem> {
                override fun onFailure(
                    call: Call<AddToCardResponseItem>,
                    throwable: Throwable,
                ) {
                    hideShimmerOrLoading()
                    Logger.c(TAG, "failure : " + throwable.message)
                    context?.let {
                        Toasty.error(it, getString(R.string.check_connection_try_again)).show()
                    }
                }

                override fun onResponse(
                    call: Call<AddToCardResponseItem>,
                    response: Response<AddToCardResponseItem>,
                ) {
                    val addtoCartResponse = response.body()
                    // The loader is hidden before the response is checked, so every branch below
                    // leaves it hidden.
                    hideShimmerOrLoading()
                    try {
                        if (addtoCartResponse != null && addtoCartResponse.success) {
                            AnalyticsFunctions.addToCart(
                                AnalyticsFunctions.AddToCartAnalyticData(
                                    productId = productItem.id,
                                    productName = productItem.title,
                                    productPrice = Tool.addVat(productItem.price_sell, productItem.vat),
                                    currency = productItem.target_currency,
                                    category = productItem.category_name ?: "",
                                    brand = productItem.brand,
                                    inWhere = "urun_liste",
                                    quantity = productItem.productCount ?: productItem.min_order_count,
                                ),
                            )

                            // The new cart count defaults to 1.0 when the response has no total,
                            // and is broadcast as CartCountChanged.
                            val responseR =
                                addtoCartResponse.data?.totalRecordCount ?: 1.0
                            val changeData = CartCountChangeData(responseR)
                            RxBus.publish(Events.CartCountChanged(changeData))
                            itemAddedToCart(productItem)
                        } else {
                            val message =
                                addtoCartResponse?.message?.getApiMessage() ?: "ekleme başarısız"
                            Logger.c(TAG, message)
                            context?.let { Toasty.error(it, message).show() }

                            // The API error code string is mapped to ErrorCodes by enum name. An
                            // unknown name or a missing code becomes UnknownError.
                            onErrorWithCode(
                                addtoCartResponse?.message?.getApiErrorCode()?.let {
                                    runCatching {
                                        enumValueOf<ErrorCodes>(it)
                                    }.getOrElse { enumValueOf(ErrorCodes.UnknownError.name) }
                                } ?: ErrorCodes.UnknownError,
                            )
                        }
                    } catch (e: Exception) {
                        Logger.c(TAG, "Çekilen veride catch düştü. : " + e.message)
                        context?.let {
                            Toasty.error(it, getString(R.string.check_connection_try_again)).show()
                        }
                    }
                }
            })
    }

    /**
     * Reports the added product with its VAT-inclusive price and the chosen quantity, falling back
     * to min_order_count. The image is the small image URL, or empty when there is none.
     */
    private fun itemAddedToCart(productItem: ProductItem) {
        InsiderAnalyticFunctions.itemAddedToCart(
            InsiderAnalyticFunctions.InsiderProductAnalyticData(
                productID = productItem.id,
                name = productItem.title,
                taxonomy = productItem.category_name.orEmpty(),
                imageURL = productItem.image?.small.orEmpty(),
                price = productItem.price_sell.addVat(productItem.vat),
                currency = productItem.currency.orEmpty(),
                quantity = productItem.productCount ?: productItem.min_order_count,
            ),
        )
    }

    /**
     * Points this same fragment at a new search without recreating it. It rewrites the arguments,
     * reads them back, resets paging to page 1 of 12 and sort to "0", and loads. An empty
     * productListType leaves product_list_type out of the bundle, so productListType becomes null.
     */
    internal fun userSearched(
        header: String?,
        params: HashMap<String, Any>,
        actionType: String?,
        actionId: String?,
        searchProductList: ArrayList<SearchWordResponseItem.SearchProductModel>? = null,
    ) {
        showLoadingWithVisibleContent()
        val arguments = Bundle()
        setArgumentsData(
            arguments,
            actionType,
            actionId,
            header,
            "",
            PreviousPage.search,
            params,
            "",
            searchProductList,
            null,
        )
        // params is non-null here, so getIncomingArguments takes the multi_type branch. Any pg,
        // perpage or sort it reads is then overwritten by the resets below.
        this.arguments = arguments
        getIncomingArguments()
        fetchedDataForSearch = true
        sort = "0"
        start = 1
        perpage = 12
        firstPageNumber = 1
        firstPageProductCount = 12
        loadingMore = false
        loadData()
    }

    /**
     * Assigns new ArrayList instances to sortItems and filterItems so getData rebuilds them for
     * the new query. Open filter and sort fragments are removed, and the scroll snapshots, server
     * total and page-up state are cleared.
     */
    private fun fetchingDataForSearchSuccess() {
        sortItems = ArrayList()
        filterItems = ArrayList()
        fetchedDataForSearch = false
        scrollToTop = true
        visibleItemCount = 0
        pastVisiblesItems = 0
        totalProductCount = 0
        summaryTotalProductCount = 0
        isFirstWorkSegmentifyNotFound = true
        previousPage = PreviousPage.search
        clearFilterAndSortFragments()
        binding?.containerSearchBar?.tvSearch?.text = galleryDescTxt
        binding?.recyclerView?.scrollToPosition(0)
        binding?.sortActivatedView?.gone()
        binding?.filterActivatedView?.gone()
        binding?.bottomPageUpButton?.gone()
    }

    /**
     * When prices depend on login (forceDealer or hidePricesIfNoLogin), every row is rebound. A
     * welcome dialog appears only for a successful login whose request code matches this
     * fragment's, and only while willShowWelcomeMessage is true, which it then clears.
     */
    override fun loginStatusChanged(isLogin: Boolean, requestCode: Int) {
        Logger.d(TAG, "loginStatusChanged : $isLogin requestCode : $requestCode")
        if (InitConstants.forceDealer == true || InitConstants.hidePricesIfNoLogin == true) {
            productGalleryAdapter.notifyItemRangeChanged(
                0,
                productGalleryAdapter.data.size,
            )
        }

        if (requestCode == loginRequestCode && isLogin &&
            CustomerValues.willShowWelcomeMessage
        ) {
            CustomerValues.willShowWelcomeMessage = false

            CustomDialog(mContext).apply {
                setPositiveButtonText(getString(R.string.go_on))
                setPositiveButtonClick { dismiss() }
                setMyTitle(getString(R.string.successful))
                content = getString(R.string.welcome) + " " + CustomerValues.getCustomerName()
                setCancelable(false)
                show()
            }
        }
    }

    /**
     * Replaces filterMap with the map from FilterFragment and stores copy() of each returned
     * FilterItem. It then updates the active-filter mark, closes the filter fragments, and reloads
     * from the first page.
     */
    override fun filtered(map: HashMap<String, Any>, filterItems: List<FilterItem>) {
        Logger.d(TAG, "filtre = $map")
        binding?.recyclerView?.stopScroll()
        start = firstPageNumber
        perpage = firstPageProductCount
        filterMap.clear()
        filterMap.putAll(map)
        Logger.d(TAG, "filterMap: $filterMap")

        this.filterItems.clear()
        filterItems.forEach {
            this.filterItems.add(it.copy())
        }

        filteredActiveMarkControl()
        clearFilterAndSortFragments()
        showLoadingWithVisibleContent()
        loadData()
        scrollToTop = true
    }

    /**
     * Only the fragments are removed. filterMap and the current results stay as they are.
     */
    override fun closedWithoutFilter() {
        clearFilterAndSortFragments()
    }

    /**
     * Resets to the first page and reloads with the chosen sort. Exactly one option ends up
     * selected when sortId matches an item; an unknown id leaves none selected.
     */
    override fun selectedSort(sortId: String) {
        Logger.d(TAG, "Sıralama yapılacak  : $sortId")

        binding?.recyclerView?.stopScroll()

        sort = sortId
        start = firstPageNumber
        perpage = firstPageProductCount

        binding?.sortActivatedView?.visibility =
            if (sort == "0") View.GONE else View.VISIBLE

        sortItems.forEach { it.selected = false }
        sortItems.find { it.id == sortId }?.apply { this.selected = true }

        clearFilterAndSortFragments()
        showLoadingWithVisibleContent()
        loadData()
        scrollToTop = true
    }

    /**
     * Category selections do not count here. A gallery opened from a category shows no
     * active-filter mark for it, even though the category is in filterMap.
     */
    private fun filteredActiveMarkControl() {
        // Secili filtre var mi kontrolu
        val selectedFilterAvailable = filterItems.any {
            it.id != "category" && it.list?.any { it?.selected == "1" } == true
        }
        binding?.filterActivatedView?.visibility =
            if (selectedFilterAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Removes whichever of the filter, filter-detail and sort fragments are present under their
     * tags. Absent ones are skipped.
     */
    private fun clearFilterAndSortFragments() {
        activity?.supportFragmentManager?.apply {
            findFragmentByTag("FilterFragment")?.let {
                Logger.d(TAG, "FilterFragment temizleniyor.")
                removeFragment(it)
            }

            findFragmentByTag("FilterDetailFragment")?.let {
                Logger.d(TAG, "FilterDetailFragment temizleniyor.")
                removeFragment(it)
            }

            findFragmentByTag("SortFragment")?.let {
                Logger.d(TAG, "SortFragment temizleniyor.")
                removeFragment(it)
            }
        }
    }

    /**
     * Toggles the grid between one and two columns: 2 becomes 1 and 1 becomes 2. An optional value
     * is applied before the toggle, so passing 1 results in 2. The icon shows the layout that the
     * next tap switches to.
     */
    private fun increaseColumnNumber(
        value: Int? = null
    ) {
        value?.let {
            columnNumber = it
        }
        if (columnNumber < 2) {
            columnNumber++
        } else {
            columnNumber = 1
        }

        if (columnNumber == 2)
            binding?.gridTypeButton?.setImageResource(R.drawable.ic_grid1)
        if (columnNumber == 1)
            binding?.gridTypeButton?.setImageResource(R.drawable.ic_grid2)

        productGalleryAdapter.setColumn(columnNumber)

        // A new layout manager with the new span count replaces the old one on the RecyclerView.
        // The scroll listener reads this field, so it follows the change.
        context?.let { context ->
            gridLayoutManager = GridLayoutManager(
                context, columnNumber
            )
        }
        if (columnNumber > 1) {
            // In two-column mode header rows take the full width: positions below
            // headerLayoutCount span columnNumber, and products span 1. With one column every item
            // already fills the single span.
            gridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position < productGalleryAdapter.headerLayoutCount)
                        columnNumber
                    else 1
                }
            }
        }

        binding?.recyclerView?.layoutManager = gridLayoutManager
    }

    /**
     * Starts the detail screen for the id with the slide animation. It then publishes
     * PopToNavigate with the last selected navigation item id 100 ms later, even when no intent
     * was built.
     */
    private fun openProductDetail(productId: String) {
        // navigate to product intent
        val productIntent =
            ProductDetailActivity.intentData(mContext, productId, previousPage)
        productIntent?.let {
            startActivity(productIntent)
            activity?.overridePendingTransition(
                R.anim.slide_in_right_medium,
                R.anim.nothing,
            )
        }

        Handler().postDelayed(
            { RxBus.publish(Events.PopToNavigate(Config.lastSelectedNavigationItemId)) },
            100,
        )
    }

    /**
     * Runs 200 ms after hiding the loader, so binding may already be null; the ?. calls make that
     * harmless. With products it loads the one-shot widgets, honours scrollToTop and rebinds the
     * grid. Without products it shows the empty views and loads the not-found widget once.
     */
    private fun openProductList() {
        hideShimmerOrLoading()
        Handler().postDelayed({
            if (isCurrentApp(AppName.BkmKitap) or isCurrentApp(AppName.StoreExpress)) {
                if (previousPage == PreviousPage.search && wawLabsAdapterList.isNotEmpty()) {
                    wawLabsProductList()
                    return@postDelayed
                }
            }

            if (productList.size > 0) {
                if (CustomerValues.segmentifyProductGalleryWidgetEnabled && isFirstWorkSegmentifyWidget) {
                    isFirstWorkSegmentifyWidget = false
                    loadSegmentifyWidget()
                }
                if (CustomerValues.insiderSmartRecommendationProductGalleryWidgetEnabled && isFirstWorkInsiderWidget) {
                    isFirstWorkInsiderWidget = false
                    insiderCategoryListWidget()
                }
                if (scrollToTop) {
                    binding?.recyclerView?.smoothScrollToPosition(0)
                    scrollToTop = false
                }
                binding?.gridTypeButton?.isEnabled = true
                binding?.emptyViewContainer?.visibility = View.GONE
                binding?.emptyView?.root?.visibility = View.GONE
                binding?.recyclerViewWidget?.visibility = View.GONE
                if (binding?.recyclerView?.visibility != View.VISIBLE)
                    binding?.recyclerView?.visibility = View.VISIBLE
                // Clearing the adapter and layout manager first makes RecyclerView drop its
                // current views and bind again from scratch with the current column count.
                binding?.recyclerView?.adapter = null
                binding?.recyclerView?.layoutManager = null
                productGalleryAdapter.setColumn(columnNumber)
                binding?.recyclerView?.setHasFixedSize(true)
                binding?.recyclerView?.layoutManager = gridLayoutManager
                binding?.recyclerView?.adapter = productGalleryAdapter
                // Only the product rows are notified. Header views added by the widgets are not
                // counted in data.size.
                productGalleryAdapter.notifyItemRangeChanged(0, productGalleryAdapter.data.size)
                binding?.recyclerViewWidget?.visibility = View.GONE
            } else {
                binding?.gridTypeButton?.isEnabled = false
                binding?.recyclerView?.visibility = View.GONE
                binding?.emptyViewContainer?.visibility = View.VISIBLE
                binding?.emptyView?.root?.visibility = View.VISIBLE
                if (CustomerValues.segmentifyNotFoundPageWidgetEnabled && isFirstWorkSegmentifyNotFound) {
                    isFirstWorkSegmentifyNotFound = false
                    binding?.recyclerViewWidget?.visibility = View.VISIBLE
                    loadSegmentifyNotFoundSearch()
                }
            }
        }, 200)
    }

    /**
     * getData sets summaryTotalProductCount before fillProducts calls this, so the reported count
     * is the current response's total. Example: hierarchy "Home/Shoes" with header "Boots" gives
     * "Home/Shoes/Boots"; an empty hierarchy gives previousPage + "/Boots".
     */
    private fun productListViewAnalytic(itemList: List<ProductItem>) {
        AnalyticsFunctions.viewItemList(
            data = AnalyticsFunctions.ProductGalleryAnalyticData(
                listName = galleryDescTxt ?: "",
                actionType = filterMap.toString(),
                totalItemCount = summaryTotalProductCount,
                previousPage = previousPage,
                hierarchy = hierarchy + (if (hierarchy.isEmpty()) (previousPage + "/") else "/") + galleryDescTxt,
                categoryId = filterMap["category"]?.toString() ?: "",
                itemData = itemList,
            ),
        )
    }

    /**
     * Shows a non-cancelable retry dialog when the fragment is running. Retry reloads with the
     * same start, so a failed load-more asks for the same next page again. Cancel during a
     * load-more restores the layout and keeps the list; cancel on a first load finishes the
     * activity. Errors while building the dialog are only logged.
     */
    private fun tryAgainLoad() {
        hideShimmerOrLoading()
        try {
            if (isRunning() && activity != null) {
                val tryAgainPopUp = CustomDialog(requireActivity())
                tryAgainPopUp.setPositiveButtonText(getString(R.string.try_again))
                tryAgainPopUp.setNegativeButtonText(getString(R.string.cancel))
                tryAgainPopUp.setPositiveButtonClick {
                    showLoading()
                    loadData()
                    tryAgainPopUp.dismiss()
                }
                tryAgainPopUp.setNegativeButtonClick {
                    if (loadingMore) {
                        recyclerParams.setMargins(0, filterHeightWithMargin, 0, 0)
                        binding?.recyclerView?.layoutParams = recyclerParams
                        binding?.progressBarLayout?.visibility = View.GONE
                        loadingMore = false
                        hideShimmerOrLoading()
                        tryAgainPopUp.dismiss()
                    } else {
                        tryAgainPopUp.dismiss()
                        Tool.finishActivity(activity)
                    }
                }
                tryAgainPopUp.setMyTitle(getString(R.string.unsuccessful))
                tryAgainPopUp.content = isNetworkOrOtherErrorMessage()
                tryAgainPopUp.setCancelable(false)
                tryAgainPopUp.show()
            }
        } catch (e: Exception) {
            Logger.d(TAG, e.message)
        }
    }

    /**
     * Returns the top offset of the grid in pixels. For two configurations on a search gallery it
     * hides the filter bar, gives the grid and the empty container recyclerParams, and uses the
     * smaller no_filter_bar_height. `and` evaluates both sides.
     */
    private fun setFilterHeightWithMargin(): Int {
        if (!isCurrentApp(AppName.BkmKitap) and !isCurrentApp(AppName.StoreExpress)) {
            return resources.getDimension(R.dimen.filter_bar_height).toInt()
        } else {
            val filterHeightWithMargin: Int
            if ((previousPage == PreviousPage.search)) {
                binding?.filterBarContainer?.visibility = View.GONE
                binding?.emptyViewContainer?.layoutParams = recyclerParams
                binding?.recyclerView?.layoutParams = recyclerParams
                filterHeightWithMargin =
                    resources.getDimension(R.dimen.no_filter_bar_height).toInt()
            } else
                filterHeightWithMargin = resources.getDimension(R.dimen.filter_bar_height).toInt()
            return filterHeightWithMargin
        }
    }

    /**
     * A fully opaque, visible shimmer fades out over 400 ms, then stops and reveals baseContainer.
     * In every other state, including a partly faded shimmer, hideLoading is used instead.
     */
    private fun hideShimmerOrLoading() {
        Logger.d(TAG, "*** hideShimmerOrLoading ***")
        if (binding?.shimmerLayout?.visibility == View.VISIBLE && binding?.shimmerLayout?.alpha == 1f) {
            Logger.d(TAG, "*** Shimmer visible ***")
            binding?.shimmerLayout?.animate()?.alphaBy(1f)?.alpha(0f)?.setDuration(400)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding?.shimmerLayout?.hideShimmer()
                        binding?.baseContainer?.visibility = View.VISIBLE
                    }
                })?.start()
        } else {
            hideLoading()
        }
    }

    /**
     * Binds recyclerViewWidget to a fresh list and adapter, then fills them from the delegate. An
     * empty answer hides the widget again, undoing the VISIBLE that openProductList set. Late
     * answers after the fragment has stopped running are ignored.
     */
    private fun loadSegmentifyNotFoundSearch() {
        showcaseList = ArrayList()
        showcaseAdapter = ProductDetailShowcaseParentAdapter(
            showcaseList!!,
            SegmentifyNotFoundSearchCallback(this),
        )

        binding?.recyclerViewWidget?.apply {
            setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            this.adapter = showcaseAdapter
            isNestedScrollingEnabled = false
        }

        VelvaniaApplication.getProductGallerySegmentifyDelegate()?.getSegmentifyWidgetsForSearchNotFound {
            if (isRunning().not()) return@getSegmentifyWidgetsForSearchNotFound
            showcaseList?.addAll(it)
            if (showcaseList.isNullOrEmpty()) {
                Logger.d(TAG, "segmentify Ürün listesi boş. Gizlenecek.")
                binding?.recyclerViewWidget?.visibility = View.GONE
            } else {
                showcaseAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the grid adapter with a two-column showcase product adapter fed by the category
     * model from the delegate. Nothing happens without a context, and neither productList nor the
     * paging fields are filled on this path.
     */
    private fun segmentifyCustomPageCategoryList(segmentifyIdParam: String) {
        context?.let {
            VelvaniaApplication.getProductGallerySegmentifyDelegate()?.getSegmentifyCategoriesToCategoryModelProductsList(
                segmentifyIdParam,
            ) { categoryModel ->
                hideShimmerOrLoading()
                binding?.recyclerView?.apply {

                    this.visibility = View.VISIBLE
                    val productsAdapter =
                        ProductDetailShowcaseProductAdapter(
                            categoryModel,
                            SegmentifyProductCallback(
                                this@ProductGalleryFragment,
                            ),
                        )

                    setHasFixedSize(true)
                    this.layoutManager = GridLayoutManager(this.context, 2)
                    this.adapter = productsAdapter
                    isNestedScrollingEnabled = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.d(TAG, "onDestroyView")
        // The adapter is cleared before binding is dropped, which detaches the RecyclerView from
        // productGalleryAdapter; the fragment keeps that adapter across view recreation.
        binding?.recyclerView?.adapter = null
        binding = null
    }

}

/**
 * Shared bundle writer for newInstance and userSearched. Its keys match those read by
 * getIncomingArguments, run and onCreateView. A null multiType and an empty productListType are
 * left out, which the reader treats as the action-pair branch and a null list type.
 */
fun setArgumentsData(
    args: Bundle,
    action_type: String?,
    action_id: String?,
    galleryDescTxt: String?,
    hierarchy: String,
    previousPage: String?,
    multiType: HashMap<String, Any>?,
    productListType: String? = null,
    searchProductList: ArrayList<SearchWordResponseItem.SearchProductModel>? = null,
    searchListItemSelected: String? = null,
) {
    args.putString("header", galleryDescTxt)
    args.putString("action_type", action_type)
    args.putString("action_id", action_id)
    args.putString("previous_page", previousPage)
    args.putString("hierarchy", hierarchy)
    args.putParcelableArrayList("waw_labs_list", searchProductList)
    args.putString(PreviousPage.searchList, searchListItemSelected)
    multiType?.let {
        args.putSerializable("multi_type", it)
    }
    if (!productListType.isNullOrEmpty()) {
        args.putString("product_list_type", productListType)
    }
}
