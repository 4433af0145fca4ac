/*
 * App-wide request parameters and screen state, and the tag positions that the settings of
 * mobile/init give for product lists and details.
 */
package com.velvania.shopper

import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.localeValue

object Config {

    /**
     * These screen flags live only in this object. Unlike the Share-backed values of
     * CustomerValues, they go back to these starting values whenever the process starts again.
     */
    var lastSelectedNavigationItemId = R.id.home
    var showUpdateChecker = true
    var willControlVersion = false
    var unreadNotificationCount = 0
    var addressFieldsFetched = false
    var showDeliveryTimeCardView = true

    /** A new map on every read, so callers can add their own parameters to it. */
    @get:JvmName("defaultParamsValue")
    val defaultParams: HashMap<String, Any> get() = getDefaultParams()

    /**
     * Each call reads CustomerValues afresh, so a new token, language or currency reaches the next
     * request; only Platform is fixed. The property above carries its own JVM name because its
     * getter would otherwise have the same signature, getDefaultParams(), as this function.
     */
    fun getDefaultParams(): HashMap<String, Any> = hashMapOf(
        "token" to CustomerValues.token,
        "Lang" to CustomerValues.appLanguage,
        "Currency" to CustomerValues.appCurrency,
        "Country" to CustomerValues.countryGeoCode,
        "CustomerId" to CustomerValues.customerId,
        "CustomerHash" to CustomerValues.customerHash,
        "Platform" to "android"
    )

    /**
     * The key is matched against the language ids without regard to case, and the first match
     * wins. With no match, or while the list is still empty, the key comes back unchanged, so en
     * stays en.
     */
    fun getLanguageDisplayNameByKey(key: String): String =
        InitConstants.itemsLanguages.firstOrNull { it.id.equals(key, ignoreCase = true) }?.name ?: key

    /**
     * The match is exact and case-sensitive. A null setting, from a tag that is not loaded or a
     * field that is absent, gives hide, and so does a name that no constant has.
     */
    private fun position(value: String?): TagPosition =
        TagPosition.values().firstOrNull { it.name == value } ?: TagPosition.hide

    /**
     * Each function reads one tag's setting through position; favourite is the only tag read here
     * for its detail position as well as its list position.
     */
    fun favoriteTagListPosition() = position(InitConstants.favoriteTagData?.positionList)
    fun favoriteTagDetailPosition() = position(InitConstants.favoriteTagData?.positionDetail)
    fun newTagListPosition() = position(InitConstants.newTagData?.positionList)
    fun stockTagListPosition() = position(InitConstants.stockTagData?.positionList)
    fun stockOutTagListPosition() = position(InitConstants.stockOutTagData?.positionList)
    fun s1TagListPosition() = position(InitConstants.s1TagData?.positionList)
    fun s2TagListPosition() = position(InitConstants.s2TagData?.positionList)
    fun s3TagListPosition() = position(InitConstants.s3TagData?.positionList)
    fun s4TagListPosition() = position(InitConstants.s4TagData?.positionList)
    fun opportunityTagListPosition() = position(InitConstants.opportunityTagData?.positionList)
    fun freeShippingTagListPosition() = position(InitConstants.freeShippingTagData?.positionList)
    fun relatedProductsTagListPosition() = position(InitConstants.relatedProductsTagData?.positionList)

    /**
     * A missing tag, translation or text gives an empty string.
     */
    fun stockOutTagTranslation(): String = InitConstants.stockOutTagData?.translation?.localeValue?.text ?: ""
}
