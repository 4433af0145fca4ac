/*
 * Runs the app-opening sequence. It fetches the remote mobile init settings, copies them into the
 * shared CustomerValues, InitConstants, ColorsAndBackgrounds and related holders, and then decides
 * how the app may open. From there control goes to one of three routes: a forced web view, a
 * country, language and currency chain, or an automatic social re-login check. Every successful
 * route ends in a call back to the InitCallback view. The steps pass results only through the
 * shared static holders, not return values, so the settings write must finish before any later
 * step reads those flags. startInitService is the entry point, and logicSelectLanguage and
 * logicSelectCurrency are also public.
 */
package com.velvania.shopper.app_modules.app_opening

import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import com.facebook.applinks.AppLinkData
import com.facebook.login.LoginManager
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.api.old.VelvaniaService
import com.velvania.shopper.model.GeoIpItem
import com.velvania.shopper.model.InitModel
import com.velvania.shopper.model.LanguageItem
import com.velvania.shopper.model.data.GeoIpMaxmindModel
import com.velvania.shopper.model.enum_.ImageSizeType
import com.velvania.shopper.model.response.CustomerCheckResponseItem
import com.velvania.shopper.util.AugmentedReality
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.ProductDetailOptions
import com.velvania.shopper.util.Share
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.TypeFaceSettings
import com.velvania.shopper.util.addSharp
import com.velvania.shopper.util.getApiMessage
import com.velvania.shopper.util.toBooleanVelvaNia
import com.velvania.shopper.util.toHtmlSpanned
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no state of its own besides the view. Each step reads and writes the shared holders and
 * reports through InitCallback methods such as openApplication, selectLanguageManuel,
 * selectCurrencyManuel, initForceWebApp and mobileInitFailure.
 */
class InitPresenters(view: InitCallback) {
    private val view: InitCallback = view
    /**
     * The view is cast to Context because the deferred app link fetch and the Credential Manager
     * cleanup need one. Building this presenter with an InitCallback that is not a Context throws
     * ClassCastException here.
     */
    private val context: Context = view as Context
    private val TAG = InitPresenters::class.java.simpleName

    /**
     * Bir önceki action da eğer login olduysa islogin true olur. burada ise
     * isLoginFacebook veya isLoginGoogle anahtarlarının true olma durumuna bakılır.
     * bu anahtarlar true olma durumunda facebook/google da her login olduğumuzda yani uygulama açıldığında
     * true ise login işlemleri gerçekleştirilir.
     */
    private fun customerCheckAndOpenApplication() {
        // A stored login is renewed only when a social flag says how. Google is checked first, so
        // if both flags are true the Google path wins.
        if (CustomerValues.isLogin) {
            if (CustomerValues.isLoginGoogle == true) {
                googleOrFacebookLogin("google")
            } else if (CustomerValues.isLoginFacebook == true) {
                googleOrFacebookLogin("facebook")
            } else {
                // A login with neither social flag set cannot be renewed here, so the stored
                // customer data is wiped before the app opens.
                CustomerValues.clearCustomerInformations()
                view.openApplication()
            }
        } else view.openApplication()
    }

    /**
     * Free geo lookup used as the fallback. The service name picks the endpoint: "IPAPICO"
     * switches to the second URL, while "IPINFO", null and any other value keep the default. Every
     * outcome ends in logicSelectLanguage: success, network failure or a thrown exception.
     */
    private fun findIpLocationFree(service: String?) {
        Logger.d(TAG, "ip lokasyon servis sağlayıcı -> $service")
        var url = "https://ipinfo.io/json"
        when (service) {
            "IPINFO" -> {}
            "IPAPICO" -> url = "https://ipapi.co/json"
        }

        try {
            VelvaniaService.on().getGeoCountryCode(url).enqueue(object : Callback<GeoIpItem> {
                override fun onFailure(call: Call<GeoIpItem>, t: Throwable) {
                    // On network failure countryGeoCode is left untouched, so it still holds the
                    // SIM country code that was stored before the lookup began.
                    Logger.d(TAG, "findIpLocationFree onFailure country_code : ${CustomerValues.countryGeoCode}")
                    Logger.c(TAG, "ip bazlı konum tespitinde hata oluştu. coğrafi kod olarak sim ayarından alınıyor.")
                    logicSelectLanguage()
                }

                override fun onResponse(call: Call<GeoIpItem>, response: Response<GeoIpItem>) {
                    // A missing body or a missing country keeps the earlier code; only a non-null
                    // country overwrites it.
                    response.body()?.let {
                        it.country?.let { country ->
                            CustomerValues.countryGeoCode = country
                        }
                    }
                    Logger.d(TAG, "findIpLocationFree onResponse country_code : ${CustomerValues.countryGeoCode}")
                    logicSelectLanguage()
                }
            })
        } catch (e: Exception) {
            Logger.d(TAG, "ip bazlı location bilgileri alınırken bir hata meydana geldi. code : ${e.message}")
            // Unlike the failure callback, an exception thrown while building or enqueuing the
            // call sets the code from the SIM again explicitly.
            CustomerValues.countryGeoCode = Tool.getCountryIso()
            logicSelectLanguage()
        }
    }

    /**
     * Geo lookup tried first when the init settings name MAXMINDDB. The service argument is only
     * forwarded to findIpLocationFree on fallback. Since the caller passes it only with that
     * value, the fallback always lands on the default free endpoint. A failure, a blank iso_code
     * or a thrown exception all fall back; only a non-blank code is stored and goes straight to
     * logicSelectLanguage.
     */
    private fun findIpLocationWithMaxmindDDB(service: String?) {
        try {
            // The app's host name from string resources is sent with the request alongside the
            // endpoint address.
            val hostName = VelvaniaApplication.getContext().getString(R.string.app_host)

            VelvaniaService.on().getGeoCountryCodeMaxmindDDB("http://geoip.vendor.example", hostName).enqueue(object : Callback<GeoIpMaxmindModel> {
                override fun onFailure(call: Call<GeoIpMaxmindModel>, t: Throwable) {
                    Logger.c(TAG, "findIpLocationWithMaxmindDDB  onFailure message : ${t.localizedMessage}, ücretsiz servisler sorgulanacak.")
                    findIpLocationFree(service)
                }

                override fun onResponse(call: Call<GeoIpMaxmindModel>, response: Response<GeoIpMaxmindModel>) {
                    val body = response.body()
                    val iso = body?.data?.country?.iso_code

                    Logger.d(TAG, "findIpLocationWithMaxmindDDB iso_code : $iso")

                    // isNullOrBlank covers several cases alike: a missing body, missing data or
                    // country, and an empty or whitespace-only code. For example, " " falls back
                    // just as null does.
                    if (iso.isNullOrBlank()) {
                        Logger.d(TAG, "findIpLocationWithMaxmindDDB iso_code sorunlu, ücretsiz servislere bakılacak.")
                        findIpLocationFree(service)
                    } else {
                        Logger.d(TAG, "findIpLocationWithMaxmindDDB iso_code sorunsuz, ip ülkesi tespit edildi.")
                        CustomerValues.countryGeoCode = iso
                        logicSelectLanguage()
                    }
                }
            })
        } catch (e: Exception) {
            Logger.d(TAG, "findIpLocationWithMaxmindDDB patladı, ücretsiz servislere bakacağız.")
            findIpLocationFree(service)
        }
    }

