/*
 * Holds the state of the basket screen: the cart response, favorites, personalization upload
 * choices, campaign selection and marketing source values. The fragment serves as the listener for
 * the basket adapter, the favorites and product detail presenters and the Hopi campaign picker. It
 * hands every AddToCart call to a single AddToCartImpl. Property initializers run in declaration
 * order, so the favorites list exists before the adapter that receives it is built. A storage
 * permission grant leads straight to the gallery picker.
 */
package com.velvania.shopper.app_modules.basket

import android.widget.ProgressBar
import com.firetrap.permissionhelper.action.OnDenyAction
import com.firetrap.permissionhelper.action.OnGrantAction
import com.firetrap.permissionhelper.helper.PermissionHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvania.shopper.InitConstants
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.add_to_cart.AddToCartImpl
import com.velvania.shopper.app_modules.address.AddressListViewModel
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.FavoritesPresenter
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.PersonalizationAdapter
import com.velvania.shopper.app_modules.product_detail.PersonalizationRepository
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseParentAdapter
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.Share
import timber.log.Timber

/**
 * Because of "AddToCart by AddToCartImpl()", each AddToCart member is forwarded to one
 * AddToCartImpl created with this fragment, so the class needs no bodies of its own for them.
 */
class BasketFragment : BaseFragment(), HopiSelectCampaignFragmentDelegate,
    AddFavoriteCallback, ProductDetailCallback, BasketAdapter.BasketClickListener,
    BasketRecyclerViewListener, AddToCart by AddToCartImpl(), GetFavoritesCallback {

    companion object {
        /**
         * Calls the no-argument constructor only and attaches no arguments bundle.
         */
        fun newInstance() = BasketFragment()

    }

    var CouponCode:String = ""

    internal var openOutWeb = false
    private var onRestartProductId = ""
    /**
     * Request codes 1001, 973 and 992 differ from one another, which lets results and permission
     * callbacks be routed by code.
     */
    private val HopiRequestCode = 1001
    private var cartResponseData: GetCartResponseItem? = null
    private var isChangeBasket = false
    private val personalizationRepository = PersonalizationRepository()

    private var personalizationDialog: BottomSheetDialog? = null
    private var showcaseList: ArrayList<ProductDetailShowcaseModel>? = null

    private var presenter: ProductDetailPresenter? = null
    private var isSegmentiftyLoadedBefore: Boolean = false
    /**
     * The adapter is built from this list object itself, so items added here later reach the
     * adapter without passing a new list.
     */
    private var favoriteItem = ArrayList<ProductItem>()

    private val requestReadExternal = 973
    private val pickImageRequestCode = 992
    private var selectedImageUploadPersonalization: PersonalizationItem? = null
    private val selectedImagePositionList = ArrayList<Int>()


    //  --- Utm Source İşlemleri --- //
    private var utmSource = Share.getString("utm_source", "")
    /**
     * These Share reads happen once, when the fragment object is constructed, and fall back to an
     * empty string when a key is missing. Values stored after that point are not seen by this
     * instance.
     */
    private var utmMedium = Share.getString("utm_medium", "")
    internal val utmSourceSendHeap = Share.getString("utm_sourceSendheap", "")
    internal val utmMediumSendheap = Share.getString("utm_mediumSendheap", "")
    internal val utmCampaignSendHeap = Share.getString("utm_campaignSendheap", "")

    /**
     * Declared nullable but starts at 0, so a read before any address load gives 0 rather than
     * null.
     */
    var addressCount: Int? = 0

    /**
     * Must be assigned before first use, or Kotlin throws UninitializedPropertyAccessException;
     * the same holds for binding and favoritesPresenter.
     */
    private lateinit var viewModel: BasketFragmentViewModel
    private var addressViewModel: AddressListViewModel? = null


    internal lateinit var binding: FragmentBasketBinding
    private var mData: GetCartResponseItem.DataBean.ProductsBean? = null

    private var isCampaign:Boolean = true

    private var hopiSelectedCampaign: HopiDataModel.Campaign? = null

    private var productId: String? = null
    private lateinit var favoritesPresenter: FavoritesPresenter

    private var campaignProductId: Int = 0

    private var currentTotalPrice: Double = 0.0
    private var showcaseAdapter: ProductDetailShowcaseParentAdapter? = null
    private var personalizationAdapter: PersonalizationAdapter? = null
    private var personalizationData: List<PersonalizationItem>? = null
    private var permissionRequest: PermissionHelper.PermissionBuilder? = null
    private var progressBar: ProgressBar? = null

    // Adapter click callbacks
    private var adapter = BasketAdapter(
        favoriteItem,
        InitConstants.basketItems,
        this,
        { },
        { },
        { }
    )

    /**
     * A denial is ignored whatever the request code and whether or not the permission can be asked
     * again.
     */
    private val onDenyAction = object : OnDenyAction {
        override fun call(requestCode: Int, canReAsk: Boolean) {
        }
    }

    /**
     * Opens the gallery for any granted request code, not just requestReadExternal.
     */
    private val onGrantAction = object : OnGrantAction {
        override fun call(requestCode: Int) {
            Timber.i("read_external_storage yetki verildi.")
            pickImageFromGallery()
        }
    }

}
