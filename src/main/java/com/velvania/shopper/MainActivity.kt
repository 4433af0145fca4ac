/*
 * Hosts the shop's bottom-navigation shell. Each of the five menu items owns a fragment stack held
 * by BackStackManager, and this activity switches, pops and restores those stacks, including on
 * back presses. Cross-screen signals arrive over RxBus and from SharedViewModel LiveData and drive
 * navigation, the basket badge, login and logout handling, consent windows, and the license and
 * connectivity banners. Incoming intents (menu targets, barcodes, deep links, dynamic-link UTM
 * data, in-app message clicks) are routed into fragments, other activities or the link parser,
 * whose callbacks land back here. onCreate fixes the order: observers and Rx listeners first, then
 * the back stack, then views and listeners, then intent handling, so events published while an
 * intent is handled already have subscribers.
 */
package com.velvania.shopper

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions
import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.app_modules.ar.ArFunctions
import com.velvania.shopper.app_modules.basket.BasketFragment
import com.velvania.shopper.app_modules.basket.BasketRepository
import com.velvania.shopper.app_modules.basket.DeleteBasketItemSuggestionFragment
import com.velvania.shopper.app_modules.categories.CategoriesFragment
import com.velvania.shopper.app_modules.favorite.FavoritesFragment
import com.velvania.shopper.app_modules.favorite.FavoritesPresenter
import com.velvania.shopper.app_modules.favorite.GetFavoritesCallback
import com.velvania.shopper.app_modules.kvkk.KvkkApproveWindowFragment
import com.velvania.shopper.app_modules.link.MobileLinkParseCallback
import com.velvania.shopper.app_modules.link.MobileLinkParsePresenter
import com.velvania.shopper.app_modules.login_kvkk.LoginKvkkFragment
import com.velvania.shopper.app_modules.login_logout.UserLogoutCallback
import com.velvania.shopper.app_modules.order.NewGetOrderActivity
import com.velvania.shopper.app_modules.order.OrderViewModel
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryFragment
import com.velvania.shopper.app_modules.product_gallery.ProductGalleryViewModel
import com.velvania.shopper.app_modules.product_search.SearchProductFragment
import com.velvania.shopper.app_modules.profile.ProfileFragment
import com.velvania.shopper.app_modules.showcase.ShowcaseFragment
import com.velvania.shopper.app_modules.showcase.ShowcaseViewModel
import com.velvania.shopper.app_modules.subscribe.SubscribeFragment
import com.velvania.shopper.app_modules.webview.WebViewFragment
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.custom_views.CustomTypefaceSpan
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.ActivityMainBinding
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.favorite.FavoriteModel
import com.velvania.shopper.model.OrderItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.data.AddCartData
import com.velvania.shopper.model.data.CartCountChangeData
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.model.extension.toFavoriteModel
import com.velvania.shopper.receiver.NotificationReceiver
import com.velvania.shopper.receiver.ScreenCaptureObserver
import com.velvania.shopper.rxbus.Events
import com.velvania.shopper.rxbus.RxBus
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.LocaleHelper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.addFragment
import com.velvania.shopper.util.isPdf
import com.velvania.shopper.util.replaceFragment
import com.velvania.shopper.util.urlWithUserLoginSafety
import dagger.hilt.android.AndroidEntryPoint
import es.dmoral.toasty.Toasty
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar
import java.util.HashMap
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Implements the link-parser, in-app-message click, basket delete-suggestion and favorites
 * callbacks, so results from those presenters and dialogs are handled by the methods further down.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), MobileLinkParseCallback,
    FirebaseInAppMessagingClickListener, DeleteBasketItemSuggestionFragment.Delegate,
    GetFavoritesCallback {

    /**
     * The value "0" makes the update dialog optional, with a No button and back or outside
     * dismissal. Any other value leaves only Yes and blocks dismissal.
     */
    var forceUpdate = InitConstants.forceUpdate
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds every RxBus and network subscription made in setRxListeners. It is cleared in
     * onDestroy so no handler runs against a destroyed activity.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * True from onStart/onResume until onPause. It gates the cart and connectivity snackbars so
     * they only appear while this screen is in front.
     */
    private var isActivityRunning = false
    /**
     * The menu whose fragment stack is current. onBackPressed reads it, and setListeners passes it
     * to switchMenu as the from-menu before overwriting it.
     */
    private var activeMenuId = R.id.home
    /**
     * Created eagerly because onCreate seeds the home stack with it. The other menu fragments
     * below are created lazily on first selection and then reused for the life of the activity.
     */
    private val showcaseFragment: ShowcaseFragment = ShowcaseFragment.newInstance()
    private var categoriesFragment: CategoriesFragment? = null
    private var basketFragment: BasketFragment? = null
    private var favoritesFragment: FavoritesFragment? = null
    private var profileFragment: ProfileFragment? = null
    /**
     * Created in onCreate and set to null in onDestroy, which is why every use goes through a safe
     * call.
     */
    private var backStackManager: BackStackManager? = null
    /**
     * Receives this activity as its callback target and is released in onDestroy.
     */
    private var linkParsePresenter: MobileLinkParsePresenter? = MobileLinkParsePresenter(this, this)
    /**
     * Allows exactly one automatic retry of the server favorites fetch per activity instance,
     * whether the failure arrives as a message or as an error code.
     */
    private var isForcedForFetchFavorite = false
    /**
     * Mirror of the locally stored favorites, kept current by the observer in
     * getAllFavoritesFromLocalDb. On logout each entry is republished as not favorite.
     */
    private var myFavoriteList: List<FavoriteModel> = ArrayList()
    /**
     * Lets the customer-information observer act only on its first success after
     * loginGoogleOrFacebookPermissions, because the observer stays attached and sees later
     * emissions too.
     */
    private var isOnlyOpenPopupAlert: Boolean? = true
    private lateinit var model: SharedViewModel
    private var customerViewModel: ShowcaseViewModel? = null
    private var orderViewModel: OrderViewModel? = null
    private var orderList: ArrayList<OrderItem> = arrayListOf()
    /**
     * Filled by firstMonthsOrder. Only index 0 is read, by productEvaluation.
     */
    private val timeList = ArrayList<TimeFilterData>()
    private lateinit var favoritePresenter: FavoritesPresenter
    private var productGalleryViewModel: ProductGalleryViewModel? = null
    /**
     * Limits versionChecker to one store query per activity instance, although onResume may call
     * it on every resume.
     */
    private var isFirstCheck = true
    /**
     * Set while the mandatory consent window is on screen. onBackPressed refuses to pop it, and
     * the KvkkApproved event clears it.
     */
    private var isKvkkApproveFragmentShowing = false

    /**
     * Attaches CustomerValues.mobileToken as the crash-report user id.
     */
    private fun crashlyticsLogUser() {
        FirebaseCrashlytics.getInstance()
            .setUserId(CustomerValues.mobileToken)
        Timber.i("Crashlytics kullanıcı bilgileri eklendi.")
    }

    /**
     * Resolves a Firebase dynamic link carried by the intent and stores its utm_source, utm_medium
     * and utm_campaign query values in Share. Parse errors and lookup failures are only printed,
     * so a bad link leaves whatever values were stored before.
     */
    private fun dynamickLinks(intent: Intent) {
        try {
            FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this@MainActivity) { pendingDynamicLinkData ->
                    val deepLink: Uri?
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.link

                        // Spaces are replaced with "__" before splitting, so a value containing a
                        // space is stored with "__" in its place.
                        val link = deepLink.toString().replace(" ", "__")

                        val sHasmap = HashMap<String, String>()
                        try {
                            // Everything after the first "?" is split on "&". With no "?", indexOf
                            // returns -1 and the whole link is treated as the query string.
                            val queryStrings =
                                link.substring(link.indexOf("?") + 1).split("&".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()

                            // Each pair is split on "=". An entry without a value, such as "flag"
                            // or "a=", leaves one element, so index 1 throws and the catch ends
                            // parsing. A key that appears twice keeps its last value.
                            for (item in queryStrings) {
                                val splitQueryString =
                                    item.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                sHasmap[splitQueryString[0]] = splitQueryString[1]
                            }

                            // utm_source and utm_medium are written in that order, and a missing
                            // one makes the non-null assertion throw, so writing stops there.
                            // Example: "?utm_source=mail&utm_medium=push" stores mail, push and
                            // campaign "null".
                            Share.put("utm_source", sHasmap["utm_source"]!!)
                            Share.put(
                                "utm_medium",
                                sHasmap["utm_medium"]!!
                            )
                            // The campaign is optional. When the link text lacks it, the literal
                            // string "null" is stored, matching the defaults written in onCreate.
                            var utmCampaign = "null"
                            if (link.contains("utm_campaign")) {
                                utmCampaign = sHasmap["utm_campaign"]!!
                            }
                            Share.put("utm_campaign", utmCampaign)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                .addOnFailureListener(this@MainActivity) { e -> e.printStackTrace() }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Appends a last-30-days window that ends now, with both ends in epoch seconds. Each call adds
     * another entry, but productEvaluation only reads the first one.
     */
    private fun firstMonthsOrder() {
        val tgl1 = Calendar.getInstance()
        val tgl2 = Calendar.getInstance()
        tgl2.add(Calendar.DAY_OF_YEAR, -30)
        // Integer division turns milliseconds into whole seconds; e.g. 90,500 ms becomes 90 s.
        val tgl3 = tgl1.timeInMillis / 1000
        val tgl4 = tgl2.timeInMillis / 1000
        timeList.add(TimeFilterData(getString(R.string.order_thirty_days), tgl4, tgl3))
    }

    /**
     * Shows the update prompt inside runOnUiThread, so it may be called from background callbacks.
     * Setting Config.willControlVersion makes every later onResume run versionChecker again.
     */
    @SuppressLint("StringFormatInvalid")
    fun forceUpdate() {
        Config.willControlVersion = true
        val string1 = getString(R.string.app_name)
        val string2 = getString(R.string.googlePlay)
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.newUpdateAvailable))
            builder.setMessage(getString(R.string.downloadFor, string1, string2))
            // Yes opens the store listing for the app through ACTION_VIEW and then closes the
            // dialog.
            builder.setPositiveButton(R.string.yes) { dialog, _ ->
                this@MainActivity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.velvania.robotistan")
                    )
                )
                dialog.dismiss()
            }
            // With a forced update neither a No button nor cancelling is offered, so the store
            // button is the only way out of the dialog.
            if (forceUpdate == "0") {
                builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            }
            val dialog = builder.create()
            dialog.setCancelable(forceUpdate == "0")
            dialog.show()
        }
    }

    /**
     * Asks the presenter for the server-side favorites. The answer comes back through
     * favoriteListReady, favoriteListLoadFailed or onErrorWithCode. favoritePresenter is lateinit,
     * so it must be assigned before this runs.
     */
    private fun getAllFavorites() {
        favoritePresenter.getFavoriteListService()
    }

    /**
     * Observes the local favorites through the gallery view model, tied to this activity's
     * lifecycle. When that view model is null nothing is observed and myFavoriteList stays empty.
     */
    private fun getAllFavoritesFromLocalDb() {
        productGalleryViewModel?.favoriteList?.observe(this) { favorites ->
            myFavoriteList = favorites
        }
    }

    /**
     * Builds the permission set for reading screenshots. API 33 and up asks for
     * READ_EXTERNAL_STORAGE and READ_MEDIA_IMAGES, and API 34 and up also asks for
     * READ_MEDIA_VISUAL_USER_SELECTED. Older versions ask only for READ_EXTERNAL_STORAGE.
     */
    private fun getRequiredStoragePermissions(): Array<String> {
        val sdkVersion = Build.VERSION.SDK_INT
        return if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES,
                if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED else ""
            ).filter { it.isNotBlank() }.toTypedArray()
        } else {
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Sends the email and uuid identifiers to the Insider analytics helper at startup.
     */
    private fun insider() {
        (InsiderAnalyticFunctions).email()
        (InsiderAnalyticFunctions).uuid()
    }

    /**
     * For customers signed in with Google or Facebook, stacks the login consent fragment when the
     * "Kvkk" customize entry is marked required and the customer has not approved.
     */
    private fun kvkkAlertPopup(isKvkkApproved: String? = null) {
        if (CustomerValues.isLoginGoogle == true || CustomerValues.isLoginFacebook == true) {

            Timber.i("Is KVKK Approved: $isKvkkApproved")

            InitConstants.loginCustomizeSettings?.customize?.forEach { item ->
                if (item?.key == "Kvkk") {
                    if (item.isRequired == "1") {
                        // Only an exact "1" counts as approved. A null argument, the default, or
                        // any other value shows the consent fragment.
                        if (isKvkkApproved == "1") {

                        } else {
                            supportFragmentManager.addFragment(
                                LoginKvkkFragment.newInstance(),
                                "LoginActivityKvkkFragment"
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows the mandatory consent window for a logged-in customer when forced approval is on. The
     * window appears if a consent change has been recorded and the customer either never approved
     * or approved before the latest change.
     */
    private fun kvkkControl() {
        if (InitConstants.forceKvkkApprove.not()) {
            Timber.i("kvkk onaylamaya zorlama ayarı kapalı. İşlem yapılmayacak.")
            return
        }
        if (CustomerValues.isLogin) {
            Timber.i("customer kvkk approval time : ${CustomerValues.kvkkCustomerLastApproval}")
            Timber.i("kvkk last change time : ${CustomerValues.kvkkLastChange}")
            // Example: lastChange 200 and last approval 100 shows the window even for an approved
            // customer. lastChange 0 never shows it, whatever the approval state.
            if ((CustomerValues.isKvkkApproved.not() || CustomerValues.kvkkLastChange > CustomerValues.kvkkCustomerLastApproval) && CustomerValues.kvkkLastChange > 0L) {
                isKvkkApproveFragmentShowing = true
                supportFragmentManager.addFragment(
                    KvkkApproveWindowFragment.newInstance(),
                    "KvkkApproveWindowFragment"
                )
            }
        }
    }

    private fun loadProductDescriptions() {
        if (InitConstants.productDetailCssAndJs == true) {
            GlobalScope.launch {
            }
        }
    }

    /**
     * Fetches customer information and, on the first successful answer, sets up notification
     * topics and runs kvkkAlertPopup with the customer's kvkk value. The flag is re-armed on each
     * call.
     */
    private fun loginGoogleOrFacebookPermissions() {
        isOnlyOpenPopupAlert = true
        customerViewModel?.fetchCustomerInformation()

        // The observer is attached after the fetch starts. LiveData delivers its latest value to a
        // new observer, so a response that has already arrived is still seen.
        customerViewModel?.customerInformationResponse?.observe(this) { result ->
            when (result) {
                is Result.Success -> {
                    // Only the first customer record is used. An empty or null list does nothing
                    // and leaves the flag armed.
                    result.data.data?.getOrNull(0)?.let {
                        Timber.i("BEFORE Başarılı döndü KVKK -> $it")
                        if (isOnlyOpenPopupAlert == true) {
                            Toolkt.setupNotificationTopics()
                            Timber.i("AFTER Başarılı döndü KVKK -> $it")
                            kvkkAlertPopup(it.kvkk)
                            isOnlyOpenPopupAlert = false
                        }
                    }
                }
                is Result.Error -> {
                    Timber.i("Hata döndü MESSAGE-> " + result.message)
                }
                else -> {
                    Timber.i("Hata veya sonuç dönmedi!")
                }
            }
        }
    }

    /**
     * Routes a "deep_link" extra to the basket tab, the order screen, the search screen or the
     * link parser. Both launch intents and the synthetic intents built for notification links come
     * through here.
     */
    private fun openDeepLinkIfNeed(intent: Intent?) {
        Timber.i("openDeepLinkIfNeed intent : ${intent?.extras}, ${intent?.extras?.getString("deep_link")}")

        // The "link" extra is only logged. Routing depends only on "deep_link".
        val link = intent?.getStringExtra("link") ?: ""
        if (link.isNotEmpty()) {
            Log.d(BasketRepository.TAG, "openDeepLinkIfNeed: link $link")
        }

        if (intent?.extras?.containsKey("deep_link") == true) {
            intent.extras?.getString("deep_link")?.let { deepLink ->
                if (deepLink.contains("/shortcut/")) {
                    if (deepLink.endsWith("basket")) {
                        RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.basket))
                    } else if (deepLink.endsWith("orders")) {
                        startActivity(Intent(this, NewGetOrderActivity::class.java))
                    } else if (deepLink.endsWith("search")) {
                        supportFragmentManager.addFragment(
                            SearchProductFragment.newInstance(),
                            "SearchProductFragment"
                        )
                    } else {
                        Timber.i("bilinmeyen kısayol geldi.")
                    }
                } else if (deepLink.contains("/sepet.")) {
                    Timber.i("${resources.getString(R.string.app_name)} için insider deeplink -> " + "SEPET")
                    binding.bottomNavigationView.selectedItemId = R.id.basket
                } else {
                    // Any other link goes to the link parser. The source page defaults to
                    // PreviousPage.deepLink, and a missing title or body becomes an empty string.
                    // Results return through the callback methods this activity implements.
                    val from =
                        intent.extras?.getString("previous_page") ?: PreviousPage.deepLink
                    val notificationTitle =
                        intent.extras?.getString("notification_title") ?: ""
                    val notificationBody =
                        intent.extras?.getString("notification_body") ?: ""
                    Timber.i("deep link aktif : $deepLink")
                    linkParsePresenter?.startLinkParse(
                        deepLink,
                        from,
                        notificationTitle = notificationTitle,
                        notificationBody = notificationBody
                    )
                }
            }
        } else {
            Timber.i("deep link pasif, deep link ile ilgili bir işlem yapılmayacak.")
        }
        // Cleared after every call, whether or not a deep link was present.
        CustomerValues.deepLinkFromNotification = ""
    }

    /**
     * Loads the customer's orders from the last 30 days and, for the newest order, decides whether
     * to show the product rating dialog. CustomerValues.productEvaluationForVisible acts as the
     * marker.
     */
    private fun productEvaluation() {
        firstMonthsOrder()
        orderViewModel?.getOrder(
            PreviousPage.index,
            timeList[0].startTime,
            timeList[0].endTime
        )
        // The observer handles each response. orderList is cleared first, so it always holds only
        // the latest response.
        orderViewModel?._getOrderResponse?.observe(this) { response ->
            if (response?.data != null) {
                orderList.clear()
                response.data?.let { orderList.addAll(it) }
                // Only the first order in the response is examined.
                orderList.getOrNull(0)?.let { order ->
                    order.orderDetails?.let { orderDetails ->
                        if (orderDetails.size > 1) {
                            // For a multi-item order, a stored numeric value above 1 is reset to
                            // "1", which arms the prompt again.
                            if (CustomerValues.productEvaluationForVisible.toInt() > 1) {
                                Timber.i("Tekli ürün için puan verildi, çoklu ürün geldi tekrar aktif et")
                                CustomerValues.productEvaluationForVisible = "1"
                            }
                        }
                        // For a single-item order, the prompt is re-armed unless the stored value
                        // equals that item's product id. Example: stored "1234" and product "1234"
                        // keep it off, while product "5678" sets "1".
                        if (orderDetails.size == 1) {
                            if (CustomerValues.productEvaluationForVisible != (orderDetails[0]?.productId
                                    ?: "")
                            ) {
                                Timber.i("Tekli ürün siparişi verildi ve hiç değerlendirmesi yapılmadı.")
                                CustomerValues.productEvaluationForVisible = "1"
                            }
                        }
                        // The dialog is built only when the marker is "1" and the order's status
                        // id is "8".
                        if (CustomerValues.productEvaluationForVisible == "1") {
                            if (order.orderStatusId == "8") {
                                GlobalScope.launch(Dispatchers.Main) {
                                    ProductEvaluation_dialog(this@MainActivity, order, null)
                                }
                            }
                        }
                    }
                }
            } else {
                Timber.i("Siparişler çekilemedi false")
            }
        }
    }

    /**
     * Launches a multi-permission request for getRequiredStoragePermissions. Screenshot
     * observation starts for each entry in the result that was granted.
     */
    private fun requestStoragePermission() {
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { isGranted ->
            isGranted.forEach() {
                if (it.value) {
                    screenCaptureObserver.startObserving()
                }
            }
        }.launch(getRequiredStoragePermissions())
    }

    /**
     * Recreates this activity with the same intent. The Config resets make the new instance start
     * on the home tab and fetch address fields again.
     */
    private fun restartActivity() {
        Config.addressFieldsFetched = false
        Config.lastSelectedNavigationItemId = R.id.home

        // The same intent is reused, so the new instance runs runWithIntent on the same extras
        // again.
        val intent = this.intent
        finish()
        startActivity(intent)
    }

    /**
     * Publishes one FavoriteState event per product with the given status.
     */
    private fun runRxChangeFavoriteState(list: List<FavoriteModel>, favoriteStatus: Boolean) {
        for (item in list) {
            rxChangeFavoriteState(favoriteStatus, item.productId)
        }
    }

    /**
     * Applies what an intent asks for, in this order: restore the last tab, jump to a requested
     * menu, open a barcode search, then follow a deep link. It is called from both onCreate and
     * onNewIntent.
     */
    private fun runWithIntent(intent: Intent?) {
        binding.bottomNavigationView.run {
            // Restores the tab chosen before the activity was created again. Setting
            // selectedItemId fires the navigation listener from setListeners, which must already
            // be installed.
            if (Config.lastSelectedNavigationItemId != R.id.home) {
                selectedItemId = Config.lastSelectedNavigationItemId
            }
        }

        if (intent != null) {
            if (intent.extras != null) {
                // The menu jump goes through RxBus, handled in setRxListeners. If anything is
                // stacked in the fragment manager, the whole stack is popped so the chosen tab is
                // visible.
                if (intent.extras!!.containsKey("will_menu_navigate")) {
                    RxBus.publish(
                        Events.UpdateBottomNavigationSelection(
                            intent.extras?.getInt(
                                "will_menu_navigate"
                            ) ?: R.id.home
                        )
                    )

                    if (supportFragmentManager.backStackEntryCount > 0) {
                        Timber.i("menü navigate edilecek ama başka fragmentler basılmış. Kaldırılacak.")
                        supportFragmentManager.popBackStack(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                }
            }
        }

        if (intent != null) {
            if (intent.extras != null) {
                // A barcode extra opens the product gallery filtered by that barcode on the
                // current menu's stack and counts toward the search-based review prompt.
                if (intent.extras!!.containsKey("barcode")) {
                    val barcode =
                        intent.extras?.getString("barcode") ?: ""

                    val fragment = ProductGalleryFragment.newInstance(
                        "barcode",
                        barcode,
                        barcode,
                        "",
                        PreviousPage.search,
                        null
                    )

                    backStackManager?.loadFragmentAndAddToBackStack(fragment)

                    InAppReviewPrefs().setupAppReview(
                        InAppReviewPrefs.ReviewType.SEARCHED_X_TIMES,
                        this
                    )
                }
            }
        }

        // Deep links are handled last, after any tab change above, so a parsed link opens on top
        // of the selected tab.
        openDeepLinkIfNeed(intent)
    }

    private fun rxChangeFavoriteState(favoriteState: Boolean, productId: String) {
        RxBus.publish(Events.FavoriteState(productId, favoriteState))
    }

    /**
     * Handles taps on the bottom bar. Reselecting the current tab pops its stack back to the root.
     * Selecting another tab records it, creates that tab's root fragment on first use, and asks
     * BackStackManager to switch stacks.
     */
    private fun setListeners() {
        binding.bottomNavigationView.setOnNavigationItemSelectedListener {

            // Reselect case: with a stack count n above 1, the loop pops n-1 times and leaves only
            // the base fragment; e.g. a stack of 3 is popped twice.
            if (binding.bottomNavigationView.selectedItemId == it.itemId) {
                if ((backStackManager?.getFragmentStackCount(it.itemId) ?: 0) > 1) {
                    for (i in 1 until (backStackManager?.getFragmentStackCount(it.itemId) ?: 0)) {
                        backStackManager?.popFragmentBackStack(it.itemId)
                    }
                }
                return@setOnNavigationItemSelectedListener true
            }

            // Stored so runWithIntent can restore this tab when the activity is created again. The
            // view model gets the same id for observers elsewhere.
            Config.lastSelectedNavigationItemId = it.itemId

            model.activeMenuId.postValue(it.itemId)

            setSelectedNavigationViewItem(it.itemId)

            when (it.itemId) {
                R.id.home -> {
                    Timber.i("home menu selected.")
                }

                R.id.categories -> {
                    Timber.i("categories menu selected.")
                    // Each base fragment is created once per activity and registered as the root
                    // of its menu's stack. Later selections reuse the existing stack.
                    if (categoriesFragment == null) {
                        categoriesFragment = CategoriesFragment.newInstance()
                        backStackManager?.addBaseFragment(
                            categoriesFragment!!,
                            R.id.categories
                        )
                    }
                }

                R.id.favorites -> {
                    Timber.i("favorites menu selected.")
                    if (favoritesFragment == null) {
                        favoritesFragment = FavoritesFragment.newInstance()
                        backStackManager?.addBaseFragment(
                            favoritesFragment!!,
                            R.id.favorites
                        )
                    }
                }

                R.id.basket -> {
                    Timber.i("basket menu selected.")
                    if (basketFragment == null) {
                        basketFragment = BasketFragment.newInstance()
                        backStackManager?.addBaseFragment(
                            basketFragment!!,
                            R.id.basket
                        )
                    }
                }

                R.id.profile -> {
                    Timber.i("profile menu selected.")
                    if (profileFragment == null) {
                        profileFragment = ProfileFragment.newInstance()
                        backStackManager?.addBaseFragment(
                            profileFragment!!,
                            R.id.profile
                        )
                    }
                }

                else -> return@setOnNavigationItemSelectedListener true
            }

            // switchMenu needs the previous activeMenuId, so it runs before the field is updated.
            // Unknown item ids returned true earlier and never reach this point.
            switchMenu(activeMenuId, it.itemId)

            activeMenuId = it.itemId

            true
        }
    }

    /**
     * Gives every bottom-bar label a semi-bold typeface by wrapping the string resources in spans.
     * One span object is shared by all five labels.
     */
    private fun setMenuItemsTypeFace() {
        val navigationView = binding.bottomNavigationView
        val menu: Menu = navigationView.getMenu()
        val customTypefaceSpanBold = CustomTypefaceSpan(TypeFace.semiBold)

        val homeItem = menu.findItem(R.id.home)
        val categoriesItem = menu.findItem(R.id.categories)
        val favoritesItem = menu.findItem(R.id.favorites)
        val basketItem = menu.findItem(R.id.basket)
        val profileItem = menu.findItem(R.id.profile)

        val builderHome = SpannableStringBuilder(getString(R.string.menu_home))
        val builderCategories = SpannableStringBuilder(getString(R.string.menu_categories))
        val builderFavorites = SpannableStringBuilder(getString(R.string.menu_favorites))
        val builderBasket = SpannableStringBuilder(getString(R.string.menu_basket))
        val builderProfile = SpannableStringBuilder(getString(R.string.menu_profile))

        builderHome.setSpan(
            customTypefaceSpanBold,
            0,
            builderHome.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builderCategories.setSpan(
            customTypefaceSpanBold,
            0,
            builderCategories.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builderFavorites.setSpan(
            customTypefaceSpanBold,
            0,
            builderFavorites.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builderBasket.setSpan(
            customTypefaceSpanBold,
            0,
            builderBasket.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builderProfile.setSpan(
            customTypefaceSpanBold,
            0,
            builderProfile.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Setting a span object that is already attached moves it, so for Russian the semi-bold
        // style covers only the first five characters of each label. Each label must be at least
        // five characters long.
        if (CustomerValues.appLanguage == "ru") {
            builderHome.setSpan(
                customTypefaceSpanBold,
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builderCategories.setSpan(
                customTypefaceSpanBold,
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builderFavorites.setSpan(
                customTypefaceSpanBold,
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builderBasket.setSpan(
                customTypefaceSpanBold,
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builderProfile.setSpan(
                customTypefaceSpanBold,
                0,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        homeItem.title = builderHome
        categoriesItem.title = builderCategories
        favoritesItem.title = builderFavorites
        basketItem.title = builderBasket
        profileItem.title = builderProfile
    }

    /**
     * Wires SharedViewModel LiveData to the UI: the basket badge, activity restarts for
     * locale-type settings, and the unread notification count.
     */
    private fun setObservers() {
        model.cartCount.observe(this) {
            Timber.i("cart count : $it")
            val badge = binding.bottomNavigationView.getOrCreateBadge(R.id.basket)
            // Counts are doubles. Any positive value shows the badge, a fraction below 1 shows 1,
            // and larger values are rounded; e.g. 0.4 gives 1, 2.4 gives 2 and 2.5 gives 3. Zero
            // or less hides it.
            if (it > 0) {
                badge.isVisible = true
                if (it < 1) {
                    badge.number = 1
                } else {
                    badge.number = it.roundToInt()
                }
            } else {
                badge.isVisible = false
            }
        }

        // Language, currency and country changes all call restartActivity, so the screen is
        // rebuilt under the new setting. A currency change is also reported to Insider first.
        model.languageChanged.observe(this) {
            restartActivity()
        }

        model.currencyChanged.observe(this) {
            InsiderAnalyticFunctions.currency(it)
            restartActivity()
        }

        model.countryChanged.observe(this) {
            restartActivity()
        }

        // Keeps Config.unreadNotificationCount equal to the list size, with null counted as 0.
        model.unreadNotifications?.observe(this) { notificationList ->
            Timber.i("Okunmamış bildirim sayısı değişti : " + notificationList?.size.toString())
            Config.unreadNotificationCount = notificationList?.size ?: 0

            // Only below API 26 does this activity post each unread notification itself, on a
            // background coroutine.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                GlobalScope.launch {
                    notificationList?.forEach { notification ->
                        Toolkt.displayNotification(
                            this@MainActivity,
                            notification
                        )
                    }
                }
            }
        }
    }

    /**
     * Subscribes to RxBus events and network state. Each stream but the tab selection subscribes on
     * the io scheduler, and all observe on the main thread, so handlers can touch views. The tab
     * selection subscribes at once, so the basket shortcut's selection, published later in onCreate,
     * is not lost. Every subscription goes into compositeDisposable and ends in onDestroy.
     */
    private fun setRxListeners() {

        val observable1 =
            RxBus.listen(Events.UpdateBottomNavigationSelection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
        // Setting selectedItemId runs the navigation listener, so a published menu id behaves like
        // a user tap, including the reselect-to-root behaviour.
        compositeDisposable.add(observable1.subscribe({
            val itemId = it.itemId
            Timber.i("rxUpdateBottomNavigationSelection")
            binding.bottomNavigationView.selectedItemId = itemId
        }, { Timber.e(it) }))

        val observable2 =
            RxBus.listen(Events.LoginStatusChanged::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable2.subscribe({
            Toolkt.setupTestNotificationTopic()
            VelvaniaApplication.setShortcutsAgain()
            Timber.i("rxLoginStatusChangeListener : " + it.login)
            // On login, topics and favorites are refreshed. On logout, local data is reset through
            // RoomDatabaseActions, cached favorites are published as cleared, and Insider is
            // logged out.
            if (it.login) {
                Toolkt.setupNotificationTopics()
                getAllFavorites()
                // The welcome flag is cleared only when the login carries this screen's login
                // request code.
                if (it.requestCode == model.loginRequestCode) {
                    if (CustomerValues.willShowWelcomeMessage) {
                        CustomerValues.willShowWelcomeMessage = false
                    }
                }

                InsiderAnalyticFunctions.setUserIdentifiers(InsiderAnalyticFunctions.InsiderUserAnalyticData("", ""))

                AnalyticsFunctions.relatedLogin(
                        parameters = hashMapOf(
                        "OM.sys.TokenID" to CustomerValues.fcmToken,
                        "OM.sys.AppID" to ""
                    )
                )
            } else {
                Toolkt.unsubscribeGenderTopic()
                GlobalScope.launch {
                    RoomDatabaseActions(this@MainActivity, null)
                }

                // Uses the local-db mirror, so every product that was a favorite is republished as
                // not favorite.
                runRxChangeFavoriteState(myFavoriteList, false)

                InsiderAnalyticFunctions.logout()
            }
        }, { Timber.e(it) }))

        val observable3 =
            RxBus.listen(Events.KvkkApproved::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable3.subscribe({
            Timber.i("KVKK rx çözümlendi. Onaylama Zorunlu olacak.")

            // Removes the consent window by its tag, if present, and clears the flag so
            // onBackPressed no longer blocks back presses.
            val kvkkApprovedFragment =
                supportFragmentManager.findFragmentByTag("KvkkApproveWindowFragment")
            if (kvkkApprovedFragment != null) {
                supportFragmentManager.beginTransaction()
                    .remove(kvkkApprovedFragment)
                    .commit()
            }
            isKvkkApproveFragmentShowing = false
        }, { Timber.e(it) }))

        val observable4 =
            RxBus.listen(Events.CartCountChanged::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable4.subscribe({
            val cartCountChangeData = it.cartCountChangeData
            // The count feeds the badge observer in setObservers.
            model.cartCount.postValue(cartCountChangeData.count)

            // An empty basket gets a fresh random basketId. The LogoutFromError path triggers this
            // too by publishing a count of 0.0.
            if (cartCountChangeData.count == 0.0) {
                CustomerValues.basketId = UUID.randomUUID().toString()
                Timber.i("basketId: " + CustomerValues.basketId.toString())
            }

            // The "added to cart" snackbar shows only while the activity is running and the event
            // asks for it. It lasts 5000 ms, and its action selects the basket tab through RxBus.
            if (isActivityRunning && cartCountChangeData.showGoCartDialog) {
                val snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.product_added_cart),
                    5000
                )
                snackbar.setAnimationMode(0)

                val tv = snackbar.view.findViewById<TextView>(R.id.snackbar_action)
                tv.isAllCaps = false
                tv.setTextColor(ColorsAndBackgrounds.goToCartTextColor)
                snackbar.setAction(getString(R.string.go_to_cart)) {
                    RxBus.publish(Events.UpdateBottomNavigationSelection(R.id.basket))
                }
                snackbar.show()
            }
        }, { Timber.e(it) }))

        // Only connectivity emissions whose state is DISCONNECTED pass the filter, so reconnecting
        // shows nothing.
        val observable5 = ReactiveNetwork.observeNetworkConnectivity(
            VelvaniaApplication.getContext()
        )
            .subscribeOn(Schedulers.io())
            .filter(
                ConnectivityPredicate.hasState(
                    NetworkInfo.State.DISCONNECTED
                )
            )
            .observeOn(AndroidSchedulers.mainThread())

        // Each disconnect while the screen is in front shows a long snackbar on a dark red
        // background.
        compositeDisposable.add(observable5.subscribe({
            if (isActivityRunning) {
                val snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.check_connection_try_again),
                    Snackbar.LENGTH_LONG
                )
                snackbar.view.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.md_red_800
                    )
                )
                snackbar.show()
            }
        }, { Timber.e(it) }))

        val observable6 =
            RxBus.listen(Events.NavigateToFragment::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable6.subscribe({
            Timber.i("NavigateToFragment")
            // A menuId of 0 means no menu was given, so the fragment goes onto the current stack.
            if (it.menuId == 0) {
                backStackManager?.loadFragmentAndAddToBackStack(it.fragment)
            } else {
                backStackManager?.loadFragmentAndAddToBackStack(it.fragment, it.menuId)
            }
        }, { Timber.e(it) }))

        val observable7 =
            RxBus.listen(Events.PopToNavigate::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Pops the top fragment of the menu stack named by the event.
        compositeDisposable.add(observable7.subscribe({
            Timber.i("PopToNavigate")
            backStackManager?.popFragmentBackStack(it.menuId)
        }, { Timber.e(it) }))

        val observable8 =
            RxBus.listen(Events.LicenseExpired::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable8.subscribe({
            // When the license has expired, a warning is shown whose website part is a tappable
            // link, and the license layout is made visible.
            if (it.isExpired) {
                Logger.d(BasketRepository.TAG, "lisans süresi dolmuş...")
                val text1 = getString(R.string.license_warning_text)
                val text2 = getString(R.string.license_warning_text_website)
                val text = "$text1 $text2"
                val spannableStringBuilder = SpannableString(text)
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(text2))
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The span starts one character past text1 to skip the joining space; e.g. an
                // 8-character text1 puts the link from index 9 to the end, covering exactly text2.
                spannableStringBuilder.setSpan(
                    clickableSpan,
                    text1.length + 1,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.licenseTxt.text = spannableStringBuilder
                // Without LinkMovementMethod the ClickableSpan would never receive taps.
                binding.licenseTxt.movementMethod = LinkMovementMethod.getInstance()
                Timber.i("lisans süresi dolmuş...")
                binding.licenseLayout.visibility = View.VISIBLE
            }
        }, { Timber.e(it) }))

        val observable9 =
            RxBus.listen(Events.LogoutFromError::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(observable9.subscribe({
            // Publishing a count of 0.0 hides the badge and renews the basketId, with no snackbar
            // because showGoCartDialog is false. Account data is then cleared in memory, through
            // the model and on a background coroutine.
            RxBus.publish(Events.CartCountChanged(CartCountChangeData(0.0, false)))
            Toasty.info(this, R.string.login_to_continue).show()
            GlobalScope.launch {
                clearCustomerAccount(this@MainActivity)
            }
            model.logout()
            CustomerValues.clearCustomerInformations()
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the current task and starts a fresh
            // MainActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }, { Timber.e(it) }))

        val observable0 =
            RxBus.listen(Events.OpenNotificationDeeplink::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Opens a notification's deep link, optionally after a confirmation dialog. In both cases
        // the data is wrapped in a throwaway Intent, so openDeepLinkIfNeed's extras-based routing
        // is reused.
        compositeDisposable.add(observable0.subscribe({ data ->
            if (data.askToUserForOpening) {
                val message =
                    getString(R.string.open_deep_link_notification) + if (data.message.isNotBlank()) "( " + data.message + ")" else ""

                val builder = AlertDialog.Builder(this)
                builder.setTitle(
                    data.title ?: getString(R.string.notifications)
                )
                builder.setMessage(message)
                builder.setPositiveButton(R.string.ok) { dialog, _ ->
                    openDeepLinkIfNeed(Intent().apply {
                        putExtra("deep_link", data.deeplink)
                        putExtra("notification_title", data.title)
                        putExtra("notification_body", data.message)
                    })

                    dialog.dismiss()
                }
                builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
            } else {
                openDeepLinkIfNeed(Intent().apply {
                    putExtra("deep_link", data.deeplink)
                    putExtra("notification_title", data.title)
                    putExtra("notification_body", data.message)
                })
            }
        }, { Timber.e(it) }))
    }

    /**
     * Marks the item as checked. findItem must find the id in the current menu, which matters for
     * favorites because setViews may remove that item.
     */
    private fun setSelectedNavigationViewItem(itemId: Int) {
        binding.bottomNavigationView.menu.findItem(itemId).isChecked = true
    }

    /**
     * Styles the bottom bar, hides the favorites tab when favorites are shown nowhere, installs
     * the logout callback, and, for logged-in customers, may start the rating check.
     */
    private fun setViews() {
        setMenuItemsTypeFace()

        binding.bottomNavigationView.setBackgroundColor(ColorsAndBackgrounds.bottomBarBackgroundColor)
        binding.bottomNavigationView.itemIconTintList =
            ColorsAndBackgrounds.bottomBarItemIconTintList
        binding.bottomNavigationView.itemTextColor =
            ColorsAndBackgrounds.bottomBarItemIconTintList

        // With favorite tags hidden both on product details and in lists, the favorites tab is
        // removed from the menu.
        if (Config.favoriteTagDetailPosition() == TagPosition.hide && Config.favoriteTagListPosition() == TagPosition.hide) {
            binding.bottomNavigationView.menu.removeItem(R.id.favorites)
        }

        // A successful logout becomes a LoginStatusChanged(false) event, which the logout branch
        // in setRxListeners handles. A failure only shows an error toast.
        model.setLogoutCallback(object : UserLogoutCallback {
            override fun userLogoutFailed(message: String) {
                Toasty.error(this@MainActivity, message).show()
            }

            override fun userLogoutSuccess(message: String) {
                RxBus.publish(Events.LoginStatusChanged(false, 0, false))
            }
        })

        // The rating check runs only for a logged-in customer and only when the init setting is
        // exactly "1".
        if (CustomerValues.isLogin) {
            if (InitConstants.anasayfadaurundegerlendirmegoster == "1") {
                productEvaluation()
            }
        }
    }

    /**
     * Opens the system chooser with the screenshot attached as an image stream.
     */
    private fun shareScreenshot(screenshotUri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri)
        shareIntent.type = "image/*"
        startActivity(Intent.createChooser(shareIntent, "Share Screenshot"))
    }

    /**
     * Called by ScreenCaptureObserver with each new screenshot. It shows a preview dialog near the
     * top of the screen and then opens the share chooser for the same image.
     */
    fun showScreenshotDialog(screenshotUri: Uri) {
        val displayMetrics = resources.displayMetrics
        // 90% of the screen width and 30% of its height; e.g. a 1080 x 2400 display gives a 972 x
        // 720 preview.
        val dialogWidth =
            (displayMetrics.widthPixels * 9) / 10
        val dialogHeight =
            (displayMetrics.heightPixels * 30) / 100

        val imageView = ImageView(this).apply {
            setImageURI(screenshotUri)
            layoutParams = FrameLayout.LayoutParams(
                dialogWidth,
                dialogHeight
            ).apply { setMargins(20, 20, 20, 20) }
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        val imageContainer = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, 0, 0) }
            addView(imageView)
        }

        val alertDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.screenshotTitle))
            .setMessage(getString(R.string.screenshotMessage))
            .setView(imageContainer)
            .setNegativeButton(getString(R.string.close), null)
            .create().apply {
                // Window placement is applied in the show listener, once the dialog has a window.
                // The dialog is pinned to the top with a 20 px offset and the background dimmed by
                // half.
                setOnShowListener {
                    window?.apply {
                        setGravity(Gravity.TOP)
                        attributes = attributes?.apply { y = 20 }

                        setDimAmount(0.5f)
                    }
                }
            }

        alertDialog.show()
        // Posting to the main looper runs the chooser after the current message, after show() has
        // returned, so both the dialog and the chooser open.
        Handler(Looper.getMainLooper()).post { shareScreenshot(screenshotUri) }
    }

    /**
     * Schedules a repeating local reminder for the first enabled "store" notification, only when
     * branch offices are shown and only once, guarded by a flag in Share.
     */
    private fun showShoppingLocalNotification() {
        InitConstants.localNotification?.let { localNotificationList ->
            localNotificationList.find { it.type == "store" && it.enabled }?.let { notification ->
                if (InitConstants.showBranchOffices == true) {
                    if (!Share.getBoolean(
                            "localNotificationIsSetAlarm",
                            false
                        )
                    ) {
                        val alarmIntent = Intent(this, NotificationReceiver::class.java)
                        // Request code 0 with FLAG_UPDATE_CURRENT always refers to the same
                        // PendingIntent, so scheduling again replaces the alarm instead of adding
                        // another. FLAG_IMMUTABLE is required on newer Android versions.
                        val pendingIntent = PendingIntent.getBroadcast(
                            this,
                            0,
                            alarmIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager

                        // hourOfDay is read as "HH:mm"; e.g. "14:30" sets today at 14:30:00. A
                        // value without ":" or with non-numbers throws here.
                        val hourOfDay = notification.hourOfDay.split(":")

                        val calendar = Calendar.getInstance().apply {
                            timeInMillis = System.currentTimeMillis()
                            set(Calendar.HOUR_OF_DAY, hourOfDay[0].toInt())
                            set(Calendar.MINUTE, hourOfDay[1].toInt())
                            set(Calendar.SECOND, 0)
                        }

                        // Repeats every perOfDay days: 1 gives 86,400,000 ms and 2 gives
                        // 172,800,000 ms. If today's time has already passed, the first trigger is
                        // in the past and AlarmManager fires it right away.
                        alarmManager.setRepeating(
                            AlarmManager.RTC_WAKEUP,
                            calendar.timeInMillis,
                            1000L * 60 * 60 * 24 * notification.perOfDay,
                            pendingIntent
                        )

                        // Recorded so later starts skip scheduling.
                        Share.put("localNotificationIsSetAlarm", true)
                    }
                }
            }
        }
    }

    /**
     * Built on first use. Its callback is showScreenshotDialog, which receives the new
     * screenshot's Uri.
     */
    private val screenCaptureObserver by lazy {
        ScreenCaptureObserver(this, ::showScreenshotDialog)
    }

    /**
     * Starts watching for screenshots when READ_EXTERNAL_STORAGE is already granted. Otherwise it
     * asks for the full version-specific set, and watching starts from the permission result.
     */
    private fun startScreenshotObserver() {
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) screenCaptureObserver.startObserving()
        else requestStoragePermission()
    }


    /**
     * When the subscribeCheck flag is stored as true, logs the service counter screen and replaces
     * the current content with the subscribe fragment.
     */
    private fun subsCribeCheck() {
        if (Share.getBoolean("subscribeCheck", false)) {
            AnalyticsFunctions.hizmet_sayaci_ekranı()
            supportFragmentManager.replaceFragment(
                SubscribeFragment.newInstance(),
                "SubscribeFragment"
            )
        }
    }

    /**
     * Tells BackStackManager to swap the visible stack from one menu to the other, then to record
     * the target menu in its menu history count.
     */
    private fun switchMenu(fromMenuId: Int, toMenuId: Int) {
        Timber.i("Menu Switched -> $fromMenuId -> $toMenuId")
        backStackManager?.handleMenuSwitch(fromMenuId, toMenuId)
        backStackManager?.updateMenuStackCount(toMenuId)
    }

    /**
     * Runs at most once while Config.showUpdateChecker stays true. It starts the store version
     * check unless init disables it, and counts an app open for the review prompt.
     */
    private fun updateChecker() {
        if (Config.showUpdateChecker) {
            if (!InitConstants.willNotUpdateControl) {
                versionChecker()
            } else {
                Timber.i("Versiyon kontrolü init'ten kapatılmış. Esgeçiliyor...")
            }
            // Reset so later calls skip both the version check and the review counting.
            Config.showUpdateChecker = false

            InAppReviewPrefs().setupAppReview(
                InAppReviewPrefs.ReviewType.APP_OPENED_X_TIMES,
                this
            )
        }
    }

    /**
     * Queries Google Play for an update on an IO coroutine. When the store build is newer, it
     * starts the flexible or immediate in-app update flow. Exceptions are logged and nothing is
     * shown.
     */
    private fun versionChecker() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (isFirstCheck) {
                    isFirstCheck = false
                    val appUpdateManager = AppUpdateManagerFactory.create(this@MainActivity)

                    val appUpdateInfoTask = appUpdateManager.getAppUpdateInfo()

                    appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

                        when (appUpdateInfo.updateAvailability()) {
                            UpdateAvailability.UPDATE_AVAILABLE -> {
                                Timber.i("marketteki güncel versiyon -< ${appUpdateInfo.availableVersionCode()}")
                                Timber.i("Kurulu olan versiyon: ${Tool.getAppVersionCode()}")
                                // The store version code must be strictly higher than the
                                // installed one. flexibleAppUpdate "1" chooses the flexible flow,
                                // and anything else chooses the immediate flow. Both use
                                // Tool.appUpdateRequestCode.
                                if (appUpdateInfo.availableVersionCode() > Tool.getAppVersionCode()) {
                                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                        // Request the update.
                                        if (InitConstants.flexibleAppUpdate == "1") {
                                            Tool.startVersioncheckerFlexible(
                                                appUpdateInfo,
                                                appUpdateManager,
                                                this@MainActivity,
                                                Tool.appUpdateRequestCode
                                            )
                                        } else {
                                            // Request the update.
                                            Tool.startVersioncheckerImmediate(
                                                appUpdateInfo,
                                                appUpdateManager,
                                                this@MainActivity,
                                                Tool.appUpdateRequestCode
                                            )
                                        }
                                    }
                                }
                            }
                            UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                                Timber.i("Update not available")
                            }
                            UpdateAvailability.UNKNOWN -> {
                                Timber.i("Update unknown")
                            }
                            UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                                Timber.i("Developer triggered update in progress available")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.i("marketteki sürüm bulunamadı hata = " + e.message)
            }
        }
    }

    /**
     * Wraps the base context in the customer's chosen language before the activity uses any
     * resources. A null base is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            newBase?.let {
                LocaleHelper.onAttach(it, CustomerValues.appLanguage)
            }
        )
    }

    override fun emptyFavoriteList() {
        Timber.i("emptyFavoriteList")
    }

    /**
     * After a failure the fetch is retried once. A second failure in the same activity instance is
     * ignored.
     */
    override fun favoriteListLoadFailed(message: String) {
        if (isForcedForFetchFavorite.not()) {
            isForcedForFetchFavorite = true
            getAllFavorites()
        }
    }

    /**
     * Converts the server favorites to local models and replaces the stored list through the DAO's
     * deleteAndInsert on a background coroutine.
     */
    override fun favoriteListReady(items: List<ProductItem>) {
        val favoriteList = arrayListOf<FavoriteModel>()
        items.forEach {
            favoriteList.add(it.toFavoriteModel())
        }

        GlobalScope.launch {
            AppDataBase.getInstance(this@MainActivity).favoriteDaoAccess().deleteAndInsert(favoriteList)
        }
        // Every fetched product is published as a favorite right away, without waiting for the
        // database write.
        runRxChangeFavoriteState(favoriteList, true)
    }

    fun hideBottomNav() {
        binding.bottomNavigationView.visibility = View.GONE
    }

    /**
     * Forwards the link parser's loading state to the shared model. postValue accepts calls from
     * any thread.
     */
    override fun linkParserLoading(isLoading: Boolean) {
        model.loading.postValue(isLoading)
    }

    /**
     * In-app message actions go through the same link parser as deep links. A missing action URL
     * becomes an empty string.
     */
    override fun messageClicked(message: InAppMessage, action: Action) {
        val url = action.actionUrl ?: ""
        Timber.i("in-app messaging url : $url")
        linkParsePresenter?.startLinkParse(url, PreviousPage.inAppMessaging)
    }

    /**
     * Gives every delete-suggestion dialog this activity as its delegate, so its choices reach the
     * onDeleteItem methods below.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is DeleteBasketItemSuggestionFragment) {
            fragment.setDelegate(this)
        }
    }

    /**
     * Back handling in priority order: fragment-manager entries, then the current menu's own
     * stack, then the menu history, and finally a quit confirmation.
     */
    override fun onBackPressed() {
        Timber.i("onBackPressed backStackEntryCount : ${supportFragmentManager.backStackEntryCount}")

        if (supportFragmentManager.backStackEntryCount > 0) {
            // When the consent window is the only fragment-manager entry, the press is swallowed
            // so consent cannot be skipped.
            if (isKvkkApproveFragmentShowing && supportFragmentManager.backStackEntryCount == 1) {
                Timber.i("Kvkk Fragmentı gösteriliyor. Herhangi bir işlem yapılamayacak. Geri gitme işlemi yapılamaz.")
                return
            }

            // With location-based shipping and the delivery card enabled, back on a visible
            // delivery-time screen pops every fragment-manager entry at once. Otherwise one entry
            // is popped.
            if (CustomerValues.isActiveLocationBasedShipping && Config.showDeliveryTimeCardView) {
                val fragment = supportFragmentManager.findFragmentByTag("SelectDeliveryTimeFragment")
                if (fragment != null && fragment.isVisible) {
                    // Back stackteki SelectDeliveryTimeFragment işe gerisindeki tüm fragmentları kaldır ve anasayfaya git.
                    Timber.i("DeliveryTimeFragment'ta geri işlemi yapıldı. Ana menüye atılacak.")
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    supportFragmentManager.popBackStack()
                }
            } else {
                supportFragmentManager.popBackStack()
            }
            return
        }

        // The fragment manager is empty past this point, so the decision uses the active menu's
        // stack in BackStackManager.
        val fragmentStackSize = backStackManager?.getFragmentStackCount(activeMenuId) ?: 0

        Timber.i("fragmentBackStackSizeBackStackManager:$fragmentStackSize")

        // Şu anki menü back stack'indeki en son fragment WebViewFragment ise veya kategori fragment ise
        // ya da back stack count 1'den büyükse
        val willProcessBackStack: Boolean
        val currentFragment =
            backStackManager?.backStack?.getFragmentStack(activeMenuId)?.lastOrNull()

        // Web view and category roots hand the press to any enabled dispatcher callback first.
        // Only when none is enabled do they, like other fragments, pop only if the stack holds
        // more than its base; e.g. a count of 2 pops one, a count of 1 falls through.
        willProcessBackStack = if ((currentFragment is WebViewFragment) || (currentFragment is CategoriesFragment)) {
            if (onBackPressedDispatcher.hasEnabledCallbacks()) {
                onBackPressedDispatcher.onBackPressed()
                return
            } else {
                fragmentStackSize > 1
            }
        } else {
            if (fragmentStackSize > 1) {
                true
            } else {
                false
            }
        }

        if (willProcessBackStack) {
            backStackManager?.popFragmentBackStack(activeMenuId)
        } else {
            val menuStackSize = backStackManager?.menuStackCount ?: 0

            Timber.i("menuStackSize:$menuStackSize")

            // With more than one menu in the history, the previous menu is popped and selected,
            // which runs the navigation listener. Home is used when no manager exists.
            if (menuStackSize > 1) {
                val menuId = backStackManager?.popMenuStack() ?: R.id.home
                binding.bottomNavigationView.selectedItemId = menuId
            } else {
                // On the last screen of the last menu, a non-cancelable dialog asks before
                // finishing the activity.
                val dialog = CustomDialog(this)
                dialog.setPositiveButtonText(getString(R.string.yes))
                dialog.setNegativeButtonText(getString(R.string.no))
                dialog.setPositiveButtonClick {
                    dialog.dismiss()
                    Tool.finishActivity(this@MainActivity)
                }
                dialog.setNegativeButtonClick {
                    dialog.dismiss()
                }
                dialog.setMyTitle(getString(R.string.quit_app_title))
                dialog.setContent(getString(R.string.sure_quit_app))
                dialog.setCancelable(false)

                dialog.show()
            }
        }
    }

    /**
     * Sets the locale and binding, resets attribution values, creates the view models, then
     * subscribes observers and Rx listeners before building the back stack and handling the launch
     * intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocaleHelper.setLocale(this, CustomerValues.appLanguage)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // Attribution keys are reset to the string "null" on every creation. dynamickLinks may
        // overwrite the utm values later.
        Share.put("utm_source", "null")
        Share.put("utm_medium", "null")

        Share.put("sh_tokenSendheap", "null")
        Share.put("utm_sourceSendheap", "null")
        Share.put("utm_campaignSendheap", "null")

        // All view models are scoped to this activity, so fragments can share them, and they must
        // exist before setObservers and setViews use them.
        model = ViewModelProvider(this).get(SharedViewModel::class.java)
        productGalleryViewModel = ViewModelProvider(this)[ProductGalleryViewModel::class.java]
        customerViewModel = ViewModelProvider(this)[ShowcaseViewModel::class.java]
        orderViewModel = ViewModelProvider(this)[OrderViewModel::class.java]
        binding.lifecycleOwner = this
        binding.model = model

        setObservers()
        setRxListeners()
        crashlyticsLogUser()
        insider()
        ArFunctions.checkDeviceSupportARor3DView()

        Timber.i("deep link url : " + intent.dataString)

        // The manager starts with an empty history and home's showcase fragment as the root of the
        // home stack.
        backStackManager = BackStackManager(supportFragmentManager)
        backStackManager?.clearBackStackHistory()
        backStackManager?.addBaseFragment(showcaseFragment, R.id.home)

        activeMenuId = R.id.home

        // Switching home to home records the initial menu in BackStackManager's menu history,
        // which onBackPressed later counts.
        switchMenu(R.id.home, R.id.home)

        setViews()
        setListeners()
        updateChecker()
        kvkkControl()

        // Runs after the listeners and Rx subscriptions exist, so tab changes and events published
        // here are handled.
        runWithIntent(intent)

        FirebaseInAppMessaging.getInstance().addClickListener(this)

        FirebaseAnalytics.getInstance(this).logEvent("anasayfa_hazir", null)

        getAllFavoritesFromLocalDb()

        // Assigned before the logged-in favorites fetch below, which needs it.
        favoritePresenter = FavoritesPresenter(this)

        if (CustomerValues.isLogin) {
            getAllFavorites()
            loginGoogleOrFacebookPermissions()

            InsiderAnalyticFunctions.userInformation(
                CustomerValues.customerEmail,
                CustomerValues.customerPhoneNumber,
                CustomerValues.customerId
            )
        }

        InsiderAnalyticFunctions.register(CustomerValues.isLogin)

        Toolkt.setupNotificationTopics()

        if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.ModaSena)) {
            window.statusBarColor = Color.parseColor("#420454")
        }

        subsCribeCheck()

        // UTM data from a dynamic link overwrites the "null" defaults above once the lookup
        // succeeds.
        dynamickLinks(intent)
        loadProductDescriptions()
        // Starts screenshot watching or asks for storage permission. onPause stops the watching.
        startScreenshotObserver()

        showShoppingLocalNotification()
    }

    override fun onDeleteItemCanceled() {
        Timber.i("Sepet item silme vazgeçti.")
    }

    /**
     * Delegates to the basket fragment. If that fragment has not been created, the request is
     * dropped.
     */
    override fun onDeleteItemDeleteAndAddToFavorite(
        productId: String,
        variantId: Int,
        cartIndex: Int
    ) {
        basketFragment?.deleteItemAndAddToFavorite(productId, variantId, cartIndex)
    }

    override fun onDeleteItemDeleteOnly(productId: String, variantId: Int, cartIndex: Int) {
        basketFragment?.deleteItem(productId, variantId, cartIndex)
    }

    /**
     * Ends all Rx subscriptions, detaches the in-app message listener and clears the back-stack
     * history, so nothing calls back into this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        linkParsePresenter = null

        FirebaseInAppMessaging.getInstance().removeClickListener(this)

        backStackManager?.clearBackStackHistory()
        backStackManager = null

        customerViewModel = null
    }

    /**
     * Shares the single-retry rule with favoriteListLoadFailed.
     */
    override fun onErrorWithCode(code: ErrorCodes) {
        if (isForcedForFetchFavorite.not()) {
            isForcedForFetchFavorite = true
            getAllFavorites()
        }
    }

    /**
     * An intent delivered to the running activity gets the same tab, barcode, deep-link and
     * dynamic-link handling as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        runWithIntent(intent)
        dynamickLinks(intent)
    }

    /**
     * Clearing the running flag suppresses snackbars, and screenshot watching stops while the
     * screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        isActivityRunning = false
        screenCaptureObserver.stopObserving()
    }

    /**
     * After forceUpdate has run once, every resume repeats versionChecker, although isFirstCheck
     * still limits it to one store query per instance.
     */
    override fun onResume() {
        super.onResume()
        isActivityRunning = true

        if (getRequiredStoragePermissions().any {
                ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
            }
        ) {
            screenCaptureObserver.stopObserving()
            screenCaptureObserver.startObserving()
        }

        if (Config.willControlVersion) {
            Timber.i("uygulama güncelleme açık ve kontrol sistemi aktif hale getirilmiş.")
            versionChecker()
        }
    }

    override fun onStart() {
        super.onStart()

        isActivityRunning = true
    }

    override fun openWebview(url: String) {
        try {
            val appHost = getString(R.string.app_host).replace("www.", "")
            val urlHost = Uri.parse(url).host ?: ""
            if (urlHost == appHost || urlHost.endsWith(".$appHost")) {
                if (url.isPdf()) {
                    Toolkt.openPdf(url, this)
                } else {
                    backStackManager?.loadFragmentAndAddToBackStack(
                        WebViewFragment.newInstance(
                            url
                        )
                    )
                }
            } else {
                val customTabsIntent = CustomTabsIntent.Builder()
                customTabsIntent.setToolbarColor(
                    ContextCompat.getColor(
                        this,
                        R.color.app_main_color
                    )
                )
                customTabsIntent.setShowTitle(true)
                customTabsIntent.build().launchUrl(this, Uri.parse(url.urlWithUserLoginSafety()))
            }
        } catch (e: Exception) {
            Timber.e(
                e,
                "NewShowCaseVertical"
            )
        }
    }

    fun showBottomNav() {
        binding.bottomNavigationView.visibility = View.VISIBLE
    }


    override fun addToCartFailed(data: AddCartData, message: String, errorCode: String) {

    }

    override fun addToCartSuccess(
        data: AddCartData,
        cartCount: Double,
        message: String,
        willShowGoCartDialog: Boolean
    ) {

    }

    override fun hideProgress() {

    }

    override fun removeFavoriteFailed(data: FavoriteData, message: String) {

    }

    override fun removeFavoriteSuccess(
        data: FavoriteData,
        message: String,
        item: ProductItem
    ) {

    }

    override fun showProgress() {

    }

    override fun showProgressWithContent() {

    }

    /**
     * A named time range for order queries, with startTime and endTime in epoch seconds.
     */
    inner class TimeFilterData(val name: String, val startTime: Long, val endTime: Long) {
        override fun toString(): String {
            return "name : $name , startTime : $startTime , endTime : $endTime"
        }
    }
}
