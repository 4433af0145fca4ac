/*
 * Where the user came from, as the analytics events and the screens pass it on ("previous_page").
 */
package com.velvania.shopper.analytic

object PreviousPage {
    const val cart = "cart"
    const val categories = "categories"
    const val deepLink = "deepLink"
    const val favorites = "favorites"
    const val googleSearch = "googleSearch"
    const val inApp = "inApp"
    const val inAppMessaging = "inAppMessaging"
    const val index = "index"
    const val myAddress = "myAddress"
    const val productList = "productList"
    const val search = "search"
    const val searchList = "searchList"
}
