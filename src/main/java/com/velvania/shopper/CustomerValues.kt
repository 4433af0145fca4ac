/*
 * The customer's and the app's state. What must survive a restart (the sign-in, the chosen
 * country, language and currency, and the app's own markers) is kept in Share under the
 * property's name; the settings that mobile/init delivers on every start are kept in memory.
 */
package com.velvania.shopper

import com.velvania.shopper.model.InitModel
import com.velvania.shopper.util.Share
import java.util.UUID

object CustomerValues {

    // Sign-in (stored)
    @get:JvmName("customerIdValue")
    var customerId by Share.string()
    /**
     * The property's getter is renamed because its default JVM name would have the same signature,
     * getCustomerId(), as this function; both return the stored value. The name, the hash,
     * isLogin, the RTL check and the country defaults follow the same pattern.
     */
    fun getCustomerId(): String = customerId
    @get:JvmName("customerNameValue")
    var customerName by Share.string()
    fun getCustomerName(): String = customerName
    var customerEmail by Share.string()
    var customerGender by Share.string()
    var customerPhoneNumber by Share.string()
    var customerPicUrl by Share.string()
    var customerBirthDay by Share.long()
    @get:JvmName("customerHashValue")
    var customerHash by Share.string()
    fun getCustomerHash(): String = customerHash
    var customerHashEndTime by Share.long()
    var customerFacebookId by Share.string()
    var customerGoogleId by Share.string()
    var mobileToken by Share.string()
    /**
     * This is nullable, so an unset value stays apart from false. clearCustomerAccount ends a
     * Google session only when this reads exactly true.
     */
    var isLoginFacebook: Boolean? by Share.nullableBoolean()
    var isLoginGoogle: Boolean? by Share.nullableBoolean()
    var kvkkApproved by Share.boolean()
    var kvkkCustomerLastApproval by Share.long()
    var deliveryAddressId by Share.string()
    var invoiceAddressId by Share.string()
    var willShowWelcomeMessage by Share.boolean()

    // Country, language and currency (stored)
    var countryGeoCode by Share.string()
    var countryName by Share.string()
    var appLanguage by Share.string()
    var appCurrency by Share.string()
    var languageDisplayName by Share.string()

    // The app's markers (stored)
    var isFirstAppStart by Share.boolean(true)
    var isDisplayedBirthdayAppIcon by Share.boolean()
    var fcmToken by Share.string()
    /**
     * ProductEvaluation_dialog writes the product id of a single-product order here, or 0. Neither
     * this nor isFirstAppStart, which reads true until false is stored, is among the keys
     * clearCustomerInformations removes, so both survive sign-out.
     */
    var productEvaluationForVisible by Share.string("0")
    var basketId by Share.string()
    var deepLinkFromNotification by Share.string()

    /**
     * The id is made once: the first read finds nothing under deviceId, makes a random UUID and
     * stores it, and every later read returns that value. An empty stored value counts as missing
     * and is replaced. Sign-out leaves the id in place.
     */
    val deviceId: String
        get() = Share.getString("deviceId", "").ifEmpty { UUID.randomUUID().toString().also { Share.put("deviceId", it) } }

    /**
     * Signed in means only that the stored customer id is not empty; no hash or expiry time is
     * checked here.
     */
    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = customerId.isNotEmpty()
    fun isLogin(): Boolean = isLogin

    @get:JvmName("isKvkkApprovedValue")
    val isKvkkApproved: Boolean get() = kvkkApproved

    /**
     * The whole lowercased code is compared against the list, so AR counts as right-to-left but
     * ar-SA does not.
     */
    @get:JvmName("isCurrentLanguageRTLValue")
    val isCurrentLanguageRTL: Boolean get() = appLanguage.lowercase() in listOf("ar", "fa", "he", "ur")
    fun isCurrentLanguageRTL(): Boolean = isCurrentLanguageRTL

    // Settings of mobile/init (memory)
    var deepLink = ""
    /**
     * From here on the values are plain fields. Each process starts with these literals until the
     * init settings are written.
     */
    var token = ""
    @get:JvmName("countryDefaultsValue")
    var countryDefaults: ArrayList<InitModel.CountryDefault>? = null
    fun getCountryDefaults(): ArrayList<InitModel.CountryDefault>? = countryDefaults
    var ipConstantCountry = false
    var ipConstantCurrency = false
    var ipConstantLanguage = false
    var activeFacebookLogin = false
    var activeGoogleLogin = false
    var activeMemberRegister = false
    var activeDealerRegister = false
    var activeLoginByPhone = false
    var activeFilterCount: Boolean? = false
    var activeLocationBasedShipping = false
    @get:JvmName("isActiveLocationBasedShippingValue")
    val isActiveLocationBasedShipping: Boolean get() = activeLocationBasedShipping
    fun isActiveLocationBasedShipping(): Boolean = activeLocationBasedShipping
    var customerRegisterKey = ""
    var customerRegisterValue = ""
    var dealerRegisterKey = ""
    var dealerRegisterValue = ""
    var personalInformation = "0"
    var bannerSlideTime: Int? = 6
    var cartWebviewUrl = ""
    var detailHtmlArea = ""
    var productDescriptionHtmlHeader = ""
    var siteAddress: String? = null
    var deleteAccountButtonActive = false
    var kvkkLastChange = 0L
    var newOrder = false
    @get:JvmName("isNewOrderValue")
    val isNewOrder: Boolean get() = newOrder
    var orderCancelable = false
    var orderCanReturn = false
    var orderReturnDeadlineSecond = 0
    var virguleChar = 2
    var virguleCharOrder = 2
    var segmentifyEnabled = false
    var segmentifyProductPageWidgetEnabled = false
    var segmentifyBasketPageWidgetEnabled = false
    var segmentifyNotFoundPageWidgetEnabled = false
    var segmentifyShowcaseWidgetEnabled = false
    var segmentifyProductGalleryWidgetEnabled = false
    var insiderSmartRecommendationEnabled = false
    var insiderSmartRecommendationProductPageWidgetEnabled = false
    var insiderSmartRecommendationBasketPageWidgetEnabled = false
    var insiderSmartRecommendationShowcaseWidgetEnabled = false
    var insiderSmartRecommendationProductGalleryWidgetEnabled = false
    var visilabsEnabled = false

    /** Forgets the signed-in customer; the country, language, currency and app markers stay. */
    fun clearCustomerInformations() {
        // The keys are the property names that Share stores under. Renaming a property without
        // changing its string here would leave its value behind after sign-out. basketId is
        // cleared even though it sits among the app markers; country, language, currency, deviceId
        // and the FCM token stay.
        Share.remove(
            "customerId", "customerName", "customerEmail", "customerGender", "customerPhoneNumber", "customerPicUrl",
            "customerBirthDay", "customerHash", "customerHashEndTime", "customerFacebookId", "customerGoogleId",
            "mobileToken", "isLoginFacebook", "isLoginGoogle", "kvkkApproved", "kvkkCustomerLastApproval",
            "deliveryAddressId", "invoiceAddressId", "willShowWelcomeMessage", "basketId"
        )
    }

    /**
     * Only the stored values are cleared; the Google sign-out and the LoginStatusChanged event
     * come from clearCustomerAccount.
     */
    fun logout() = clearCustomerInformations()
}
