/*
 * Routes the app's analytics events through one singleton. Each public method takes a typed data
 * record or a parameter map, launches a fresh coroutine on Dispatchers.IO, writes a Timber line in
 * debug builds and, for some events, hands the data on to the optional delegate. The delegate is
 * read inside each coroutine, so whichever implementation is set when the coroutine runs receives
 * the event, and a null delegate turns forwarding into a no-op. The relatedLogin and relatedSignUp
 * paths also write straight to the Facebook AppEventsLogger held by the object. Because every call
 * starts its own coroutine, events reach the delegate off the calling thread and with no
 * guaranteed order between calls.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.messaging.RemoteMessage
import com.velvania.shopper.BuildConfig
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.currencyFixTL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Singleton that holds the event entry points, the payload types they accept and the Delegate
 * contract. Its properties are initialised on the first access to the object.
 */
@Suppress("unused")
object AnalyticsFunctions {

    /**
     * Receiver for forwarded events. It is set from outside and read on background threads inside
     * each launched coroutine, so a change applies to every coroutine that has not yet reached its
     * delegate call. While it is null, the forwarding methods only log.
     */
    var delegate: Delegate? = null

    /** Scope and dispatcher of the extension events (LogScreen, LogSearch, ...). */
    val mainScope = CoroutineScope(SupervisorJob())
    val mainDispatcher = Dispatchers.Main

    /**
     * Built once, when the object is first touched, from the context returned by
     * VelvaniaApplication.getContext(). That call must be able to return a context before any method
     * here is used, or object initialisation fails.
     */
    val facebookLogger: AppEventsLogger =
        AppEventsLogger.newLogger(VelvaniaApplication.getContext())

