/*
 * Runs the app's startup sequence: it logs in for a token, then hands control to
 * InitPresenterImpl, which leads through callbacks that pick delivery country, language and
 * currency before leaving for MainActivity, LoginActivity or WebAppActivity. The order is fixed:
 * selectCountryManuel ends by calling logicSelectLanguage, selectLanguageManuel ends by calling
 * logicSelectCurrency, and selectCurrencyManuel ends in openApplication. Each picker either reuses
 * a saved value, fills it in automatically (on a device brand match or a single option), or shows
 * a non-cancelable dialog. Every choice is written to the shared CustomerValues object, and
 * activityRunning decides whether any dialog may be shown.
 */
package com.velvania.shopper.app_modules.app_opening

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.MainActivity
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.api.ApiClient
import com.velvania.shopper.app_modules.login_logout.LoginActivity
import com.velvania.shopper.app_modules.profile.CountryAndRegionAdapter
import com.velvania.shopper.app_modules.profile.CountryClickListener
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.firebase_database.FirebaseDatabaseRepository
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.model.data.CountryModel
import com.velvania.shopper.util.FlavorCommunicationBridgeWithProject
import com.velvania.shopper.util.LocaleHelper
import com.velvania.shopper.util.NetworkUtils
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.deviceBrandModel
import com.velvania.shopper.util.withTypeFace
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Acts as its own InitCallback, AuthLoginCallback and CountryClickListener, so the presenter, the
 * auth repository and the country adapter all report back into this instance. It is open so that
 * subclasses can override openActivityClear and use activityRunning.
 */
open class SplashActivity : AppCompatActivity(), InitCallback,AuthLoginCallback,CountryClickListener {
    /**
     * Number of failed auth attempts; once it reaches 3, failedAuthLogin stops offering a retry.
     */
    var counter = 0
    private val TAG: String = javaClass.simpleName
    /**
     * Receives this activity as its callback target, so its startInit and logic* calls report back
     * through the overrides below.
     */
    private val presenter = InitPresenterImpl(this)
    private val authInteractor = AuthLoginRepository(this)
    private lateinit var viewmodel: SplashViewModel
    private val compositeDisposable = CompositeDisposable()

    /**
     * Country list in server order; onCountryClicked indexes into it, so it must keep the order
     * the response had.
     */
    private var countries: List<CountryModel>? = null
    private val countriesLiveData: MutableLiveData<List<CountryModel>> = MutableLiveData()
    /**
     * Maps display position to country: key 0 is reserved for TR, and every other country is
     * stored at its server index plus one.
     */
    private val countriesList = HashMap<Int, CountryModel?>()
    /**
     * Backing list of the adapter, filled from countriesList in key order; new entries are
     * appended to it and it is never replaced.
     */
    private val countryList: MutableList<CountryModel?> = ArrayList()
    private var dialog: Dialog? = null

    private var countryAndRegionAdapter = CountryAndRegionAdapter(countryList, this)

    /**
     * Server index of TR in countries, used to turn a clicked display position back into a server
     * index.
     */
    private var trCountryItemList = 0

    /**
     * Brand text searched for in deviceBrandModel; a case-insensitive match fills in country,
     * language and currency automatically (TR, tr, TL) and shows no dialog.
     */
    private val autoSelectionDeviceInformation = "Vivo"

