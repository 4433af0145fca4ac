/*
 * Shows the shopping basket screen: a BasketAdapter over InitConstants.basketItems, whose
 * callbacks add items, open the variant picker or reload, plus a WebView whose taps are sent
 * either to a purchase activity or to the app's link parser. onCreate gets the view models, and
 * onCreateView then builds the binding, presenters, listeners and observers in a fixed order
 * before returning the view. Each time the fragment is shown again or comes back from a paused
 * state, it calls run(). Order links read utmSource and utmMedium when they are tapped, so their
 * setters must be called before that.
 */
package com.velvania.shopper.app_modules.basket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.add_to_cart.AddToCart
import com.velvania.shopper.app_modules.add_to_cart.AddToCartImpl
import com.velvania.shopper.app_modules.address.AddressListViewModel
import com.velvania.shopper.app_modules.base.BaseFragment
import com.velvania.shopper.app_modules.favorite.AddFavoriteCallback
import com.velvania.shopper.app_modules.favorite.FavoritesPresenter
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.hopi.HopiSelectCampaignFragmentDelegate
import com.velvania.shopper.app_modules.product_detail.ProductDetailCallback
import com.velvania.shopper.app_modules.product_detail.ProductDetailPresenter
import com.velvania.shopper.app_modules.purchase.BuyWebviewActivity
import com.velvania.shopper.databinding.FragmentBasketBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.data.HopiDataModel
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.urlParameterHelper
import com.velvania.shopper.util.urlWithUserLoginSafety
import es.dmoral.toasty.Toasty
import timber.log.Timber