    /**
     * Writes a debug log on an IO coroutine and hands the event to the delegate.
     */
    fun appOpen() {
        // A new CoroutineScope is created on each call and not kept, so callers cannot cancel or
        // await the launched job.
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("appOpen called")
            }
            delegate?.appOpen()
        }
    }

    /**
     * Payload for productClick, carrying the clicked ProductItem whole, not selected fields.
     */
    data class ProductClickAnalyticData(
        val product: ProductItem
    )

    /**
     * Payload for productDetail. The price is carried twice, as the display string priceStr and as
     * the Double price. hasVariant and hasDiscount are typed as String.
     */
    data class ProductDetailAnalyticData(
        val name: String,
        val id: String,
        val priceStr: String,
        val hasVariant: String,
        val hasDiscount: String,
        val previousPage: String,
        val brand: String,
        val price: Double
    )

    /**
     * Payload for viewItemList: the listed products plus their list context, which is name, action
     * type, hierarchy, category id and totalItemCount.
     */
    data class ProductGalleryAnalyticData(
        val listName: String,
        val actionType: String,
        val totalItemCount: Int,
        val previousPage: String,
        val hierarchy: String,
        val categoryId: String,
        val itemData: List<ProductItem>
    )

    /**
     * Wraps the cart's product beans as returned in the cart response, with no conversion.
     */
    data class BasketPageAnalyticData(
        val products: List<GetCartResponseItem.DataBean.ProductsBean>
    )

    /**
     * Order summary whose totalPrice is a String, unlike the Double prices used by the purchase
     * and checkout payloads.
     */
    data class OrderAnalyticData(
        val paymentType: String,
        val cargo: String,
        val totalPrice: String,
        val deliveryCountry: String,
        val deliveryCity: String,
        val deliveryTown: String,
        val productCount: Int,
    )

    data class CargoTrackingAnalyticData(
        val cargoName: String,
        val cargoTrackCode: String,
        val cargoStatus: String,
        val deliveryCity: String,
        val invoiceCity: String
    )

    /**
     * Payload for purchase. Its items are ItemData entries of the kind toParcelableList turns into
     * per-item bundles.
     */
    data class PurchaseAnalyticData(
        val price: Double,
        val currency: String,
        val shipping: Double,
        val cargoCompany: String,
        val orderCode: String,
        val transactionId: String,
        val items: ArrayList<ItemData>
    )

    data class ShareProductAnalyticData(
        val id: String,
        val name: String,
        val url: String
    )

    data class SearchAnalyticData(
        val queryWord: String,
        val searchType: String
    )

    data class FilterAnalyticData(
        val type: String,
        val id: String,
    )

    data class LoginAnalyticData(
        val method: String,
        val success: Boolean
    )

    data class SignUpAnalyticData(
        val method: String,
        val success: Boolean
    )

    data class LogoutAnalyticData(
        val actionName: String,
    )

    /**
     * Checkout payload. It carries an explicit count beside the items list, and nothing in this
     * object checks that the two agree.
     */
    data class StartCheckOutAnalyticData(
        val price: Double,
        val count: Int,
        val currency: String,
        val items: ArrayList<ItemData>
    )

    data class AddPaymentInfoData(
        val currency: String,
        val paymentType: String
    )

    data class ContenViewAnalyticData(
        val name: String,
        val type: String,
        val contentId: String,
        val category: String,
        val brand: String,
        val price: Double,
        val item: ProductItem
    )

    /**
     * Currency and language changes share one shape: the new value, where the change happened, and
     * how it was made.
     */
    data class CurrencyAnalyticData(
        val currency: String,
        val inWhere: String,
        val typeOfChange: String
    )

    data class LanguageAnalyticData(
        val language: String,
        val inWhere: String,
        val typeOfChange: String
    )

    data class NotificationAnalyticData(
        val title: String,
        val body: String,
        val targetPage: String,
        val actionName: String
    )

    data class ViewCartAnalyticData(
        val totalItemPrice: Double,
        val currency: String,
        val products: List<GetCartResponseItem.DataBean.ProductsBean>
    )

    data class LinkParserAnalyticData(
        val url: String,
        val previousPage: String,
        val targetPage: String
    )

    /**
     * Shared by addToCart and removeToCart, so the delegate tells the two apart only by which
     * method is called. Here quantity is a Double, while ItemData keeps a Long quantity.
     */
    data class AddToCartAnalyticData(
        val productId: String,
        val productName: String,
        val productPrice: Double,
        val currency: String,
        val category: String,
        val brand: String,
        val inWhere: String,
        val quantity: Double
    )

    /**
     * Rating payload. Nothing in this object limits rate to a range.
     */
    data class RatingAnalyticData(
        val rate: Int,
        val id: String,
        val name: String,
        val category: String,
        val nameShow: Boolean
    )

    /**
     * Used by both addFavorite and removeFavorite. It has one price field besides the per-item
     * prices inside items.
     */
    data class AddFavoriteAnalyticData(
        val currency: String,
        val items: ArrayList<ItemData>,
        val price: Double
    )

    /**
     * Item description in which every field is optional and defaults to null. toParcelableList
     * writes only the non-null fields, so ItemData() with no arguments becomes an empty bundle.
     */
    data class ItemData(
        val id: String? = null,
        val name: String? = null,
        val category: String? = null,
        val quantity: Long? = null,
        val brand: String? = null,
        val currency: String? = null,
        val price: Double? = null
    )

    /**
     * Payload for clickItemShowCase, naming the clicked entry and the kind of showcase it came
     * from.
     */
    data class ClickShowCaseAnalyticData(
        val name: String,
        val id: String,
        val type: String,
        val showCaseType: String
    )


    /**
     * Signals that initialisation finished. Besides the debug log, it calls the delegate's
     * initCompleted on the IO coroutine.
     */
    fun initCompleted() {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("initCompleted called")
            }
            // If no delegate is set when this runs, the signal is dropped, not queued for a
            // delegate set later.
            delegate?.initCompleted()
        }
    }

    /**
     * Reports a removal from the cart using the same AddToCartAnalyticData payload as addToCart.
     */
    fun removeToCart(data: AddToCartAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Remove To Cart $data")
            }
            // An exception thrown by the delegate is not caught inside this coroutine.
            delegate?.removeToCart(data)
        }
    }

    fun addToCart(data: AddToCartAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Add To Cart $data")
            }
            delegate?.addToCart(data)
        }
    }

    fun addFavorite(data: AddFavoriteAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Add Favorite $data")
            }
            delegate?.addFavorite(data)
        }
    }

    fun removeFavorite(data: AddFavoriteAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Remove Favorite $data")
            }
            delegate?.removeFavorite(data)
        }
    }

    /**
     * Logs in debug builds and, like addToCart, hands the rating to the delegate.
     */
    fun rating(data: RatingAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Rating $data")
            }
            delegate?.rating(data)
        }
    }

    fun linkParser(data: LinkParserAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("LinkParser $data")
            }
            delegate?.linkParser(data)
        }
    }

    /**
     * Logs the whole cart payload in debug builds, including every product bean, and hands it to
     * the delegate.
     */
    fun viewCart(data: ViewCartAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("View Cart $data")
            }
            delegate?.viewCart(data)
        }
    }

    fun notification(data: NotificationAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Notification $data")
            }
            delegate?.notification(data)
        }
    }

    fun contentView(data: ContenViewAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Content View $data")
            }
            delegate?.contentView(data)
        }
    }

    fun addPaymentInfo(data: AddPaymentInfoData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Add Payment Info $data")
            }
            delegate?.addPaymentInfo(data)
        }
    }

    /**
     * Logs the checkout payload and hands it to the delegate unconverted.
     */
    fun checkOut(data: StartCheckOutAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Check Out $data")
            }
            delegate?.checkOut(data)
        }
    }

    /**
     * Forwards the search query and type to the delegate unchanged after the debug log.
     */
    fun search(data: SearchAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Search $data")
            }
            delegate?.search(data)
        }
    }

    fun login(data: LoginAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Login $data")
            }
            delegate?.login(data)
        }
    }

    /**
     * Forwards the whole PurchaseAnalyticData. The item list goes on as ItemData and is not
     * converted into bundles here.
     */
    fun purchase(data: PurchaseAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Purchase $data")
            }
            delegate?.purchase(data)
        }
    }

    fun productClick(data: ProductClickAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Product Click $data")
            }
            delegate?.productClick(data)
        }
    }

    /**
     * Logs in debug builds and hands the product detail payload to the delegate.
     */
    fun productDetail(data: ProductDetailAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Product Detail $data")
            }
            delegate?.productDetail(data)
        }
    }

    /**
     * The debug line shows only actionName, not the whole data class, and then the payload goes to
     * the delegate.
     */
    fun logout(data: LogoutAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Logout ${data.actionName}")
            }
            delegate?.logout(data)
        }
    }

    fun cargoTracking(data: CargoTrackingAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("CargoTracking $data")
            }
            delegate?.cargoTracking(data)
        }
    }

    /**
     * Unlike the other methods, its log line is not wrapped in a BuildConfig.DEBUG check, so it is
     * written whenever a Timber tree is planted.
     */
    fun hizmet_sayaci_ekranı() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.d("Hizmet Sayacı Called")
            delegate?.serviceCounterScreen()
        }
    }

    /**
     * Passes the raw RemoteMessage to the delegate. The debug log does not include the message
     * content.
     */
    fun onPushMessageReceived(data: RemoteMessage) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("PushMessageRevieed")
            }
            delegate?.onPushMessageReceived(data)
        }
    }

    fun signUp(data: SignUpAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("signUp $data")
            }
            delegate?.signUp(data)
        }
    }

    /**
     * Carries no payload. It only logs and notifies the delegate.
     */
    fun updateUserRegister() {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("UpdateUserRegister")
            }
            delegate?.updateUserRegister()
        }
    }

    /**
     * Logs the product gallery payload in debug builds and hands it to the delegate.
     */
    fun viewItemList(data: ProductGalleryAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("ProductGallery $data")
            }
            delegate?.productGallery(data)
        }
    }

    fun shareProduct(data: ShareProductAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("ShareProduct $data")
            }
            delegate?.shareProduct(data)
        }
    }

    /**
     * Logs the currency change and hands it to the delegate.
     */
    fun currency(data: CurrencyAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Currency $data")
            }
            delegate?.currency(data)
        }
    }

    fun language(data: LanguageAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Language $data")
            }
            delegate?.language(data)
        }
    }

    fun filter(data: FilterAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("Filter $data")
            }
            delegate?.filter(data)
        }
    }

    fun clickItemShowCase(data: ClickShowCaseAnalyticData) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("ClickShowCaseItem $data")
            }
            delegate?.clickItemShowCase(data)
        }
    }

    /**
     * Logs a Facebook completed-registration event whose registration-method parameter comes from
     * the "ClientID" entry of parameters. It then forwards the full map to the delegate.
     */
    fun relatedLogin(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("login")
            }
            val bundle = Bundle()
            // Without a "ClientID" key the bundle stays empty, and the Facebook event is still
            // logged, just without a method parameter.
            parameters["ClientID"]?.let {
                bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, it)
            }
            // The Facebook call runs before the delegate call in the same coroutine, so an
            // exception from it would keep the delegate from being reached.
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle)
            delegate?.relatedLogin(parameters)
        }
    }

    /**
     * Follows the same flow as relatedLogin, logging the same Facebook event name, but reads the
     * method value from the "RemoteClients" entry.
     */
    fun relatedSignUp(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("signUp")
            }

            val bundle = Bundle()
            parameters["RemoteClients"]?.let {
                bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, it)
            }
            facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle)
            delegate?.relatedSignUp(parameters)
        }
    }

    /**
     * Forwards only the page name. It is the one related entry point that writes no debug log.
     */
    fun relatedCustomEvent(pageName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.relatedCustomEvent(pageName)
        }
    }

    /**
     * The relatedCustom methods from here down share one shape: a debug log, then the same map
     * passed to the matching delegate method. The map is not copied, so a caller who changes it
     * after the call can change what the delegate sees.
     */
    fun relatedCustomDetailEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomDetailEvent")
            }

            delegate?.relatedCustomDetailEvent(parameters)
        }
    }

    fun relatedCustomBasketBuyEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomBasketBuyEvent")
            }

            delegate?.relatedCustomBasketBuyEvent(parameters)
        }
    }

    fun relatedCustomBasketEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomBasketEvent")
            }

            delegate?.relatedCustomBasketEvent(parameters)
        }
    }

    fun relatedCustomSearchEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomSearchEvent")
            }

            delegate?.relatedCustomSearchEvent(parameters)
        }
    }

    fun relatedCustomFavoritesAddEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomFavoritesAddEvent")
            }

            delegate?.relatedCustomFavoritesAddEvent(parameters)
        }
    }

    fun relatedCustomFavoritesRemoveEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomFavoritesRemoveEvent")
            }

            delegate?.relatedCustomFavoritesRemoveEvent(parameters)
        }
    }

    fun relatedCustomBannerClick(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomBannerClick")
            }

            delegate?.relatedCustomBannerClick(parameters)
        }
    }

    fun relatedCustomCategoryEvent(parameters: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            if (BuildConfig.DEBUG) {
                Timber.d("relatedCustomCategoryEvent")
            }

            delegate?.relatedCustomCategoryEvent(parameters)
        }
    }

    /**
     * Contract for forwarded events. Every method has a default body that only logs at info level,
     * so an implementation overrides just the events it handles and gets a log line for the rest.
     * The methods are called from the IO coroutines started above, never on the caller's thread.
     */
    interface Delegate {
        fun initCompleted() {
            Timber.i("initCompleted delegate not overriding")
        }

        fun updateUserRegister() {
            Timber.i("updateUserRegister delegate not overriding")
        }

        fun setEmailPermit() {
            Timber.i("setEmailPermit delegate not overriding")
        }

        fun purchase(data: PurchaseAnalyticData) {
            Timber.i("purchase delegate not overriding")
        }

        fun search(data: SearchAnalyticData) {
            Timber.i("search delegate not overriding")
        }

        fun login(data: LoginAnalyticData) {
            Timber.i("login delegate not overriding")
        }

        fun relatedLogin(parameters: HashMap<String, String>) {
            Timber.i("login delegate not overriding $parameters")
        }

        fun signUp(data: SignUpAnalyticData) {
            Timber.i("signUp delegate not overriding")
        }

        fun relatedSignUp(parameters: HashMap<String, String>) {
            Timber.i("signUp delegate not overriding $parameters")
        }

        fun logout(data: LogoutAnalyticData) {
            Timber.i("logout delegate not overriding")
        }

        fun onPushMessageReceived(messgae: RemoteMessage) {
            Timber.i("onPushMessageReveived delegate not overriding")
        }

        fun addToCart(data: AddToCartAnalyticData) {
            Timber.i("addToCart delegate not overriding")
        }

        fun removeToCart(data: AddToCartAnalyticData) {
            Timber.i("removeToCart delegate not overriding")
        }

        fun addFavorite(data: AddFavoriteAnalyticData) {
            Timber.i("addFavorite delegate not overriding")
        }

        fun removeFavorite(data: AddFavoriteAnalyticData) {
            Timber.i("removeFavorite delegate not overriding")
        }

        fun currency(data: CurrencyAnalyticData) {
            Timber.i("signUp delegate not overriding")
        }

        fun productClick(data: ProductClickAnalyticData) {
            Timber.i("productClick not overriding")
        }

        fun productDetail(data: ProductDetailAnalyticData) {
            Timber.i("productDetail delegate not overriding")
        }

        fun productGallery(data: ProductGalleryAnalyticData) {
            Timber.i("productGallery delegate not overriding")
        }

        /**
         * Receives a plain page name, unlike the map-based relatedCustom methods that follow.
         */
        fun relatedCustomEvent(pageName: String) {
            Timber.i("customEvent $pageName delegate not overriding")
        }

        fun relatedCustomDetailEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomBasketBuyEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomBasketEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomSearchEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomFavoritesAddEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomFavoritesRemoveEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomBannerClick(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun relatedCustomCategoryEvent(parameters: HashMap<String, String>) {
            Timber.i("customEvent $parameters delegate not overriding")
        }

        fun appOpen() {
            Timber.i("appOpen delegate not overriding")
        }

        fun rating(data: RatingAnalyticData) {
            Timber.i("rating delegate not overriding")
        }

        fun linkParser(data: LinkParserAnalyticData) {
            Timber.i("linkParser delegate not overriding")
        }

        fun viewCart(data: ViewCartAnalyticData) {
            Timber.i("viewCart delegate not overriding")
        }

        fun notification(data: NotificationAnalyticData) {
            Timber.i("notification delegate not overriding")
        }

        fun contentView(data: ContenViewAnalyticData) {
            Timber.i("contentView delegate not overriding")
        }

        fun addPaymentInfo(data: AddPaymentInfoData) {
            Timber.i("addPaymentInfo delegate not overriding")
        }

        fun checkOut(data: StartCheckOutAnalyticData) {
            Timber.i("checkOut delegate not overriding")
        }

        fun cargoTracking(data: CargoTrackingAnalyticData) {
            Timber.i("cargoTracking delegate not overriding")
        }

        fun serviceCounterScreen() {
            Timber.i("serviceCounterScreen delegate not overriding")
        }

        fun shareProduct(data: ShareProductAnalyticData) {
            Timber.i("shareProduct delegate not overriding")
        }

        fun language(data: LanguageAnalyticData) {
            Timber.i("language delegate not overriding")
        }

        fun filter(data: FilterAnalyticData) {
            Timber.i("filter delegate not overriding")
        }

        fun clickItemShowCase(data: ClickShowCaseAnalyticData) {
            Timber.i("clickItemShowCase delegate not overriding")
        }
    }

    /**
     * Turns each ItemData into a Bundle of item parameters, one bundle per item in list order, and
     * skips every null field. An empty list gives an empty result. The flag decides whether the
     * computed price is multiplied by quantity.
     */
    fun ArrayList<ItemData>.toParcelableList(
        quantityWithPriceCalculate: Boolean = true,
    ): ArrayList<Bundle> {

        val result = arrayListOf<Bundle>()

        forEach {
            val bundle = Bundle()
            it.id?.apply {
                bundle.putString("item_id", this)
            }
            it.name?.apply {
                bundle.putString("item_name", this)
            }
            it.category?.apply {
                bundle.putString("item_category", this)
            }
            it.quantity?.apply {
                // Non-positive quantities are reported as 1
                val fixedNumber = when {
                    // Example: a quantity of 0 or -2 is written as 1, and 4 stays 4. A null
                    // quantity writes no "quantity" entry at all.
                    this <= 0 -> {
                        1
                    }
                    else -> {
                        this
                    }
                }
                bundle.putLong("quantity", fixedNumber)
            }
            it.brand?.apply {
                bundle.putString("item_brand", this)
            }
            it.currency?.apply {
                // The currency text goes through currencyFixTL before it is stored under
                // "currency".
                bundle.putString("currency", this.currencyFixTL())
            }
            it.price?.apply {
                // With the flag true, the default, the price is multiplied by the raw quantity,
                // and a null quantity counts as 1. Price 12.5 with quantity 3 gives 37.5. With the
                // flag false it stays 12.5.
                val price = when {
                    (quantityWithPriceCalculate) -> {
                        val multiple = it.quantity ?: 1
                        multiple * this
                    }
                    else -> {
                        this
                    }
                }

                bundle.putDouble("price", price)
                // "value" holds the unit price as given, whatever the flag.
                bundle.putDouble("value", (this))
            }


            // Each bundle is appended even when every field was null, so the result has exactly
            // one entry per input item.
            result.add(bundle)
        }

        return result
    }
}
