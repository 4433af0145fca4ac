/*
 * The Insider delegate the app sets at start: it hands each event InsiderAnalyticFunctions
 * forwards on to the Insider SDK (a stand-in here, see stubs/android/com/useinsider) as a tagged
 * event with the event's values, and reads smart recommendations from it.
 */
package com.velvania.shopper.analytic.insider

import com.google.gson.Gson
import com.useinsider.insider.Insider
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions.InsiderProductAnalyticData
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions.InsiderUserAnalyticData
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions.ProductObjectData
import com.velvania.shopper.analytic.insider.InsiderAnalyticFunctions.ProductSharedData
import com.velvania.shopper.model.data.Data
import org.json.JSONObject

/**
 * Each override turns its arguments into one Insider tagEvent call: a fixed snake_case event name
 * plus a map of named values, so renaming a key here changes what the SDK receives.
 * getSmartRecommendation is the only method that reads from the SDK instead of tagging.
 */
class InsiderDelegate : InsiderAnalyticFunctions.Delegate {

    /**
     * Spreads the pairs into a map with mapOf, which keeps their order and lets a later pair with
     * the same key replace an earlier one. With no pairs the event is sent with an empty map.
     * Example: tag("search", "keyword" to "dress") sends tagEvent("search", {keyword=dress}). Null
     * values are passed through as they are.
     */
    private fun tag(name: String, vararg values: Pair<String, Any?>) = Insider.Instance.tagEvent(name, mapOf(*values))

    /**
     * Returns the seven product keys in a fixed order as an array, so callers can spread them with
     * * into tag or into mapOf. The cart, purchase and product detail events all use this set.
     */
    private fun InsiderProductAnalyticData.values() = arrayOf(
        "product_id" to productID, "name" to name, "taxonomy" to taxonomy, "image_url" to imageURL,
        "price" to price, "currency" to currency, "quantity" to quantity
    )

    override fun getSmartRecommendation(recommendationId: Int, locale: String, currency: String, completion: (List<Data>) -> Unit) {
        Insider.Instance.getSmartRecommendation(recommendationId, locale, currency) { answer ->
            val products = answer.optJSONArray("data")?.toString() ?: "[]"
            // Gson maps each array element onto Data by field name, and the completion runs inside
            // the SDK's callback.
            completion(Gson().fromJson(products, Array<Data>::class.java).toList())
        }
    }

    /**
     * Adding and removing a favourite send the same key set, except that only adding carries the
     * price.
     */
    override fun addToFavorite(productID: String, productName: String, productSize: String, categoryId: String, categoryName: String, price: Double) =
        tag("add_to_favorite", "product_id" to productID, "name" to productName, "size" to productSize, "category_id" to categoryId, "category_name" to categoryName, "price" to price)

    override fun removeFromFavorite(productID: String, productName: String, productSize: String, categoryId: String, categoryName: String) =
        tag("remove_from_favorite", "product_id" to productID, "name" to productName, "size" to productSize, "category_id" to categoryId, "category_name" to categoryName)

    override fun bannerClick(bannerName: String, bannerId: String) = tag("banner_click", "name" to bannerName, "id" to bannerId)

    override fun cartCleared() = tag("cart_cleared")

    override fun categoryVisited(categoryId: String, categoryName: String) = tag("category_visited", "id" to categoryId, "name" to categoryName)

    override fun subCategoryVisited(subCategoryId: String, subCategoryName: String) = tag("sub_category_visited", "id" to subCategoryId, "name" to subCategoryName)

    override fun clickedWhatsApp() = tag("clicked_whatsapp")

    override fun commentOnProduct(productName: String, productID: String, commentRate: Double, commentOnProduct: Boolean) =
        tag("comment_on_product", "name" to productName, "product_id" to productID, "rate" to commentRate, "commented" to commentOnProduct)

    override fun couponUsed(couponCode: String) = tag("coupon_used", "code" to couponCode)

    override fun currency(data: String) = tag("currency", "currency" to data)

    override fun email() = tag("email")

    override fun facebookId() = tag("facebook_id")

    override fun favoritesPageVisited() = tag("favorites_page_visited")

    /**
     * Sends only the seven product keys from values(), the same set that visitProductDetailPage
     * sends.
     */
    override fun itemAddedToCart(data: InsiderProductAnalyticData) = tag("item_added_to_cart", *data.values())