    /**
     * The locale is applied before setContentView so the layout inflates with the resources of the
     * chosen language. Login starts at once; everything after it waits for successAuthLogin or
     * failedAuthLogin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.setLocale(this, CustomerValues.appLanguage)
        setContentView(R.layout.activity_splash_layout)
        viewmodel = ViewModelProvider(this)[SplashViewModel::class.java]
        Timber.tag(TAG).i("Hash Key : ${Tool.getHashKey(this)}")
        authInteractor.startAuthLogin()
        Tool.hideKeyboard(this)
        // Only for one app build: device registration, with the notification-enabled flag, runs on
        // GlobalScope off the main thread and is not tied to this activity's lifecycle.
        if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.Mubiko)) {
            GlobalScope.launch {
                NotificationManagerCompat.from(this@SplashActivity).apply {
                    FirebaseDatabaseRepository.registerDevice(
                        areNotificationsEnabled(),
                        CustomerValues.deviceId
                    )
                }
            }
        }
    }

    /**
     * Wraps the incoming context with the saved language before the activity uses it; a null
     * context is passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null)
            super.attachBaseContext(LocaleHelper.onAttach(newBase, CustomerValues.appLanguage))
        else
            super.attachBaseContext(newBase)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the countries request so its subscriber does not run after the activity is
        // destroyed.
        compositeDisposable.clear()
    }

    override fun onPause() {
        super.onPause()
        // For two app builds the flag stays true after pausing, so their dialogs can still appear;
        // for all other builds, pausing blocks new dialogs until onStart sets the flag again.
        activityRunning = if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.DermoEczanem2022) ||
            ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.Gusto)
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Checked before any dialog is shown.
     */
    protected var activityRunning = false