class BasketFragment : BaseFragment(),
	BasketRecyclerViewListener,
	BasketAdapter.BasketClickListener,
	AddToCart by AddToCartImpl(), //Sepete ekleme işlemlerini yaptığımız interface
	GetFavoritesCallback,
	AddFavoriteCallback,
	ProductDetailCallback,
	HopiSelectCampaignFragmentDelegate {

	private var addressViewModel: AddressListViewModel? = null

	lateinit var binding: FragmentBasketBinding
	private lateinit var viewModel: BasketFragmentViewModel
	private lateinit var favoritesPresenter: FavoritesPresenter

	private var presenter: ProductDetailPresenter? = null
	private var hopiSelectedCampaign: HopiDataModel.Campaign? = null

	/**
	 * Built when the fragment is constructed, so the lambdas capture this fragment; the third one
	 * reloads the basket for one product id.
	 */
	private var adapter = BasketAdapter(
		favoriteItem,
		InitConstants.basketItems,
		this,
		{ item: ProductItem, position: Int -> addToBasket(item, position) },
		{ item: ProductItem, position: Int -> openVariant(true, item, position) },
		{ productId: String -> loadData(productId) }
	)

	/**
	 * Set to true each time the fragment becomes visible again after being hidden.
	 */
	private var isCampaign = false
	/**
	 * Zero means no campaign product, and the campaign click then opens no dialog.
	 */
	private var campaignProductId = 0


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		addressViewModel = ViewModelProvider(this).get(AddressListViewModel::class.java)
		viewModel = ViewModelProvider(this).get(BasketFragmentViewModel::class.java)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// binding is lateinit, so it must be assigned here before anything below reads it, such as
		// loginButton or binding.root.context.
		binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_basket, container, false)

		AnalyticsFunctions.screen("sepet")
		AnalyticsFunctions.relatedCustomEvent("Basket Page")

		presenter = ProductDetailPresenter(this)
		VelvaniaApplication.getBasketSegmentifyDelegate()?.segmentifyBasketPageAnalytic()

		// ADJUST_PAN pans the whole activity window over the keyboard instead of resizing it, so
		// the change also holds for other fragments in this activity.
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

		favoritesPresenter = FavoritesPresenter(this)
		setViews()
		setListeners()
		setRxListeners()
		setObservers()
		run()
		// Splits a comma-separated type string, so "a,b" becomes ["a","b"] and "" becomes a list
		// holding one empty string.
		adapter.setTypeArrParser { typeArr: String -> typeArr.split(",") }
		getAllFavoritesFromLocalDb()

		binding.loginButton.setBackgroundColor(ColorsAndBackgrounds.appMainColor)

		// setup comes from the delegated AddToCartImpl, which gets the presenter and this adapter;
		// it runs after both exist.
		setup(binding.root.context, presenter, layoutInflater, adapter)
		addToComposite(rxSelectedVariantListener())

		return setChildFragmentView(binding.root)
	}

	override fun onResume() {
		super.onResume()
		view?.invalidate()
		view?.requestLayout()
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		Timber.i("onHiddenChanged : $hidden")
		if (!hidden) {
			// The fragment then runs run() again, so the basket refreshes every time it is shown.
			isCampaign = true
			run()
		}
	}

	override fun onClick(view: View) {
		// An empty product id reloads the basket rather than a single product.
		loadData("")
	}

	override fun onClick(
		item: GetCartResponseItem.DataBean.CampaignListBean,
		itemList: ArrayList<GetCartResponseItem.DataBean.ProductsBean>
	) {
		val currentApp = ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.SupportDemo)
		// The dialog opens only in the SupportDemo app, for a selected campaign, and when
		// campaignProductId is not zero.
		if (currentApp && item.selected == true && campaignProductId != 0) {
			activity?.supportFragmentManager?.addFragment(
				AddBasketDialogFragment.newInstance(campaignProductId.toString(), this),
				"AddBasketDialogFragment"
			)
		}
	}

	private fun addToBasket(item: ProductItem, position: Int) {
		// The trailing lambda opens the variant picker for the product it receives, always at
		// position 0 rather than the tapped position.
		addToBasket(item, position) { product -> openVariant(true, product, 0) }
	}

	override fun openWebview(url: String) {
		binding.webView.loadUrl(url)
	}

	override fun showProgress() {
		showLoading()
	}

	override fun showProgressWithContent() {
		showLoadingWithVisibleContent()
	}

	override fun loadProductFailed(message: String) {
	}

	override fun removeFavoriteFailed(data: FavoriteData, message: String) {
		Timber.e("remove Favorite Failed")
	}

	override fun removeFavoriteSuccess(data: FavoriteData, message: String, item: ProductItem) {
		Timber.i("remove Favorite Success")
	}

	/**
	 * Stores the chosen campaign, closes the selection screen, shows the message and reloads the
	 * basket with it.
	 */
	override fun succeedHopiCampaignSelection(message: String, campaign: HopiDataModel.Campaign?) {
		hopiSelectedCampaign = campaign
		activity?.onBackPressed()
		context?.let { Toasty.success(it, message).show() }
		loadData()
	}

	/**
	 * Clears the stored campaign so later reloads run without it.
	 */
	override fun onHopiTokenTimeOut() {
		hopiSelectedCampaign = null
		activity?.onBackPressed()
		context?.let {
			Toasty.warning(it, "Hopi oturum süreniz doldu. Lütfen giriş yapmak için butona tıklayın.").show()
		}
	}

	// Javascript Interface
	private inner class WebAppInterface(var mContext: Context) {

		@JavascriptInterface
		fun changedCartCount(cartCount: Double) {
			Timber.i("cart count değişti  = $cartCount")
			RxBus.publish(Events.CartCountChanged(CartCountChangeData(cartCount, false)))
		}
	}


	// Url dinleme = Should Override
	inner class MyWebViewClient : WebViewClient() {
		/**
		 * Every tapped link makes frameLayout visible, whichever branch follows.
		 */
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

			binding.frameLayout.visibility = View.VISIBLE
			Timber.i("Should Override Çalıştı : $url")

			// The check matches "/order" anywhere in the URL, query string included.
			if (url.contains("/order"))
			{
				val safetyUrl = urlWithUserLoginSafety(url)

				/*utm'i ekle*/
				val tempUrl = safetyUrl.urlParameterHelper() + "utm_source=${getUtmSource()}&utm_medium=${getUtmMedium()}"
				val addedCartAdditionalParametersUrl = tempUrl.addCartAdditionalParameters()

				/*BuyWebviewActivity'e yolla*/
				val intent = Intent(context, BuyWebviewActivity::class.java)
				intent.putExtra("url", addedCartAdditionalParametersUrl)
				startActivity(intent)

			}else
			{
				// If getMobileLinkParser() returns null, nothing happens, and the method still
				// returns true.
				this@BasketFragment.getMobileLinkParser()?.startLinkParse(url, PreviousPage.inApp)
			}

			// in this case we are returning true
			// to stay in webview and false for
			// opening page with browser.
			return true
		}
	}

	override fun reloadIfNeedAfterComingFromPauseState() {
		super.reloadIfNeedAfterComingFromPauseState()
		run()
	}

	private var isChangeBasket = false

	/**
	 * Stores a flag that callers set from outside the fragment.
	 */
	fun setChangeBasket(isChangeBasket: Boolean) {
		this.isChangeBasket = isChangeBasket
	}

	private var utmSource: String = ""
	fun getUtmSource() = utmSource
	fun setUtmSource(utmSource: String) {
		this.utmSource = utmSource
	}

	private var utmMedium: String = ""
	fun getUtmMedium() = utmMedium
	fun setUtmMedium(utmMedium: String) {
		this.utmMedium = utmMedium
	}

	override fun onDestroy() {
		super.onDestroy()
		// Drops the reference when the fragment is destroyed.
		addressViewModel = null
	}

	companion object {
		fun newInstance(): BasketFragment = BasketFragment()
	}
}
