/*
 * The analytics delegate the app sets at start: it hands each event that AnalyticsFunctions
 * forwards on to the helper of this folder that logs it to Firebase Analytics and the Facebook
 * logger. Events without such a helper keep the interface's default (a log line).
 */
package com.velvania.shopper.analytic

import com.velvania.shopper.analytic.AnalyticsFunctions.AddFavoriteAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.AddPaymentInfoData
import com.velvania.shopper.analytic.AnalyticsFunctions.AddToCartAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.CargoTrackingAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ClickShowCaseAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ContenViewAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.CurrencyAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.FilterAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.LanguageAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.LinkParserAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.LoginAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.LogoutAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.NotificationAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ProductDetailAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ProductGalleryAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.PurchaseAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.RatingAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.SearchAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ShareProductAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.SignUpAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.StartCheckOutAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.ViewCartAnalyticData
import com.velvania.shopper.analytic.removeToCart as logRemoveToCart
import com.velvania.shopper.analytic.search as logSearch
import com.velvania.shopper.analytic.shareProduct as logShareProduct
import com.velvania.shopper.analytic.signUp as logSignUp
import com.velvania.shopper.analytic.viewCart as logViewCart
import com.velvania.shopper.analytic.viewItemList as logViewItemList
import kotlinx.coroutines.runBlocking

/**
 * The class holds no state: each override passes its event data unchanged to a single function and
 * returns what that function returns.
 */
class AnalyticsDelegate : AnalyticsFunctions.Delegate {

    override fun appOpen() = appOpenEvent()

    override fun login(data: LoginAnalyticData) = logLoginEvent(data)

    override fun logout(data: LogoutAnalyticData) = logLogoutEvent(data)

    /**
     * The call on AnalyticsFunctions makes logSignUp an extension of that object. The aliased
     * import keeps its name apart from this class's signUp override, and search, shareProduct,
     * viewCart and viewItemList are imported the same way.
     */
    override fun signUp(data: SignUpAnalyticData) = AnalyticsFunctions.logSignUp(data)

    override fun search(data: SearchAnalyticData) = AnalyticsFunctions.logSearch(data)

    override fun purchase(data: PurchaseAnalyticData) = sendPurchase(data)

    /**
     * Adding to and removing from the cart take the same data type, AddToCartAnalyticData; only
     * the function called tells the two events apart.
     */
    override fun addToCart(data: AddToCartAnalyticData) = addToCartEvent(data)

    /**
     * Without the alias, a bare removeToCart(data) would resolve to this override and call itself.
     * runBlocking runs the call with the current thread waiting until it completes, then returns
     * its result.
     */
    override fun removeToCart(data: AddToCartAnalyticData) = runBlocking { logRemoveToCart(data) }

    override fun addFavorite(data: AddFavoriteAnalyticData) = addFavoriteEvent(data)

    override fun currency(data: CurrencyAnalyticData) = logCurrencyEvent(data)

    override fun language(data: LanguageAnalyticData) = logLanguageEvent(data)

    override fun productDetail(data: ProductDetailAnalyticData) = sendProductDetail(data)

    /**
     * Gallery views are logged through the item-list function, viewItemList, rather than through
     * one named after the gallery.
     */
    override fun productGallery(data: ProductGalleryAnalyticData) = AnalyticsFunctions.logViewItemList(data)

    override fun viewCart(data: ViewCartAnalyticData) = AnalyticsFunctions.logViewCart(data)

    override fun shareProduct(data: ShareProductAnalyticData) = AnalyticsFunctions.logShareProduct(data)

    override fun rating(data: RatingAnalyticData) = sendRating(data)

    override fun linkParser(data: LinkParserAnalyticData) = logLinkParserEvent(data)

    override fun notification(data: NotificationAnalyticData) = logNotificationEvent(data)

    override fun contentView(data: ContenViewAnalyticData) = logContentViewEvent(data)

    override fun addPaymentInfo(data: AddPaymentInfoData) = addPaymentInfoEvent(data)

    override fun checkOut(data: StartCheckOutAnalyticData) = checkOutEvent(data)

    override fun cargoTracking(data: CargoTrackingAnalyticData) = cargoTrackingEvent(data)

    override fun filter(data: FilterAnalyticData) = logFilterEvent(data)

    override fun clickItemShowCase(data: ClickShowCaseAnalyticData) = clickItemShowCaseEvent(data)

    /**
     * Like appOpen, this event carries no data, so its function is called with no arguments.
     */
    override fun serviceCounterScreen() = serviceCounterScreenEvent()
}