    /**
     * Picker step that could not show its dialog while the activity was not running; onStart runs
     * it again.
     */
    private var pendingPicker: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        activityRunning = true
        pendingPicker?.let { pendingPicker = null; it() }
    }

    override fun successAuthLogin() {
        // Starts the presenter's init flow; the FCM token goes to the view model 3000 ms later
        // from GlobalScope, independent of the activity's lifecycle.
        presenter.startInit()
        GlobalScope.launch {
            delay(3000)
            viewmodel.setRegisterDevice(CustomerValues.fcmToken)
        }
        Timber.tag(TAG).i("token alındı -> ${CustomerValues.token}")
    }

    override fun failedAuthLogin(message: String) {
        Timber.tag(TAG).i("token alınamadı -> $message")
        // Allows at most three retry prompts: counter is 0, 1 and 2 before each prompt, and after
        // the third failure nothing more is shown. Retry calls startAuthLogin again; the second
        // action finishes the activity.
        if (counter < 3) {
            counter++
            if (activityRunning) {
                Toolkt.tryAgainRequest(
                    this,
                    { authInteractor.startAuthLogin() },
                    { Tool.finishActivity(this) },
                    { }
                )
            }
        }
    }

    //DİL ve PARA birimi seçme işlemleri

    override fun selectLanguageManuel() {

        // Flags that more than one language is offered, whichever branch runs below.
        if (InitConstants.itemsLanguages.size > 1) {
            InitConstants.showLanguage = true
        }

        // The quoted pattern searches for the brand text literally and case-insensitively anywhere
        // in deviceBrandModel; the country and currency pickers use the same check.
        val pattern: Pattern =
            Pattern.compile(
                Pattern.quote(autoSelectionDeviceInformation),
                Pattern.CASE_INSENSITIVE
            )
        val matcher: Matcher = pattern.matcher(java.lang.String.valueOf(deviceBrandModel))
        // On a match the language is set to tr without a dialog.
        if (matcher.find()) {
            CustomerValues.appLanguage = "tr"
            initSetLocale(CustomerValues.appLanguage)
            AnalyticsFunctions.language(
                AnalyticsFunctions.LanguageAnalyticData(
                    CustomerValues.appLanguage,
                    "uygulama_acilisi",
                    "İlk Seçim -> ${CustomerValues.appLanguage.uppercase(Locale.getDefault())}"
                )
            )
            presenter.logicSelectCurrency()
        } else {

            // Stays true unless the saved appLanguage matches one of the offered language ids in
            // lower case; for example, a saved EN matches an item with id en.
            var firstOpening = true


            for (languageItems: LanguageItem in InitConstants.itemsLanguages) {
                if (languageItems.id.lowercase(Locale.getDefault()) == CustomerValues.appLanguage.lowercase(
                        Locale.getDefault()
                    )
                ) {
                    firstOpening = false
                }
            }

            // A saved language is reused only when this is not the first start and the language is
            // still offered; otherwise it is chosen below.
            val language =
                if (!CustomerValues.isFirstAppStart && !firstOpening) CustomerValues.appLanguage else null

            if (language != null) {
                initSetLocale(CustomerValues.appLanguage)
                presenter.logicSelectCurrency()
            } else {
                // With more than one language a non-cancelable dialog opens, so the flow continues
                // only when the user taps an item. With one language it is taken silently. With
                // none, the current appLanguage is kept.
                if (InitConstants.itemsLanguages.size > 1) {
                    if (activityRunning) {
                        val builder = AlertDialog.Builder(this, R.style.LTRAlert)

                        builder.setTitle(
                            getString(R.string.select_language).withTypeFace(TypeFace.getSemiBold())
                        )
                        val items = ArrayList<CharSequence>()
                        for (i in 0 until InitConstants.itemsLanguages.size) {
                            items.add(
                                InitConstants.itemsLanguages[i].name.withTypeFace(TypeFace.getMedium())
                            )
                        }
                        // which is the tapped index, and items were built in itemsLanguages order,
                        // so it indexes that list directly.
                        builder.setItems(items.toTypedArray()) { dialog, which ->
                            CustomerValues.appLanguage =
                                InitConstants.itemsLanguages[which].id
                            initSetLocale(CustomerValues.appLanguage)

                            // Analytic
                            AnalyticsFunctions.language(
                                AnalyticsFunctions.LanguageAnalyticData(
                                    CustomerValues.appLanguage,
                                    "uygulama_acilisi",
                                    "İlk Seçim -> ${CustomerValues.appLanguage.uppercase(Locale.getDefault())}"
                                )
                            )

                            presenter.logicSelectCurrency()
                        }
                        builder.setCancelable(false)
                        builder.show()
                    } else {
                        pendingPicker = { selectLanguageManuel() }
                    }
                } else if (InitConstants.itemsLanguages.size == 1) {
                    CustomerValues.appLanguage = InitConstants.itemsLanguages[0].id
                    initSetLocale(CustomerValues.appLanguage)

                    // Analytic
                    AnalyticsFunctions.language(
                        AnalyticsFunctions.LanguageAnalyticData(
                            CustomerValues.appLanguage,
                            "uygulama_acilisi",
                            "İlk Seçim -> ${CustomerValues.appLanguage.uppercase(Locale.getDefault())}"
                        )
                    )

                    presenter.logicSelectCurrency()
                } else {
                    initSetLocale(CustomerValues.appLanguage)
                    presenter.logicSelectCurrency()
                }
            }
        }
    }

    /**
     * Works like the language picker but never reuses a saved value: a brand match sets TL, and
     * otherwise the size of the currency list decides between a dialog, a silent single pick or no
     * pick. Every path ends in openApplication.
     */
    override fun selectCurrencyManuel() {
        val pattern: Pattern =
            Pattern.compile(
                Pattern.quote(autoSelectionDeviceInformation),
                Pattern.CASE_INSENSITIVE
            )
        val matcher: Matcher =
            pattern.matcher(java.lang.String.valueOf(deviceBrandModel))
        if (matcher.find()) {
            Timber.tag(TAG).i("${deviceBrandModel} Cihaza özel para birim otomatik seçilecek")
            CustomerValues.appCurrency = "TL"
            AnalyticsFunctions.currency(
                AnalyticsFunctions.CurrencyAnalyticData(
                    CustomerValues.appCurrency,
                    "uygulama_acilisi",
                    "İlk Seçim -> ${CustomerValues.appCurrency.uppercase(Locale.getDefault())}"
                )
            )
            openApplication()
        } else {
            Timber.tag(TAG).i("${deviceBrandModel} Cihaza özel para birim otomatik seçilmeyecek")
            if (InitConstants.itemsCurrencies.size > 1) {
                if (activityRunning) {
                    val builder = AlertDialog.Builder(this)

                    builder.setTitle(
                        getString(R.string.select_currency).withTypeFace(TypeFace.getSemiBold())
                    )
                    // The labels are the currency ids themselves, in itemsCurrencies order, so the
                    // tapped index maps straight back to the list.
                    val items = ArrayList<CharSequence>()
                    for (i in 0 until InitConstants.itemsCurrencies.size) {
                        items.add(
                            InitConstants.itemsCurrencies[i].id.withTypeFace(
                                TypeFace.getMedium()
                            )
                        )
                    }
                    builder.setItems(items.toTypedArray()) { _, which ->
                        CustomerValues.appCurrency = InitConstants.itemsCurrencies[which].id
                        Timber.tag(TAG).i("manuel para birimi seçildi currency id= ${CustomerValues.appCurrency}")

                        AnalyticsFunctions.currency(
                            AnalyticsFunctions.CurrencyAnalyticData(
                                CustomerValues.appCurrency,
                                "uygulama_acilisi",
                                "İlk Seçim -> ${CustomerValues.appCurrency.uppercase(Locale.getDefault())}"
                            )
                        )

                        openApplication()
                    }
                    builder.setCancelable(false)
                    builder.show()
                } else {
                    pendingPicker = { selectCurrencyManuel() }
                }
            } else if (InitConstants.itemsCurrencies.size == 1) {
                CustomerValues.appCurrency = InitConstants.itemsCurrencies[0].id
                Timber.tag(TAG).i("currency id= ${CustomerValues.appCurrency}")
                AnalyticsFunctions.currency(
                    AnalyticsFunctions.CurrencyAnalyticData(
                        CustomerValues.appCurrency,
                        "uygulama_acilisi",
                        "İlk Seçim -> ${CustomerValues.appCurrency.uppercase(Locale.getDefault())}"
                    )
                )
                openApplication()
            } else {
                // With no currencies offered, appCurrency keeps its previous value.
                Timber.tag(TAG).i("currency id= Seçilmedi")
                openApplication()
            }
        }
    }

    /**
     * Marks the first start as over, then routes in priority order: a stored deferred deep link,
     * then a notification deep link, then the extras of the launching intent, and finally a plain
     * start through openActivityClear.
     */
    override fun openApplication() {
        //err eğer deeplink typedaki gibi url olarak geliyorsa
        CustomerValues.isFirstAppStart = false
        // A shortcut's or a shop link's data goes on as the link extra does.
        intent.data?.let { intent.putExtra("link", it.toString()) }
        // A non-empty link extra is passed on as the deep_link extra of MainActivity, which routes it.
        if (intent.getStringExtra("link").isNullOrEmpty().not() && intent.getStringExtra("link")!!.length > 0) {
            openApplicationWithDeeplink(intent.getStringExtra("link"))
            return
        }
        // Each stored deep link is cleared once used, so a later launch does not open it again.
        if (CustomerValues.deepLink.isNotBlank()) {
            Timber.i("Facebook deferred açılışı yapılacak : " + CustomerValues.deepLink)
            openApplicationWithDeeplink(CustomerValues.deepLink)
            CustomerValues.deepLink = ""
        } else if (CustomerValues.deepLinkFromNotification.isNotBlank()) {
            Timber.i("Bildirimden gelen deeplink açılacak" + CustomerValues.deepLinkFromNotification)
            // The value is copied first because the field is reset before the launch.
            val deepLink = CustomerValues.deepLinkFromNotification
            CustomerValues.deepLinkFromNotification = ""
            openApplicationWithDeeplink(deepLink)
        } else {
            //bildirimden app açılışı
            if (intent.extras != null) {
                // Missing keys give empty strings; getString can still return null for url, which
                // is why deepLink is null-checked further down.
                var deepLink = if (intent.extras!!.containsKey("url")) intent.extras!!.getString("url") else ""
                val previousPage =
                    if (intent.extras!!.containsKey("previous_page")) intent.extras!!.getString("previous_page") else ""
                val notificatioTitle = intent.extras!!.getString("notification_title") ?: ""
                val notificatioBody = intent.extras!!.getString("notification_body") ?: ""
                val linkUrl = intent.extras!!.getString("link_url") ?: ""
                // A link_url extra triggers a one-off GET to a fixed host with that path appended;
                // only errors are logged.
                if (linkUrl.isNotEmpty() && linkUrl.length > 0) {
                    val previewsUrl = "https://api.sendheap.com$linkUrl"
                    NetworkUtils.sendGetRequest(
                        previewsUrl,
                        { },
                        { error -> Timber.tag(TAG).i("Velvania bildirimi handleIntent error $error") })
                }
                Timber.tag(TAG).i("open application içerisinde")

                // getLong returns 0 when the key is absent, so the lookup below then asks for id
                // 0.
                val notificationId = intent.extras!!.getLong("notification_id")

                //bildirimden uygulama açıldı ise.
                viewmodel.fetchNotificationById(notificationId.toInt())?.observe(this) { model ->
                    model?.opened = true
                    model?.let { viewmodel.updateNotification(it) }
                }

                // No title and no body, together with a serializable message extra, means the
                // payload came from an external notification service, which handles the opening
                // itself.
                if (notificatioTitle.isEmpty() && notificatioBody.isEmpty() && intent.extras!!.getSerializable(
                        "message"
                    ) != null
                ) {
                    //Handle deeplink for external provider ex. SendHeap etc...
                    FlavorCommunicationBridgeWithProject.handleAppOpeningForExternalNotificationService(
                        intent.extras
                    )
                } else if (deepLink != null && !deepLink.isBlank()) {
                    // Forwards the notification extras to MainActivity under the keys it reads;
                    // the two flags clear the task so Back does not return to the splash screen.
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("deep_link", deepLink)
                    intent.putExtra("previous_page", previousPage)
                    intent.putExtra("notification_title", notificatioTitle)
                    intent.putExtra("notification_body", notificatioBody)
                    intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    openActivityClear()
                }
            } else {
                openActivityClear()
            }
        }
    }

    open fun openActivityClear() {
        // When login is forced and the user is not logged in, LoginActivity opens first and
        // receives MainActivity's class name as the screen to continue to.
        if (InitConstants.forceLogin && !CustomerValues.isLogin) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("class_name", MainActivity::class.java.name)
            intent.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // The slide animation is applied only on the path to MainActivity.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * url becomes the deep_link extra and link becomes the url extra; whichever argument is not
     * given is put in as null.
     */
    private fun openApplicationWithDeeplink(url: String? = null, link: String? = null) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("deep_link", url)
        intent.putExtra("url", link)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    override fun finishActivity() {
        Tool.finishActivity(this)
    }

    /**
     * Only a true flag leaves for WebAppActivity; false does nothing.
     */
    override fun initForceWebApp(forceWebView: Boolean) {
        if (forceWebView)
            openWebApp()
    }

    private fun openWebApp() {
        // The splash screen is finished after the web app starts, so Back does not return here.
        val intent = Intent(this, WebAppActivity::class.java)
        startActivity(intent)
        Tool.finishActivity(this)
    }

    override fun initSetLocale(languageCode: String) {
        LocaleHelper.setLocale(this, languageCode)
    }

    /**
     * Shows a non-cancelable warning whose only action closes the splash screen; when the activity
     * is not running, nothing is shown.
     */
    override fun mobileInitFailure() {
        if (activityRunning) {
            val dialog = CustomDialog(this)
            dialog.setPositiveButtonClick { finishActivity() }
            dialog.setMyTitle(getString(R.string.warning))
            dialog.setContent(getString(R.string.check_connection))
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * First picker in the order. A brand match sets TR and Türkiye directly; otherwise a saved
     * country is reused unless this is the first start, and only then are countries fetched and
     * shown.
     */
    override fun selectCountryManuel() {
        val pattern: Pattern =
            Pattern.compile(
                Pattern.quote(autoSelectionDeviceInformation),
                Pattern.CASE_INSENSITIVE
            )
        val matcher: Matcher = pattern.matcher(java.lang.String.valueOf(deviceBrandModel))
        if (matcher.find()) {
            CustomerValues.countryGeoCode = "TR"
            CustomerValues.countryName = "Türkiye"
            presenter.logicSelectLanguage()
        } else {
            // language serves only as a non-null marker here; its value is never read.
            val language =
                if (!CustomerValues.isFirstAppStart && CustomerValues.countryName.isNotEmpty()) CustomerValues.appLanguage else null

            if (language != null) {
                presenter.logicSelectLanguage()
            } else {
                // platformMethodActive chooses which endpoint serves the list; both receive
                // appLanguage.
                compositeDisposable.add(
                    if (InitConstants.platformMethodActive == true) {
                        ApiClient.shared.getCountriesPlatform(CustomerValues.appLanguage)
                    } else {
                        ApiClient.shared.getCountries(CustomerValues.appLanguage)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            countries = response?.countries
                            // Posting the list lets the observer registered below fill the adapter
                            // after the dialog has been built.
                            countriesLiveData.postValue(response?.countries ?: arrayListOf())

                            // An empty list, a failed request or an activity that is not running
                            // skips straight to language selection.
                            if (countries.isNullOrEmpty()) {
                                presenter.logicSelectLanguage()
                            } else if (activityRunning) {
                                val builder = AlertDialog.Builder(this)

                                // Built in code and set as the whole view of the dialog; its
                                // adapter is countryAndRegionAdapter over countryList.
                                val recyclerView = RecyclerView(this)
                                recyclerView.setHasFixedSize(true)
                                recyclerView.adapter = countryAndRegionAdapter
                                recyclerView.setLayoutManager(LinearLayoutManager(this))
                                builder.setView(recyclerView)

                                // When Tool.isHMS is true, the title that mentions regions is
                                // used.
                                if (Tool.isHMS(this))
                                    builder.setTitle(
                                        getString(R.string.select_delivery_country_with_region).withTypeFace(TypeFace.getSemiBold())
                                    )
                                else
                                    builder.setTitle(
                                        getString(R.string.select_delivery_country).withTypeFace(TypeFace.getSemiBold())
                                    )

                                // TR goes to the top (key 0), the rest keep their order shifted by one
                                countriesLiveData.observe(this) { countries ->
                                    var i = 0
                                    // Example: the server list DE, TR, FR gives the map 1→DE,
                                    // 0→TR, 3→FR, and trCountryItemList becomes 1.
                                    for (country in countries) {
                                        if ("TR".equals(
                                                countries[i]?.code,
                                                ignoreCase = false
                                            )
                                        ) {
                                            countriesList[0] = countries[i]
                                            trCountryItemList = i
                                        } else {
                                            countriesList[i + 1] = countries[i]
                                        }
                                        i++
                                    }

                                    // The inclusive range 0..size reaches the last key because TR
                                    // leaves one key unused; in the example, keys 0..3 give TR,
                                    // DE, FR, and the empty key 2 is skipped.
                                    for (j in 0..countriesList.size) {
                                        countriesList[j]?.let { countryList.add(it) }
                                    }

                                    countryAndRegionAdapter.notifyDataSetChanged()
                                }

                                // Kept in the field so onCountryClicked can dismiss it.
                                dialog = builder.create()
                                dialog?.setCancelable(false)
                                dialog?.show()
                            } else {
                                presenter.logicSelectLanguage()
                            }

                        }, {
                            presenter.logicSelectLanguage()
                        })
                )
            }
        }
    }

    /**
     * Turns a display position back into a server index: position 0 is TR at trCountryItemList,
     * positions after TR's server slot stay the same, and earlier ones are reduced by one. With
     * DE, TR, FR and trCountryItemList 1: 0→TR, 1→index 0 (DE), 2→index 2 (FR). When countries is
     * null, an empty CountryModel is used.
     */
    override fun onCountryClicked(code: String, position: Int) {
        var countryItem =
            if (position - 1 == -1) {  //tr için
                countries?.get(trCountryItemList) ?: CountryModel()
            } else if (position.toInt() > trCountryItemList) {
                countries?.get(position) ?: CountryModel()
            } else countries?.get(position - 1) ?: CountryModel()

        // The code and title are stored only when countries has an entry at the raw position, but
        // the stored values come from countryItem, not from that entry.
        countries?.let {
            countries?.get(position)?.let { item ->
                Timber.tag(TAG).i("Seçilen ülke isim: ${item.title}, code: $code")
                CustomerValues.countryGeoCode = countryItem.code ?: ""
                CustomerValues.countryName = countryItem.title ?: ""
            }
        }
        // Closes the picker and always continues to language selection, even when nothing was
        // stored.
        dialog?.dismiss()
        presenter.logicSelectLanguage()
    }

}