    override fun itemRemovedFromCart(productID: String) = tag("item_removed_from_cart", "product_id" to productID)

    /**
     * Sale id and payment type come first, then the product keys. None of the names overlap, so no
     * value is replaced in the map.
     */
    override fun itemPurchased(saleId: String, data: InsiderProductAnalyticData, paymentType: String) =
        tag("item_purchased", "sale_id" to saleId, "payment_type" to paymentType, *data.values())

    override fun logout() = tag("logout")

    override fun name(nameText: String) = tag("name", "name" to nameText)

    override fun surname(surnameText: String) = tag("surname", "surname" to surnameText)

    /**
     * The total price is taken as an Int, so the event carries a whole number.
     */
    override fun orderStart(totalPrice: Int) = tag("order_start", "total_price" to totalPrice)

    override fun priceAlertButtonClick(productID: String, periodValidity: Double, alarmPrice: Double, buttonClick: Boolean) =
        tag("price_alert_button_click", "product_id" to productID, "period_validity" to periodValidity, "alarm_price" to alarmPrice, "button_click" to buttonClick)

    /**
     * The set-prefixed fields go out under plain keys: for example, setSalePrice is sent as
     * "sale_price" and setInStock as "in_stock".
     */
    override fun productObject(productObjectData: ProductObjectData) = with(productObjectData) {
        tag("product_object", "id" to id, "name" to name, "image_url" to imageUrl, "price" to price, "currency" to currency,
            "color" to color, "size" to setSize, "sale_price" to setSalePrice, "quantity" to setQuantity, "in_stock" to setInStock)
    }

    override fun productShared(productShared: ProductSharedData) = with(productShared) {
        tag("product_shared", "name" to productName, "product_id" to productId, "category_name" to categoryName, "price" to productPrice)
    }

    override fun register(isLogin: Boolean) = tag("register", "is_login" to isLogin)

    override fun registrationStarted(registrationStarted: Boolean) = tag("registration_started", "started" to registrationStarted)

    override fun registrationCompleted(email: String, name: String, surname: String, registrationCompleted: Boolean) =
        tag("registration_completed", "email" to email, "name" to name, "surname" to surname, "completed" to registrationCompleted)

    override fun search(keyword: String) = tag("search", "keyword" to keyword)

    /**
     * pushOpIn and locationOpIn are sent under the keys push_opt_in and location_opt_in.
     */
    override fun setUserIdentifiers(data: InsiderUserAnalyticData) = with(data) {
        tag("user_identifiers", "phone_number" to phoneNumber, "gender" to gender, "push_opt_in" to pushOpIn,
            "location_opt_in" to locationOpIn, "province" to province, "district" to district)
    }

    override fun signUp() = tag("sign_up")

    override fun signUpConfirmation(signUpConfirmation: Boolean) = tag("sign_up_confirmation", "confirmed" to signUpConfirmation)

    /**
     * The deeplink payload is sent as its JSON text under a single key, not as separate values.
     */
    override fun startAppWithInsiderDeeplink(data: JSONObject) = tag("start_app_with_deeplink", "data" to data.toString())

    override fun userInformation(email: String, phoneNumber: String, userId: String) =
        tag("user_information", "email" to email, "phone_number" to phoneNumber, "user_id" to userId)

    /**
     * Like email and facebookId, this sends only the event name with an empty map; no identifier
     * value is attached here.
     */
    override fun uuid() = tag("uuid")

    /**
     * Each cart item becomes its own map of the seven product keys, and these maps form a list
     * under "products". An empty cart sends an empty list alongside the shipping cost and total.
     */
    override fun visitCartPage(data: ArrayList<InsiderProductAnalyticData>, shippingCost: Double, cartTotalPrice: Double) =
        tag("visit_cart_page", "products" to data.map { mapOf(*it.values()) }, "shipping_cost" to shippingCost, "total_price" to cartTotalPrice)

    override fun visitCategoryPage() = tag("visit_category_page")

    override fun visitHomePage() = tag("visit_home_page")

    override fun visitListingPage(taxonomy: String) = tag("visit_listing_page", "taxonomy" to taxonomy)

    override fun visitProductDetailPage(data: InsiderProductAnalyticData) = tag("visit_product_detail_page", *data.values())
}