    /**
     * Renews a remembered social login at app start. InitConstants.platformMethodActive decides
     * which request is built; mobileInitSettings sets it from the init response before this runs.
     * On success the returned member replaces the stored customer fields. On an unsuccessful
     * answer or a network failure, the social session is signed out and stored customer data is
     * cleared. Every path that enqueues a request ends in view.openApplication.
     */
    private fun googleOrFacebookLogin(socialPlatform: String) {
        // observ1 starts from Config.defaultParams and gains the Platform, SocialPlatform and data
        // keys below.
        var observ1 = Config.defaultParams
        val obj = JSONObject()

        val array = JSONArray()

        var observable: Call<CustomerCheckResponseItem>? = null
        // The platform endpoint identifies the caller by Platform and SocialPlatform only. obj is
        // never filled on this branch, so the data array added below holds one empty object.
        if (InitConstants.platformMethodActive == true) {
            observ1.put("Platform", "android")
            if (socialPlatform == "facebook") {
                observ1.put("SocialPlatform", "facebook")
                observable = VelvaniaService.on().platformSocialLogin(observ1)
            } else if (socialPlatform == "google") {
                observ1.put("SocialPlatform", "google")
                observable = VelvaniaService.on().platformSocialLogin(observ1)
            }
        } else {
            // The legacy check sends the stored name, picture URL and email plus one platform id.
            // The Facebook and Google variants differ only in which id is put and which endpoint
            // is called.
            obj.put("name", CustomerValues.customerName)
            obj.put("picture_url", CustomerValues.customerPicUrl)
            obj.put("email", CustomerValues.customerEmail)
            if (socialPlatform == "facebook") {
                obj.put("id", CustomerValues.customerFacebookId)
                observable = VelvaniaService.on().customerFacebookCheck(observ1)
            } else if (socialPlatform == "google") {
                obj.put("id", CustomerValues.customerGoogleId)
                observable = VelvaniaService.on().customerGoogleCheck(observ1)
            }
        }

        // Shared by both branches: the profile object is wrapped in a one-element array under the
        // data key.
        array.put(obj)
        observ1.put("data", array)

        // observable stays null only for a platform name other than the two handled; then nothing
        // is sent and the view is never called. This class passes only "facebook" or "google".
        observable?.enqueue(object : Callback<CustomerCheckResponseItem> {
            override fun onResponse(call: Call<CustomerCheckResponseItem>, response: Response<CustomerCheckResponseItem>) {
                val model = response.body()
                if (model != null && model.success == true) {
                    // A missing or empty data list falls back to a blank DataBean. The fields
                    // below then take their defaults: empty strings for id, email, token and hash,
                    // and 0 for the birthdate.
                    val member = model.data?.getOrNull(0) ?: CustomerCheckResponseItem.DataBean()
                    CustomerValues.customerId = member.id ?: ""
                    CustomerValues.customerName = "${member.name} ${member.surname}"
                    CustomerValues.customerEmail = member.email ?: ""
                    CustomerValues.mobileToken = member.mobile_token ?: ""
                    // kvkk arrives as a number. Only exactly 1 counts as approved; 0 or any other
                    // value leaves approval false.
                    CustomerValues.kvkkApproved = member.kvkk == 1
                    CustomerValues.kvkkCustomerLastApproval = member.kvkk_approval_time
                    CustomerValues.customerBirthDay = member.birthdate ?: 0
                    CustomerValues.customerHash = member.customer_hash ?: ""
                    // Without an end time from the server, the hash expiry is set to the current
                    // time in milliseconds.
                    CustomerValues.customerHashEndTime = member.customer_hash_end_time ?: System.currentTimeMillis()

                    Logger.d(TAG, "giriş başarılı")
                    Logger.d(TAG, observ1.toString())

                    // Marking the platform flag keeps the next launch on the same re-login branch
                    // of customerCheckAndOpenApplication. It also records a successful login event
                    // for analytics.
                    when (socialPlatform) {
                        "facebook" -> {
                            Logger.d(TAG, "Facebook ile auto giriş başarılı")
                            Logger.d(TAG, "Customer Id : ${CustomerValues.customerId}")
                            Logger.d(TAG, "Customer Name : ${CustomerValues.customerName}")
                            Logger.d(TAG, "Customer Email : ${CustomerValues.customerEmail}")
                            CustomerValues.isLoginFacebook = true
                            AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Facebook", true))
                            view.openApplication()
                        }
                        "google" -> {
                            Logger.d(TAG, "Google ile auto giriş başarılı")
                            Logger.d(TAG, "Customer Id : ${CustomerValues.customerId}")
                            Logger.d(TAG, "Customer Name : ${CustomerValues.customerName}")
                            Logger.d(TAG, "Customer Email : ${CustomerValues.customerEmail}")
                            CustomerValues.isLoginGoogle = true
                            AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Google", true))
                            view.openApplication()
                        }
                    }
                } else {
                    // A reply that is missing, unparsed or carries success false is treated as a
                    // rejected login. The social session is ended so the stored credentials are
                    // not reused.
                    Logger.d(TAG, "auto giriş başarısız veriler silinecek")
                    if (socialPlatform == "facebook") {
                        LoginManager.getInstance().logOut()
                    } else {
                        // Any platform other than Facebook is treated as Google here. Clearing the
                        // Credential Manager state is a suspending call, so it runs on an IO
                        // coroutine, and openApplication below does not wait for it to finish.
                        CoroutineScope(Dispatchers.IO).launch {
                            CredentialManager.create(context).clearCredentialState(ClearCredentialStateRequest())
                        }
                    }
                    CustomerValues.clearCustomerInformations()
                    view.openApplication()
                }
            }

            // Only this network-failure path records a failed login event; an unsuccessful server
            // answer above sends no analytics.
            override fun onFailure(call: Call<CustomerCheckResponseItem>, t: Throwable) {
                if (socialPlatform == "facebook") {
                    AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Facebook", false))
                } else if (socialPlatform == "google") {
                    AnalyticsFunctions.login(AnalyticsFunctions.LoginAnalyticData("Google", false))
                }
                Logger.c(TAG, "auto giriş başarısız veriler silinecek - failure")
                Logger.c(TAG, t.message)
                // Same cleanup as the unsuccessful-response branch, so a failed request and a
                // rejected login leave the same stored state.
                if (socialPlatform == "facebook") {
                    LoginManager.getInstance().logOut()
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        CredentialManager.create(context).clearCredentialState(ClearCredentialStateRequest())
                    }
                }

                CustomerValues.clearCustomerInformations()
                view.openApplication()
            }
        })
    }

    /**
     * Bu methodda uygulamanın açılış ayarlamaları yapılmaktadır. Çekilen servis bilgileriyle
     * uygulama ayarları doldurulmaktadır.
     */
    private fun mobileInitSettings() {
        AppLinkData.fetchDeferredAppLinkData(context) { appLinkData -> //process applink data
            if (appLinkData != null) {
                val url: String = appLinkData.targetUri.toString().replace("velvania://", "https://")
                Logger.d("Facebook deferred url = ", url)
                CustomerValues.deepLink = url
            }
        }


        // The response to this request is the only source of the settings below. When it parses
        // successfully the whole block runs; otherwise only the error is logged. The routing at
        // the end runs in both cases, using whatever values the holders already had.
        val observable = VelvaniaService.on().getMobileInit(Config.defaultParams)
        observable.enqueue(object : Callback<InitModel> {
            override fun onResponse(call: Call<InitModel>, response: Response<InitModel>) {
                val model = response.body()
                // Three things must all hold: HTTP success, a parsed body, and the body's own
                // success flag.
                if (response.isSuccessful && model != null && model.success) {

                    // The stock-area switch and the subscription window share one try block. Any
                    // exception there, including an unparsable date, leaves subscribeCheck false
                    // and skips the rest of the block, but does not stop the settings below.
                    try {
                        if (model.data.settings.general.urunDetaydaStockAlani == "1") {
                            Share.put("urunDetaydaStockAlani", true)
                        } else {
                            Share.put("urunDetaydaStockAlani", false)
                        }
                        val settings = model.data.settings.hizmetsayaci
                        val startDate = settings?.startDate
                        val endDate = settings?.endDate
                        val subscribeText = settings?.text
                        // Reset first, so a true value from an earlier launch does not survive
                        // when the response carries no dates.
                        Share.put("subscribeCheck", false)
                        if (startDate != null && endDate != null) {
                            Share.put("subscribeText", subscribeText)
                            Log.d(TAG, "startDate $startDate endDate: $endDate ")

                            // Today is formatted and parsed back with the same dd/MM/yyyy pattern,
                            // which drops the time of day. The comparison is therefore by calendar
                            // day, and both the start day and the end day count as inside the
                            // window. A day before the start or after the end sets subscribeCheck
                            // true.
                            val currentDate = SimpleDateFormat("dd/MM/yyyy").format(Date().time)
                            val sdf = SimpleDateFormat("dd/MM/yyyy")

                            val now = sdf.parse(currentDate)
                            val date1 = sdf.parse(startDate)
                            val date2 = sdf.parse(endDate)
                            if (now.time >= date1.time && now.time <= date2.time) {
                                Share.put("subscribeCheck", false)
                                Log.d(TAG, "abonelik devam ediyor ")
                            } else {
                                Share.put("subscribeCheck", true)
                                Log.d(TAG, "abonelik devam etmiyor")
                            }
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "Tarihlerde hata var ${e.localizedMessage}")
                        Share.put("subscribeCheck", false)
                    }

                    // From here on every value is read with safe calls and a fallback. A missing
                    // section leaves the matching holder at its default instead of throwing.
                    val settings = model.data?.settings
                    val generalSettings = settings?.general
                    val androidSettings = settings?.android
                    val colorSettings = settings?.color
                    val dateSettings = settings?.contact
                    val tagSettings = settings?.tags
                    val bottomActionButtonSettings = settings?.bottomActionButton
                    val messageSettings = settings?.messages
                    val typefaceSettings = settings?.typeface
                    val searchBarSettings = settings?.searchBar
                    val sifremiUnuttumAktif = settings?.sifremiUnuttumAktif
                    val segmentifySettings = settings?.segmentify
                    val insiderSmartRecommendationSettings = settings?.insiderSmartRecommendation
                    val productSettings = settings?.product
                    val productListSettings = settings?.productList
                    val augmentedRealitySettings = settings?.augmentedReality

                    // The HTML is rendered through toHtmlSpanned and back to a plain string, so
                    // markup is dropped and only the visible text is stored.
                    CustomerValues.detailHtmlArea = settings?.detailHtmlArea?.html?.toHtmlSpanned()?.toString() ?: ""
                    // This must be set before openCartInWebview further down, which also requires
                    // the URL to be non-blank.
                    CustomerValues.cartWebviewUrl = model.data?.basket_page ?: ""
                    CustomerValues.orderCancelable = model.data?.member_order_cancellation ?: false
                    // returnable_time is given in days and stored in seconds. For example, 14 days
                    // gives 14 × 86400 = 1,209,600, and a missing value gives 0.
                    CustomerValues.orderReturnDeadlineSecond = (model.data?.returnable_time ?: 0) * 86400
                    CustomerValues.orderCanReturn = model.data?.member_order_return ?: false
                    CustomerValues.activeLoginByPhone = model.data?.login_by_phone ?: false
                    CustomerValues.activeLocationBasedShipping = model.data?.store_cargo_service ?: false
                    CustomerValues.activeFilterCount = model.data?.show_count_on_filters ?: false
                    CustomerValues.kvkkLastChange = model.data?.kvkk_last_change ?: 0
                    CustomerValues.siteAddress = model.data?.siteAddress
                    InitConstants.siteVersion = model.data?.revision ?: 0

                    InitConstants.basketItems = model.data?.settings?.basket_page?.list ?: ArrayList()
                    InitConstants.kuponYagmuruCouponCodes = model.data?.settings?.kuponYagmuru?.couponCodes ?: ArrayList()
                    InitConstants.kuponYagmuruEnabled = model.data?.settings?.kuponYagmuru?.enabled?.toBooleanVelvaNia() ?: false
                    InitConstants.cancelReturn = model.data?.settings?.cancelReturn ?: ArrayList()

                    CustomerValues.productDescriptionHtmlHeader = productSettings?.descriptionHtmlHeader ?: ""
                    // Four variant columns are used when the product section omits the size.
                    InitConstants.variantColumnSize = productSettings?.variantColumnSize ?: 4

                    InitConstants.productMinOrderCountSettings = productSettings?.minOrderCount ?: arrayListOf()

                    val titleBar = productSettings?.titleBar
                    if (titleBar != null) {
                        Logger.d(TAG, "Product Detail titleBar null değil. Boş mu diye bakacağız.")
                        // A non-empty list replaces the existing title bar entries wholesale. An
                        // empty or missing list leaves whatever the list already held, which
                        // serves as the default layout.
                        if (titleBar.isNotEmpty()) { // servisten gelen titlebar dataları dataya dolmuş.
                            Logger.d(TAG, "Product Detail titleBar dolu.")
                            InitConstants.productDetailTitleBarDataList.clear()
                            InitConstants.productDetailTitleBarDataList.addAll(titleBar)
                        } else {
                            Logger.d(TAG, "Product Detail titleBar data boş. Default ayarlar uygulanacak.")
                            // datası boş geldiyse default ayarlar uygulanacak.
                        }
                    }

                    // The product list section is stored whole. The two colours below come from
                    // the first special price bar entry and keep the current colour when any
                    // link in that chain is null.
                    InitConstants.productListSpecialDiscountInTheCart = productListSettings
                    ColorsAndBackgrounds.specialDiscountInTheCartBorderColor = addSharp(InitConstants.productListSpecialDiscountInTheCart?.specialPriceBar?.firstOrNull()?.frameColor)
                        ?: ColorsAndBackgrounds.specialDiscountInTheCartBorderColor
                    ColorsAndBackgrounds.specialDiscountInTheCartBackgroundColor = addSharp(InitConstants.productListSpecialDiscountInTheCart?.specialPriceBar?.firstOrNull()?.backgroundColor)
                        ?: ColorsAndBackgrounds.specialDiscountInTheCartBackgroundColor

                    InitConstants.productDetailShowcaseSetting = model.data?.settings?.detailShowcase
                    InitConstants.appVariables = settings?.variables
                    // Only the exact string "1" turns on flags compared this way; "0", "true" and
                    // a missing value all give false. The same rule applies to every == "1"
                    // comparison further down.
                    InitConstants.webApp = androidSettings?.mobilUygulamadaWebGorunumuneZorla == "1"
                    // Calling toString on a missing value stores the text null rather than an
                    // empty string. The same happens to the five string settings copied near the
                    // end.
                    InitConstants.forceUpdate = androidSettings?.uygulamayiGuncellemeyeZorla.toString()
                    InitConstants.willNotUpdateControl = androidSettings?.uygulamayiGuncellemeMesajiGizle == "1"
                    InitConstants.imageSizeDetail = ImageSizeType.getTypeByValue(androidSettings?.urunDetayResimBoyutu ?: "")
                    InitConstants.imageSizeList = ImageSizeType.getTypeByValue(androidSettings?.urunListeResimBoyutu ?: "")
                    InitConstants.bottomActionButton = bottomActionButtonSettings

                    if (bottomActionButtonSettings?.goPageUpButton == "1") {
                        bottomActionButtonSettings?.actionButton?.active == "1"
                    } else {
                        bottomActionButtonSettings?.actionButton?.active == "1"
                    }

                    // A missing augmented reality section leaves an empty id list.
                    AugmentedReality.productIds = augmentedRealitySettings?.productIds ?: emptyList()

                    // Each colour passes through addSharp and keeps the current colour when
                    // the server omits it. filterAlpha
                    // is stored as sent, without addSharp.
                    ColorsAndBackgrounds.filterAlpha = colorSettings?.md_filter_opacity ?: ""
                    ColorsAndBackgrounds.goToCartTextColor = addSharp(colorSettings?.md_go_to_cart_text_color)
                        ?: ColorsAndBackgrounds.goToCartTextColor
                    ColorsAndBackgrounds.categoryScreenBackgroundColor = addSharp(colorSettings?.md_category_accordion_background_color)
                        ?: ColorsAndBackgrounds.categoryScreenBackgroundColor
                    ColorsAndBackgrounds.categoryScreenTextColor = addSharp(colorSettings?.md_category_accordion_text_color)
                        ?: ColorsAndBackgrounds.categoryScreenTextColor
                    ColorsAndBackgrounds.categoryScreenSeparatorColor = addSharp(colorSettings?.md_category_accordion_seperator_color)
                        ?: ColorsAndBackgrounds.categoryScreenSeparatorColor
                    ColorsAndBackgrounds.cartCampaignColor = addSharp(colorSettings?.md_cart_campaign_color)
                        ?: ColorsAndBackgrounds.cartCampaignColor
                    ColorsAndBackgrounds.cartUseCouponColor = addSharp(colorSettings?.md_cart_use_coupon_color)
                        ?: ColorsAndBackgrounds.cartUseCouponColor
                    ColorsAndBackgrounds.cartBuyButtonColor = addSharp(colorSettings?.md_cart_buy_button_color)
                        ?: ColorsAndBackgrounds.cartBuyButtonColor
                    ColorsAndBackgrounds.filterButtonColor = addSharp(colorSettings?.md_filter_button_color)
                        ?: ColorsAndBackgrounds.filterButtonColor
                    ColorsAndBackgrounds.filterButtonTextColor = addSharp(colorSettings?.md_filter_button_text_color)
                        ?: ColorsAndBackgrounds.filterButtonTextColor
                    ColorsAndBackgrounds.detailVariantSelectColor = addSharp(colorSettings?.md_detail_variant_select_color)
                        ?: ColorsAndBackgrounds.detailVariantSelectColor
                    ColorsAndBackgrounds.detailAddtoCartColor = addSharp(colorSettings?.md_detail_add_to_cart_color)
                        ?: ColorsAndBackgrounds.detailAddtoCartColor
                    ColorsAndBackgrounds.listAddToCartColor = addSharp(colorSettings?.md_list_add_to_cart_color)
                        ?: ColorsAndBackgrounds.listAddToCartColor
                    ColorsAndBackgrounds.listAddToCartTextColor = addSharp(colorSettings?.md_list_add_to_cart_text_color)
                        ?: ColorsAndBackgrounds.listAddToCartTextColor
                    ColorsAndBackgrounds.detailDiscountRateColor = addSharp(colorSettings?.md_detail_discount_rate_color)
                        ?: ColorsAndBackgrounds.detailDiscountRateColor
                    ColorsAndBackgrounds.listChangeDisplayColor = addSharp(colorSettings?.md_list_change_display_color)
                        ?: ColorsAndBackgrounds.listChangeDisplayColor
                    ColorsAndBackgrounds.listFilterColor = addSharp(colorSettings?.md_list_filter_color)
                        ?: ColorsAndBackgrounds.listFilterColor

                    // Tag colours come from the tags section, not the colour section. The same tag
                    // objects are also stored whole in InitConstants further down.
                    ColorsAndBackgrounds.commonStockTagColor = addSharp(tagSettings?.stock?.color)
                        ?: ColorsAndBackgrounds.commonStockTagColor
                    ColorsAndBackgrounds.commonSoldOutColor = addSharp(tagSettings?.stockOut?.color)
                        ?: ColorsAndBackgrounds.commonSoldOutColor
                    ColorsAndBackgrounds.commonS1TagColor = addSharp(tagSettings?.s1?.color)
                        ?: ColorsAndBackgrounds.commonS1TagColor
                    ColorsAndBackgrounds.commonOpportunityTagTextColor = addSharp(tagSettings?.opportunity?.textColor)
                        ?: ColorsAndBackgrounds.commonOpportunityTagTextColor
                    ColorsAndBackgrounds.commonOpportunityTagBackgroundColor = addSharp(tagSettings?.opportunity?.backgroundColor)
                        ?: ColorsAndBackgrounds.commonOpportunityTagBackgroundColor
                    ColorsAndBackgrounds.commonFreeShippingTagTextColor = addSharp(tagSettings?.freeShipping?.textColor)
                        ?: ColorsAndBackgrounds.commonFreeShippingTagTextColor
                    ColorsAndBackgrounds.commonFreeShippingTagBackgroundColor = addSharp(tagSettings?.freeShipping?.backgroundColor)
                        ?: ColorsAndBackgrounds.commonFreeShippingTagBackgroundColor
                    ColorsAndBackgrounds.commonS2TagColor = addSharp(tagSettings?.s2?.color) ?: ColorsAndBackgrounds.commonS2TagColor
                    ColorsAndBackgrounds.commonS3TagColor = addSharp(tagSettings?.s3?.color) ?: ColorsAndBackgrounds.commonS3TagColor
                    ColorsAndBackgrounds.commonS4TagColor = addSharp(tagSettings?.s4?.color) ?: ColorsAndBackgrounds.commonS4TagColor
                    ColorsAndBackgrounds.commonNewTagAndBackgroundColor = addSharp(tagSettings?.new?.color)
                        ?: ColorsAndBackgrounds.commonNewTagAndBackgroundColor

                    ColorsAndBackgrounds.socialMediaBackgroundColor = addSharp(colorSettings?.md_home_social_background_color)
                        ?: ColorsAndBackgrounds.socialMediaBackgroundColor
                    ColorsAndBackgrounds.appMainColor = addSharp(colorSettings?.md_app_main_color) ?: ColorsAndBackgrounds.appMainColor
                    ColorsAndBackgrounds.imageIndicatorColor = addSharp(colorSettings?.md_image_indicator_color)
                        ?: ColorsAndBackgrounds.imageIndicatorColor
                    ColorsAndBackgrounds.commonDiscountRateColor = addSharp(colorSettings?.md_common_discount_rate_color)
                        ?: ColorsAndBackgrounds.commonDiscountRateColor

                    ColorsAndBackgrounds.indexBackgroundColor = addSharp(colorSettings?.md_homepage_separator_color)
                        ?: ColorsAndBackgrounds.indexBackgroundColor
                    ColorsAndBackgrounds.imageIndicatorColor = addSharp(colorSettings?.md_image_indicator_color)
                        ?: ColorsAndBackgrounds.imageIndicatorColor
                    ColorsAndBackgrounds.actionBarColor = addSharp(colorSettings?.md_action_bar_color)
                        ?: ColorsAndBackgrounds.actionBarColor
                    ColorsAndBackgrounds.accountMenuBackgroundColor = addSharp(colorSettings?.md_android_account_menu_background_color)
                        ?: ColorsAndBackgrounds.accountMenuBackgroundColor
                    ColorsAndBackgrounds.accountMenuTextColor = addSharp(colorSettings?.md_android_account_menu_text_color)
                        ?: ColorsAndBackgrounds.accountMenuTextColor
                    ColorsAndBackgrounds.accountMenuBackColor = addSharp(colorSettings?.md_android_account_menu_back_color)
                        ?: ColorsAndBackgrounds.accountMenuBackColor
                    ColorsAndBackgrounds.indexTitleColor = addSharp(colorSettings?.md_index_title_color)
                        ?: ColorsAndBackgrounds.indexTitleColor
                    ColorsAndBackgrounds.indexListTextColor = addSharp(colorSettings?.md_index_list_text_color)
                        ?: ColorsAndBackgrounds.indexListTextColor
                    ColorsAndBackgrounds.indexListBackgroundColor = addSharp(colorSettings?.md_index_list_background_color)
                        ?: ColorsAndBackgrounds.indexListBackgroundColor
                    ColorsAndBackgrounds.indexBalloonTextColor = addSharp(colorSettings?.md_index_balloon_text_color)
                        ?: ColorsAndBackgrounds.indexBalloonTextColor
                    ColorsAndBackgrounds.actionBarButtonColor = addSharp(colorSettings?.md_action_bar_button_color)
                        ?: ColorsAndBackgrounds.actionBarButtonColor
                    ColorsAndBackgrounds.bottomBarBackgroundColor = addSharp(colorSettings?.md_bottom_bar_background_color)
                        ?: ColorsAndBackgrounds.bottomBarBackgroundColor
                    ColorsAndBackgrounds.accountBackgroundColor = addSharp(colorSettings?.md_account_background_color)
                        ?: ColorsAndBackgrounds.accountBackgroundColor
                    ColorsAndBackgrounds.accountTextFrameColor = addSharp(colorSettings?.md_account_text_color)
                        ?: ColorsAndBackgrounds.accountTextFrameColor
                    ColorsAndBackgrounds.accountFrameColor = addSharp(colorSettings?.md_account_frame_color)
                        ?: ColorsAndBackgrounds.accountFrameColor
                    ColorsAndBackgrounds.textFieldBackgroundColor = addSharp(colorSettings?.md_account_textfield_bg_color)
                        ?: ColorsAndBackgrounds.textFieldBackgroundColor
                    ColorsAndBackgrounds.loginButtonBackgroundColor = addSharp(colorSettings?.md_account_login_button_bg_color)
                        ?: ColorsAndBackgrounds.loginButtonBackgroundColor
                    ColorsAndBackgrounds.facebookLoginButtonBackgroundColor = addSharp(colorSettings?.md_account_facebook_login_button_bg_color)
                        ?: ColorsAndBackgrounds.facebookLoginButtonBackgroundColor
                    ColorsAndBackgrounds.googleLoginButtonBackgroundColor = addSharp(colorSettings?.md_account_google_login_button_bg_color)
                        ?: ColorsAndBackgrounds.googleLoginButtonBackgroundColor
                    ColorsAndBackgrounds.textFieldTextColor = addSharp(colorSettings?.md_account_text_field_text_color)
                        ?: ColorsAndBackgrounds.textFieldTextColor
                    ColorsAndBackgrounds.detailVariantBackgroundColor = addSharp(colorSettings?.md_detail_variant_background_color)
                        ?: ColorsAndBackgrounds.detailVariantBackgroundColor
                    ColorsAndBackgrounds.detailVariantTextColor = addSharp(colorSettings?.md_detail_variant_text_color)
                        ?: ColorsAndBackgrounds.detailVariantTextColor
                    ColorsAndBackgrounds.bottomBarButtonSelectedColor = addSharp(colorSettings?.md_bottom_bar_button_selected_color)
                        ?: ColorsAndBackgrounds.bottomBarButtonSelectedColor
                    ColorsAndBackgrounds.bottomBarButtonUnselectedColor = addSharp(colorSettings?.md_bottom_bar_button_unselected_color)
                        ?: ColorsAndBackgrounds.bottomBarButtonUnselectedColor
                    ColorsAndBackgrounds.commentStarColor = addSharp(colorSettings?.md_comment_star_color)
                        ?: ColorsAndBackgrounds.commentStarColor
                    ColorsAndBackgrounds.commentTitleColor = addSharp(colorSettings?.md_comment_title_color)
                        ?: ColorsAndBackgrounds.commentTitleColor
                    ColorsAndBackgrounds.indexListIconColor = addSharp(colorSettings?.md_index_list_icon_color)
                        ?: ColorsAndBackgrounds.indexListIconColor
                    ColorsAndBackgrounds.indexListTitleColor = addSharp(colorSettings?.md_index_list_title_color)
                        ?: ColorsAndBackgrounds.indexListTitleColor
                    // Thickness arrives as text. toIntOrNull turns "2" into 2, while a missing or
                    // non-numeric value such as "2px" becomes 0.
                    InitConstants.homepageSeparatorThickness = colorSettings?.md_homepage_separator_thickness?.toIntOrNull()
                        ?: 0

                    // The category tree typeface falls back to "regular".
                    TypeFaceSettings.categoryTree = typefaceSettings?.category_tree ?: "regular"
                    // The contact entries are stored as sent, or as an empty list when absent.
                    InitConstants.contactInformation = dateSettings ?: ArrayList()
                    // Only a message named productRepetitionInCart is kept; the others are just
                    // logged. If several carry that name, the last one wins.
                    messageSettings?.forEach { message ->
                        if (message?.name == "productRepetitionInCart") {
                            InitConstants.messageProductRepetition = message
                            Logger.d(TAG, "productRepetitionIncart message -> $message")
                        } else {
                            Logger.d(TAG, "messages name alanında beklenilen bir değer değil : ${message?.name}")
                        }
                    }
                    InitConstants.favoriteTagData = tagSettings?.favorite
                    InitConstants.newTagData = tagSettings?.new
                    InitConstants.stockTagData = tagSettings?.stock
                    InitConstants.stockOutTagData = tagSettings?.stockOut
                    InitConstants.shareTagData = tagSettings?.share
                    InitConstants.stockAlarmData = tagSettings?.stockAlarm
                    InitConstants.priceAlarmData = tagSettings?.priceAlarm
                    InitConstants.s1TagData = tagSettings?.s1
                    InitConstants.s2TagData = tagSettings?.s2
                    InitConstants.s3TagData = tagSettings?.s3
                    InitConstants.s4TagData = tagSettings?.s4
                    InitConstants.opportunityTagData = tagSettings?.opportunity
                    InitConstants.freeShippingTagData = tagSettings?.freeShipping
                    InitConstants.relatedProductsTagData = tagSettings?.relatedProducts

                    InitConstants.addressAlertMessageTagData = settings?.addressAlertMessage
                    InitConstants.loginAlertMessage = settings?.loginAlertMessage
                    InitConstants.returnMessage = settings?.returnMessage
                    InitConstants.b2bProductDetails = settings?.b2bProductDetails

                    CustomerValues.newOrder = generalSettings?.yeniSiparisSayfasiniAktiflestir == "1"
                    // Both settings fall back to 2 when the general section omits them.
                    CustomerValues.virguleChar = generalSettings?.fiyatVirguldenSonra ?: 2
                    CustomerValues.virguleCharOrder = generalSettings?.fiyatVirguldenSonraSiparis ?: 2
                    InitConstants.autoSelectFirstVariant = generalSettings?.onTanimliAltUrunTur1Secili == "1"
                    InitConstants.showBranchOffices = generalSettings?.mobileBranchOffices == "1"
                    InitConstants.showCategoryChildCount = generalSettings?.altKategoriSayilariGorunsun == "1"
                    InitConstants.showBasketStockUnit = generalSettings?.mobilSepetBirimiGoster == "1"
                    InitConstants.forceLogin = generalSettings?.mobilKullaniciGirisiZorla == "1"
                    InitConstants.forceDealer = generalSettings?.bayiGirisiZorla == "1"
                    InitConstants.showAddCartInList = generalSettings?.urunListedeSepeteEkle == "1"
                    InitConstants.showBrandInProductList = generalSettings?.urunListedeMarkaGoster == "1"
                    InitConstants.showAmountChange = generalSettings?.urunDetayAdetDegistirme == "1"

                    // Each product detail section gets its display type from the server. Comments,
                    // description and installments fall back to clickable; technical details fall
                    // back to hide.
                    ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Comment,
                            generalSettings?.urunYorumlariGoruntulemeTipi
                                ?: "clickable"
                    )

                    ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Description,
                            generalSettings?.urunAciklamaGoruntulemeTipi
                                ?: "clickable"
                    )

                    ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Installment,
                            generalSettings?.odemeSecenekleriGoruntulemeTipi
                                ?: "clickable"
                    )

                    ProductDetailOptions.setProductDetailOption(ProductDetailOptions.detailOptions.Technicial,
                            generalSettings?.urunTeknikOzellikleriGoruntelemeTipi
                                ?: "hide"
                    )

                    // The banner auto-advance time falls back to 6 when missing.
                    CustomerValues.bannerSlideTime = generalSettings?.mobilAnasayfaBannerOtomatikGecisSuresi?.toInt()
                        ?: 6
                    InitConstants.creditCardSpecialDiscount = generalSettings?.creditCardSpecialDiscount
                        ?: 0.0
                    // Some flags pass the raw nullable value to toBooleanVelvaNia, while others
                    // substitute a default string first. Those substituted defaults, "1" for
                    // hiding prices without stock here, decide the result when the server omits
                    // the field.
                    InitConstants.hidePricesIfNoLogin = (generalSettings?.fiyatBilgisiLoginGerektirsin).toBooleanVelvaNia()
                    InitConstants.hidePricesIfNoStock = (generalSettings?.stokYoksaFiyatGizle ?: "1").toBooleanVelvaNia()
                    InitConstants.stockOutProductsHide = (generalSettings?.stoktaOlmayanUrunuGizle).toBooleanVelvaNia()
                    InitConstants.activeMessageProductRepetition = generalSettings?.sepetteTekrarEdenUrunUyar == "1"
                    InitConstants.loginMinimumCharacter = generalSettings?.loginMinimumKarakter
                        ?: 6
                    InitConstants.variantAsPhoto = generalSettings?.varyantiFotografOlarakGoster == "1"
                    InitConstants.showProductBrand = generalSettings?.urunDetayMarkaGosterimi == "1"
                    InitConstants.showQuantityCustomizationInProductList = generalSettings?.urunListeAdetDegistirme == "1"
                    InitConstants.productRunningOutCount = generalSettings?.stokUyariSayisi
                        ?: 0.0 //stok uyarı sayısı 0 olarak set et. servisten değer gelirse onu set edecek. gelmezse verilen default değer olarak davranacak.
                    InitConstants.refundFormUrl = generalSettings?.siparisIadeUrl ?: ""
                    InitConstants.freeShippingLimit = generalSettings?.ucretsizKargoLimiti ?: ""
                    InitConstants.showDeliveryTimeAtProductDetail = (generalSettings?.urunDetayTeslimatZamaniGoster).toBooleanVelvaNia()
                    // Both the server flag and the cart URL stored above are required. A flag sent
                    // without a URL keeps the native cart.
                    InitConstants.openCartInWebview = (generalSettings?.sepetiWebviewGoster).toBooleanVelvaNia() && CustomerValues.cartWebviewUrl.isNotBlank()
                    Logger.d(TAG, if (InitConstants.openCartInWebview) "Sepeti webview açma ayarı aktif" else "Sepet webview ayarı pasif.")
                    InitConstants.myAccountHeartType = generalSettings?.hesabimMenusuFavoriIkonSekli ?: "heart"
                    InitConstants.hideProductDetailFilter = (generalSettings?.urunDetayFiltreGizle ?: "0").toBooleanVelvaNia()
                    InitConstants.hideDiscountPercentView = (generalSettings?.indirimOraniGizle ?: "0").toBooleanVelvaNia()
                    InitConstants.forceKvkkApprove = (generalSettings?.kvkkOnaylamayaZorla ?: "0").toBooleanVelvaNia()
                    InitConstants.minCartPrice = generalSettings?.sepetMinimumFiyat ?: 0.0
                    InitConstants.orderDetailUrl = generalSettings?.siparisDetayUrl ?: ""
                    InitConstants.urunDetayAdetGoruntulemeTipi = generalSettings?.urunDetayAdetGoruntulemeTipi ?: "0"
                    InitConstants.minImageRatio = generalSettings?.minimumResimOrani ?: 0.6F
                    InitConstants.activeCouponList = (generalSettings?.hediyeCekiAktif ?: "1").toBooleanVelvaNia()
                    InitConstants.varyantUyariMesajindaVaryantBasligiYazsin = (generalSettings?.varyantUyariMesajindaVaryantBasligiYazsin
                            ?: "0").toBooleanVelvaNia()
                    InitConstants.urunDetayAciklamaDetayliGor = (generalSettings?.urunDetayAciklamaDetayliGor ?: "0").toBooleanVelvaNia()
                    InitConstants.siparisiTekrarlaAktif = (generalSettings?.siparisiTekrarlaAktif ?: "0").toBooleanVelvaNia()
                    InitConstants.uyeMesajAktif = (generalSettings?.uyeMesajAktif ?: "0").toBooleanVelvaNia()
                    // This value decides which request googleOrFacebookLogin builds later in the
                    // same startup run.
                    InitConstants.platformMethodActive = (generalSettings?.platformMethodActive ?: "0").toBooleanVelvaNia()
                    // The count is parsed leniently: null or "" gives 0, "12" gives 12, and "12a"
                    // also gives 0.
                    InitConstants.viewsProducts = if (generalSettings?.viewsProducts.isNullOrEmpty()) 0 else (generalSettings?.viewsProducts?.toIntOrNull()
                            ?: 0)
                    InitConstants.productDetailCssAndJs = (generalSettings?.productDetailCssAndJs ?: "0").toBooleanVelvaNia()
                    InitConstants.adressayfasiniwebviewgoster = generalSettings?.adressayfasiniwebviewgoster ?: ""
                    InitConstants.anasayfadaurundegerlendirmegoster = generalSettings?.anasayfadaurundegerlendirmegoster
                        ?: ""
                    InitConstants.showOpportunityCounter = (generalSettings?.firsatUrunuSayaciniGoster ?: "1").toBooleanVelvaNia()
                    InitConstants.bestSellingProductsActive = (generalSettings?.coksatilanurunlerAktif ?: "0").toBooleanVelvaNia()
                    InitConstants.productDetailCommentsDateInactive = (generalSettings?.urunYorumTarihiGizle ?: "0").toBooleanVelvaNia()
                    InitConstants.newCategoryService = (generalSettings?.yeniKategoriServisi ?: "0").toBooleanVelvaNia()

                    // When the login section omits them, member registration falls back to "1" and
                    // the other switches to "0". The whole section is also kept in
                    // loginCustomizeSettings.
                    CustomerValues.activeGoogleLogin = (settings?.login?.googleLoginActive ?: "0").toBooleanVelvaNia()
                    CustomerValues.activeFacebookLogin = (settings?.login?.facebookLoginActive ?: "0").toBooleanVelvaNia()
                    CustomerValues.activeMemberRegister = (settings?.login?.uyeKayitAktif ?: "1").toBooleanVelvaNia()
                    CustomerValues.activeDealerRegister = (settings?.login?.bayiKayitAktif ?: "0").toBooleanVelvaNia()
                    CustomerValues.customerRegisterKey = settings?.login?.uyeKayitKey ?: ""
                    CustomerValues.customerRegisterValue = settings?.login?.uyeKayitValue ?: ""
                    CustomerValues.dealerRegisterKey = settings?.login?.bayiKayitKey ?: ""
                    CustomerValues.dealerRegisterValue = settings?.login?.bayiKayitValue ?: ""
                    CustomerValues.personalInformation = settings?.login?.personal_information ?: "0"
                    InitConstants.loginCustomizeSettings = settings?.login

                    // These three switches steer the rest of startup. ipConstantCountry chooses
                    // between IP lookup and manual country choice below. The other two choose
                    // automatic or manual selection in logicSelectLanguage and
                    // logicSelectCurrency.
                    CustomerValues.ipConstantLanguage = generalSettings?.ipBazliDilOtomatikSec == "1"
                    CustomerValues.ipConstantCurrency = generalSettings?.ipBazliParaBirimiOtomatikSec == "1"
                    CustomerValues.ipConstantCountry = (generalSettings?.ipBazliUlkeOtomatikSec ?: "0").toBooleanVelvaNia()

                    val initModelCountryDefaults = ArrayList<InitModel.CountryDefault>()
                    // Copied into a fresh list. setAutoLanguage and setAutoCurrency match the
                    // detected country code against these entries.
                    initModelCountryDefaults.addAll(model.data?.country_defaults ?: ArrayList())
                    CustomerValues.countryDefaults = initModelCountryDefaults //manültel veya ip bazlı para birimi seçimi için geclear edilmemeli

                    CustomerValues.deleteAccountButtonActive = generalSettings?.hesapSilmeAktif == "1"

                    InitConstants.myAddressesUseLocation = generalSettings?.adreslerimkonumkullan.toString()
                    InitConstants.categoryBanner = generalSettings?.category_banner.toString()
                    InitConstants.showNewListFeature = generalSettings?.yeniListeOzelligiGoster.toString()
                    InitConstants.productDetailLabelSupport = generalSettings?.urunDetayEtiketDestegi.toString()
                    InitConstants.pointSystem = generalSettings?.puanSistemi.toString()

                    // For this app name the language is fixed to tr and the language list is not
                    // refreshed. Other apps load the list and resolve the display name for the
                    // language already stored.
                    if (ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.BkmKitap) {
                        Logger.d(TAG, "Bkm kitap dil default Türkçe olacak ve değiştirilemeyecek.")
                        CustomerValues.appLanguage = "tr"
                    } else {
                        InitConstants.itemsLanguages = (model.data?.language_list
                            ?: ArrayList()) as ArrayList<LanguageItem>
                        CustomerValues.languageDisplayName = Config.getLanguageDisplayNameByKey(CustomerValues.appLanguage)
                    }

                    // For these two app names the currency is fixed to TL and itemsCurrencies is
                    // not refreshed. setManuelCurrency then checks against whatever the list
                    // already held.
                    if (ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.Arzum || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.BkmKitap) {
                        Logger.d(TAG, "Bkm kitap veya Arzumda para birimi default TL olacak ve değiştirilemeyecek.")
                        CustomerValues.appCurrency = "TL"
                    } else {
                        InitConstants.itemsCurrencies = model.data?.currency_list
                            ?: ArrayList()
                    }

                    InitConstants.hideBarcodeIconFromSearchBar = searchBarSettings?.hideBarcodeIcon.toBooleanVelvaNia()
                    InitConstants.hideMicrophoneIconFromSearchBar = searchBarSettings?.hideMicrophoneIcon.toBooleanVelvaNia()
                    InitConstants.searchBarHomeExtraAction = searchBarSettings?.homeExtraAction
                    InitConstants.sifremiUnuttumAktif = sifremiUnuttumAktif

                    // Each widget switch is read separately. With the section missing, null is
                    // passed to toBooleanVelvaNia.
                    CustomerValues.segmentifyEnabled = segmentifySettings?.enabled.toBooleanVelvaNia()
                    CustomerValues.segmentifyProductPageWidgetEnabled = segmentifySettings?.productDetailWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.segmentifyBasketPageWidgetEnabled = segmentifySettings?.basketWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.segmentifyNotFoundPageWidgetEnabled = segmentifySettings?.notFoundWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.segmentifyShowcaseWidgetEnabled = segmentifySettings?.showcaseWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.segmentifyProductGalleryWidgetEnabled = segmentifySettings?.productGalleryWidgetEnabled.toBooleanVelvaNia()

                    CustomerValues.insiderSmartRecommendationEnabled = insiderSmartRecommendationSettings?.enabled.toBooleanVelvaNia()
                    CustomerValues.insiderSmartRecommendationProductPageWidgetEnabled = insiderSmartRecommendationSettings?.productDetailWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.insiderSmartRecommendationBasketPageWidgetEnabled = insiderSmartRecommendationSettings?.basketWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.insiderSmartRecommendationShowcaseWidgetEnabled = insiderSmartRecommendationSettings?.showcaseWidgetEnabled.toBooleanVelvaNia()
                    CustomerValues.insiderSmartRecommendationProductGalleryWidgetEnabled = insiderSmartRecommendationSettings?.productGalleryWidgetEnabled.toBooleanVelvaNia()

                    CustomerValues.visilabsEnabled = settings?.visilabs?.enabled.toBooleanVelvaNia()

                    Logger.d(TAG, "init ayarları başarılı bir şekilde çekildi")
                    // The init-completed analytics event fires only on the success path.
                    AnalyticsFunctions.initCompleted()
                } else {
                    // The server's message is preferred; without one, a fixed fallback text is
                    // logged.
                    val errorMessage = model?.message?.getApiMessage() ?: "Ayarlar çekilmedi"
                    Logger.c(TAG, "init ayarları çekilemedi sebebi : $errorMessage")
                }

                // Routing runs after both a successful and a failed settings parse. Forced web
                // mode wins. Single-project apps go through country, language and currency
                // selection. Multi-project apps skip that chain and only check the remembered
                // social login.
                if (InitConstants.webApp) {
                    view.initForceWebApp(true)
                } else if (!ApplicationsManager.appConfig().isMultiProject) {
                    if (CustomerValues.ipConstantCountry) {
                        // ip bazlı ülke seçimi aktifse önce sim ayarından, sonra ip servisinden ülke kodu alınır.
                        CustomerValues.countryGeoCode = Tool.getCountryIso()
                        // model may be null here after an unsuccessful response. That gives a null
                        // service, which leads to the free lookup with its default endpoint.
                        val service = model?.data?.ip_location?.service
                        if (service == "MAXMINDDB") {
                            findIpLocationWithMaxmindDDB(service)
                        } else {
                            findIpLocationFree(service)
                        }
                    } else {
                        //ip bazlı ülke seçtirme uygun değilse manüel ülke seçtirtmek için callback yap.
                        Logger.d(TAG, "Ülke bilgisi kullanıcıdan istenecek.")
                        InitConstants.showCountry = true
                        // showCountry is raised before control passes to the view for the manual
                        // choice. The language and currency chain is not started from this class
                        // on this branch.
                        view.selectCountryManuel()
                    }
                } else {
                    // This multi-project branch is the only caller of
                    // customerCheckAndOpenApplication in this class.
                    customerCheckAndOpenApplication()
                }
            }

            // A transport failure stops startup here: no settings are applied, no geo lookup runs,
            // and only mobileInitFailure reaches the view.
            override fun onFailure(call: Call<InitModel>, t: Throwable) {
                Logger.c(TAG, "init ayarları çekilirken failure'a düştü. : ${t.message}")
                view.mobileInitFailure()
            }
        })
    }

    /**
     * Bu method CustomerValues.ipConstantCurrency true olması durumunda çalışır.
     * countryDefaultsta geoCode değerine göre uygun para birimini ayarlayıp burada set eder.
     *
     * İlgili para birimi countryDefaults te bulunamaz ise setManuelCurrency methodu çağırılarak
     * uygun para birimi bir şekilde seçtirilir.
     */
    private fun setAutoCurrency() {
        Logger.d(TAG, "Otomatik Para birimi seçimi fonksiyonuna girildi.")
        // Matching ignores case, so a geo code "tr" matches an entry coded "TR". Entries with a
        // null code never match, and a null countryDefaults list counts as no match.
        val model = CustomerValues.countryDefaults?.find { it.code?.lowercase().equals(CustomerValues.countryGeoCode.lowercase()) }
        // A matching entry without a currency falls back to manual selection, the same as no entry
        // at all.
        if (model != null && !model.currency.isNullOrBlank()) {
            CustomerValues.appCurrency = model.currency!!
            // Clearing showCurrency records that the currency was settled automatically.
            InitConstants.showCurrency = false
            Logger.d(TAG, "para birimi seçimi otomatik yapıldı. dil ve para birimi seçimi bitirilmiş oldu. dil : ${CustomerValues.appLanguage} para birimi : ${CustomerValues.appCurrency}")
            AnalyticsFunctions.currency(AnalyticsFunctions.CurrencyAnalyticData(model.currency!!, "uygulama_acilisi", "ip Bazlı Otomatik Seçim -> ${model.currency?.uppercase()}"))
            view.openApplication() // para birimi otomatik seçildi. dil ve para birimi seçme işlemlerimiz bitirilmiş durumda çağır
        } else {
            Logger.d(TAG, "Geo para birimi country defaults içerisinde bulunamadı bu yüzden manuel para birimi seçimine.")
            setManuelCurrency()
        }
    }

    /**
     * Bu method CustomerValues.ipConstantLanguage true olması durumunda çalışır.
     * countryDefaults içerisinde geoCode değerine karşılık gelen dil CustomerValues.appLanguage
     * değerine atanır.
     *
     * Eğer geoCode değerine karşılık gelen dil bulunamaz ise manuel dil seçimi ekran
     * açılacaktır.
     */
    private fun setAutoLanguage() {
        Logger.d(TAG, "Otomatik dil seçimi fonksiyonuna girildi.")
        // Uses the same case-insensitive match as setAutoCurrency. Only the success branch goes on
        // to logicSelectCurrency, so currency is picked automatically only after the language was.
        val model = CustomerValues.countryDefaults?.find { it.code?.lowercase().equals(CustomerValues.countryGeoCode.lowercase()) }
        if (model != null && !model.lang.isNullOrBlank()) {
            CustomerValues.appLanguage = model.lang!!
            InitConstants.showLanguage = false
            Logger.d(TAG, "dil seçimi otomatik yapıldı. Para birimi seçimine geçiliyor. dil -> ${CustomerValues.appLanguage}")
            AnalyticsFunctions.language(AnalyticsFunctions.LanguageAnalyticData(model.lang!!, "uygulama_acilisi", "ip Bazlı Otomatik Seçim -> ${model.lang?.uppercase()}"))
            logicSelectCurrency()
        } else {
            Logger.d(TAG, "geo dil country defaults içerisinde bulunamadı bu yüzden manuel dil seçimine geçiliyor.")
            // On this path the chain stops in this class; the view is left to handle the language
            // choice.
            view.selectLanguageManuel() // dil manuel seçimine düşmesi için
        }
    }


    /**
     * Önceden seçilmiş para birimi InitConstants.itemsCurrencies içerisinde bulunuyorsa ve ilk açılış
     * değilse uygulama açılır, aksi halde manuel para birimi seçimi istenir.
     */
    private fun setManuelCurrency() {
        Logger.d(TAG, "Manuel Para birimi seçimi fonksiyonuna girildi.")
        // The dialog flag is raised only when there is a real choice. With zero or one currency,
        // showCurrency keeps whatever value it already had.
        if (InitConstants.itemsCurrencies.size > 1) InitConstants.showCurrency = true
        var isDefaultCurrencyIsNotContain = true
        for (currency in InitConstants.itemsCurrencies) {
            // seçili para birimi listede bulunuyor mu kontrol ediliyor.
            if (currency.id.lowercase() == CustomerValues.appCurrency.lowercase()) {
                isDefaultCurrencyIsNotContain = false
            }
        }

        // Example: with the list TL and USD, a stored usd and not the first start, the app opens
        // without asking. On a first start, with a stored currency absent from the list, or with
        // an empty list, the manual dialog is shown instead.
        if (!CustomerValues.isFirstAppStart && !isDefaultCurrencyIsNotContain) { // ilk açılış değil ve default currency serviste(config) içeriyorsa burda uygulama açılacak!
            Logger.d(TAG, "Para birimi öncesen seçilmiş Para birimi : ${CustomerValues.appCurrency}")
            view.openApplication()
        } else { //önceden seçilmiş para birimi yok ya da service listesinde bulunmuyor o yüzden dialog açılmalı.
            view.selectCurrencyManuel()
        }
    }

    /**
     * Bu methoda ipConstantCurrency değerine göre uygun yapı kontrol ediliyor. true durumunda
     * setAutoCurrency değilse setManuelCurrency çağrılıyor.
     */
    fun logicSelectCurrency() {
        // Called by setAutoLanguage after an automatic language pick. Being public, it can also be
        // invoked from outside this class.
        if (CustomerValues.ipConstantCurrency) {
            setAutoCurrency()
        } else {
            setManuelCurrency()
        }
    }

    /**
     * Bu methoda ipConstantLanguage değerine göre uygun yapı kontrol ediliyor. true durumunda
     * setAutoLanguage değilse manuel dil seçimi için view de selectLanguageManuel() methodu
     * çağırılıyor.
     */
    fun logicSelectLanguage() {
        // Entered from both geo lookup methods once the country code is settled, whether by the IP
        // services or the SIM fallback.
        if (CustomerValues.ipConstantLanguage) {
            setAutoLanguage()
        } else {
            view.selectLanguageManuel()
        }
    }

    /**
     * Each call sends a new init request and runs the whole startup chain again from the start.
     */
    fun startInitService() {
        mobileInitSettings()
    }
}
