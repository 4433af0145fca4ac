/*
 * Forwards the app's analytics and recommendation events to one replaceable Delegate. Each public
 * function on the object starts its own coroutine on Dispatchers.IO and calls the Delegate method
 * of the same name, passing its arguments on. The function returns to the caller before that call
 * happens. When no delegate is set, every event is dropped without a trace. The Delegate interface
 * gives most methods a default body that only writes a Timber log line, so an implementation
 * overrides just the events it cares about. The nested data classes are the payloads that some of
 * these events carry.
 */
package com.velvania.shopper.analytic.insider

import com.velvania.shopper.model.data.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

/**
 * Being a Kotlin object, there is exactly one instance per process, so the delegate slot and every
 * event entry point are shared by all callers in the app.
 */
object InsiderAnalyticFunctions {

    /**
     * Every member except getSmartRecommendation has a default body that only logs a fixed info
     * message and ignores its arguments. An implementer must write getSmartRecommendation and may
     * leave any other event alone. An event that is not overridden only produces that log line and
     * raises no error.
     */
    interface Delegate {
        /**
         * Once an override exists, the default log line no longer appears, so a missing log entry
         * means the event reached a real handler.
         */
        fun addToFavorite(
            productID: String,
            productName: String,
            productSize: String,
            categoryId: String,
            categoryName: String,
            price: Double
        ) {
            Timber.i("addToFavorite delegate not overriding")
        }

        fun bannerClick(
            bannerName: String,
            bannerId: String
        ) {
            Timber.i("bannerClick delegate not overriding")
        }

        fun cartCleared() {
            Timber.i("cart cleared delegate not overriding")
        }

        fun categoryVisited(
            categoryId: String,
            categoryName: String
        ) {
            Timber.i("categoryVisited delegate not overriding")
        }

        fun clickedWhatsApp() {
            Timber.i("clickedWhatsApp delegate not overriding")
        }

        fun commentOnProduct(
            productName: String,
            productID: String,
            commentRate: Double,
            commentOnProduct: Boolean
        ) {
            Timber.i("commentOnProduct delegate not overriding")
        }

        fun couponUsed(
            couponCode: String
        ) {
            Timber.i("couponUsed delegate not overriding")
        }

        fun currency(
            data: String
        ) {
            Timber.i("currency delegate not overriding")
        }

        fun email() {
            Timber.i("email delegate not overriding")
        }

        fun facebookId() {
            Timber.i("facebookId delegate not overriding")
        }

        fun favoritesPageVisited() {
            Timber.i("favoritesPageVisited delegate not overriding")
        }

        /**
         * This is the one abstract member, so any Delegate has to implement it. Results come back
         * only through completion, whenever and on whatever thread the implementation chooses to
         * call it. The facade calls this method from an IO-dispatcher coroutine and never switches
         * back to the main thread.
         */
        fun getSmartRecommendation(
            recommendationId: Int,
            locale: String,
            currency: String,
            completion: (List<Data>) -> Unit
        )

        fun itemAddedToCart(
            data: InsiderProductAnalyticData
        ) {
            Timber.i("item added to cart delegate not overriding")
        }

        fun itemPurchased(
            saleId: String,
            data: InsiderProductAnalyticData,
            paymentType: String
        ) {
            Timber.i("itemPurchased delegate not overriding")
        }

        fun itemRemovedFromCart(
            productID: String
        ) {
            Timber.i("item removed from cart delegate not overriding")
        }

        fun logout() {
            Timber.i("logout delegate not overriding")
        }

        fun name(
            nameText: String
        ) {
            Timber.i("name delegate not overriding")
        }

        fun orderStart(
            totalPrice: Int
        ) {
            Timber.i("orderStart delegate not overriding")
        }

        fun priceAlertButtonClick(
            productID: String,
            periodValidity: Double,
            alarmPrice: Double,
            buttonClick: Boolean
        ) {
            Timber.i("priceAlertButtonClick delegate not overriding")
        }

        fun productObject(
            productObjectData: ProductObjectData
        ) {
            Timber.i("productObject overriding")
        }

        fun productShared(
            productShared: ProductSharedData
        ) {
            Timber.i("productShared delegate not overriding")
        }

        fun register(
            isLogin: Boolean
        ) {
            Timber.i("register delegate not overriding")
        }

        fun registrationCompleted(
            email: String,
            name: String,
            surname: String,
            registrationCompleted: Boolean
        ) {
            Timber.i("registrationCompleted delegate not overriding")
        }

        fun registrationStarted(
            registrationStarted: Boolean
        ) {
            Timber.i("registrationStarted delegate not overriding")
        }

        fun removeFromFavorite(
            productID: String,
            productName: String,
            productSize: String,
            categoryId: String,
            categoryName: String
        ) {
            Timber.i("removeFromFavorite delegate not overriding")
        }

        fun search(
            keyword: String
        ) {
            Timber.i("search delegate not overriding")
        }

        fun setUserIdentifiers(
            data: InsiderUserAnalyticData
        ) {
            Timber.i("userEvent delegate not overriding")
        }

        fun signUp() {
            Timber.i("signUp delegate not overriding")
        }

        fun signUpConfirmation(
            signUpConfirmation: Boolean
        ) {
            Timber.i("signUpConfirmation delegate not overriding")
        }

        fun startAppWithInsiderDeeplink(
            data: JSONObject
        ) {
            Timber.i("startAppWithInsiderDeeplink delegate not overriding")
        }

        fun subCategoryVisited(
            subCategoryId: String,
            subCategoryName: String
        ) {
            Timber.i("subCategoryVisited delegate not overriding")
        }

        fun surname(
            surnameText: String
        ) {
            Timber.i("surname delegate not overriding")
        }

        fun userInformation(
            email: String,
            phoneNumber: String,
            userId: String
        ) {
            // This is the only default body that puts its arguments into the log message; all the
            // other defaults log a constant string.
            Timber.i("$email, $phoneNumber, $userId userInformation delegate not overriding")
        }

        fun uuid() {
            Timber.i("uuid delegate not overriding")
        }

        /**
         * The list and both totals arrive exactly as the caller passed them. Nothing here computes
         * cartTotalPrice or shippingCost, so they need not match the item prices in data.
         */
        fun visitCartPage(
            data: ArrayList<InsiderProductAnalyticData>,
            shippingCost: Double,
            cartTotalPrice: Double
        ) {
            Timber.i("visitCartPage delegate not overriding")
        }

        fun visitCategoryPage() {
            Timber.i("visitCategoryPage delegate not overriding")
        }

        fun visitHomePage() {
            Timber.i("visitHomePage delegate not overriding")
        }

        fun visitListingPage(
            taxonomy: String
        ) {
            Timber.i("visitListingPage delegate not overriding")
        }

        fun visitProductDetailPage(
            data: InsiderProductAnalyticData
        ) {
            Timber.i("visitProductDetailPage delegate not overriding")
        }
    }

    /**
     * This is the single global target for every event. It is read inside each launched coroutine,
     * not when the public function is called. An event is delivered only if a delegate is set at
     * the moment the coroutine runs; setting or clearing it in between changes the outcome. Events
     * sent while it is null are not queued, so a delegate installed later never sees them.
     */
    var delegate: Delegate? = null

    /**
     * Each call builds a fresh CoroutineScope with no parent job, so the launched work is tied to
     * no lifecycle and the caller cannot cancel or await it. The function returns at once. An
     * exception thrown by the delegate is not caught in this object.
     */
    fun addToFavorite(
        productID: String,
        productName: String,
        productSize: String,
        categoryId: String,
        categoryName: String,
        price: Double
    ) {
        // Every event launches its own coroutine on the IO thread pool. Two calls made back to
        // back, such as addToFavorite followed by removeFromFavorite, can therefore reach the
        // delegate in either order or at the same time.
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.addToFavorite(
                productID = productID,
                productName = productName,
                productSize = productSize,
                categoryId = categoryId,
                categoryName = categoryName,
                price = price
            )
        }
    }

    fun bannerClick(
        bannerName: String,
        bannerId: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.bannerClick(
                bannerName = bannerName,
                bannerId = bannerId
            )
        }
    }

    fun cartCleared() {
        // This is the same launch-and-forward pattern written on one line. It has no payload, so
        // the delegate only learns that the event happened.
        CoroutineScope(Dispatchers.IO).launch { delegate?.cartCleared() }
    }

    fun categoryVisited(
        categoryId: String,
        categoryName: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.categoryVisited(
                categoryId = categoryId,
                categoryName = categoryName
            )
        }
    }

    fun clickedWhatsApp() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.clickedWhatsApp()
        }
    }

    fun commentOnProduct(
        productName: String,
        productID: String,
        commentRate: Double,
        commentOnProduct: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.commentOnProduct(
                productName = productName,
                productID = productID,
                commentRate = commentRate,
                commentOnProduct = commentOnProduct
            )
        }
    }

    fun couponUsed(
        couponCode: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.couponUsed(
                couponCode = couponCode
            )
        }
    }

    fun currency(
        data: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.currency(
                data = data
            )
        }
    }

    /**
     * email, facebookId and uuid take no arguments. Any value the delegate reports for them has to
     * come from the delegate's own state.
     */
    fun email() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.email()
        }
    }

    fun facebookId() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.facebookId()
        }
    }

    fun favoritesPageVisited() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.favoritesPageVisited()
        }
    }

    /**
     * The caller gets no return value; its only result is the completion callback. If delegate is
     * null when the coroutine runs, completion is never invoked, so a caller waiting on it (for
     * example, showing a loading state) gets no answer and no error.
     */
    fun getSmartRecommendation(
        recommendationId: Int,
        locale: String,
        currency: String,
        completion: (List<Data>) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.getSmartRecommendation(
                recommendationId = recommendationId,
                locale = locale,
                currency = currency,
                completion = completion
            )
        }
    }

    /**
     * The product payload object is handed over by reference. Its fields are vals, so the delegate
     * sees the values as they were at construction.
     */
    fun itemAddedToCart(
        data: InsiderProductAnalyticData
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.itemAddedToCart(
                data = data
            )
        }
    }

    /**
     * One call reports one product payload together with saleId and paymentType. An order with
     * several products needs one call per product, each with the same saleId.
     */
    fun itemPurchased(
        saleId: String,
        data: InsiderProductAnalyticData,
        paymentType: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.itemPurchased(
                saleId = saleId,
                data = data,
                paymentType = paymentType
            )
        }
    }

    fun itemRemovedFromCart(
        productID: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.itemRemovedFromCart(
                productID = productID
            )
        }
    }

    /**
     * This only forwards the event. Nothing in this object clears delegate or any other state on
     * logout.
     */
    fun logout() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.logout()
        }
    }

    fun name(
        nameText: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.name(
                nameText = nameText
            )
        }
    }

    /**
     * totalPrice is an Int here, while every other price in this file is a Double. It is forwarded
     * as an Int, so a caller with fractional prices must convert before calling.
     */
    fun orderStart(
        totalPrice: Int
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.orderStart(
                totalPrice = totalPrice
            )
        }
    }

    fun priceAlertButtonClick(
        productID: String,
        periodValidity: Double,
        alarmPrice: Double,
        buttonClick: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.priceAlertButtonClick(
                productID = productID,
                periodValidity = periodValidity,
                alarmPrice = alarmPrice,
                buttonClick = buttonClick
            )
        }
    }


    fun productObject(
        productObjectData: ProductObjectData
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.productObject(
                productObjectData = productObjectData
            )
        }
    }

    /**
     * The parameter and its type share the name productShared. The whole ProductSharedData object
     * is passed on unchanged.
     */
    fun productShared(
        productShared: ProductSharedData
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.productShared(
                productShared = productShared
            )
        }
    }

    fun register(
        isLogin: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.register(
                isLogin = isLogin
            )
        }
    }

    fun registrationCompleted(
        email: String,
        name: String,
        surname: String,
        registrationCompleted: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.registrationCompleted(
                email = email,
                name = name,
                surname = surname,
                registrationCompleted = registrationCompleted
            )
        }
    }

    fun registrationStarted(
        registrationStarted: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.registrationStarted(
                registrationStarted = registrationStarted
            )
        }
    }

    fun removeFromFavorite(
        productID: String,
        productName: String,
        productSize: String,
        categoryId: String,
        categoryName: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.removeFromFavorite(
                productID = productID,
                productName = productName,
                productSize = productSize,
                categoryId = categoryId,
                categoryName = categoryName
            )
        }
    }

    fun search(
        keyword: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.search(
                keyword = keyword
            )
        }
    }

    /**
     * The whole InsiderUserAnalyticData object is forwarded. Any field the caller left out carries
     * that class's default, such as pushOpIn = true, to the delegate.
     */
    fun setUserIdentifiers(
        data: InsiderUserAnalyticData
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.setUserIdentifiers(
                data = data
            )
        }
    }

    fun signUp() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.signUp()
        }
    }

    fun signUpConfirmation(
        signUpConfirmation: Boolean
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.signUpConfirmation(
                signUpConfirmation = signUpConfirmation
            )
        }
    }

    /**
     * The JSONObject is mutable and is read later on another thread, so the caller should not
     * change it after this call returns.
     */
    fun startAppWithInsiderDeeplink(
        data: JSONObject
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.startAppWithInsiderDeeplink(
                data = data
            )
        }
    }

    fun subCategoryVisited(
        subCategoryId: String,
        subCategoryName: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.subCategoryVisited(
                subCategoryId = subCategoryId,
                subCategoryName = subCategoryName
            )
        }
    }

    fun surname(
        surnameText: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.surname(
                surnameText = surnameText
            )
        }
    }

    /**
     * email, phoneNumber and userId are passed as separate strings here. setUserIdentifiers
     * carries phone data inside InsiderUserAnalyticData instead, so the two calls are independent
     * ways to report user details.
     */
    fun userInformation(
        email: String,
        phoneNumber: String,
        userId: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.userInformation(
                email = email,
                phoneNumber = phoneNumber,
                userId = userId
            )
        }
    }

    fun uuid() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.uuid()
        }
    }

    /**
     * The ArrayList is shared by reference with a coroutine that runs later on an IO thread.
     * Adding to it or clearing it after this call can change what the delegate receives.
     */
    fun visitCartPage(
        data: ArrayList<InsiderProductAnalyticData>,
        shippingCost: Double,
        cartTotalPrice: Double
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.visitCartPage(
                data = data,
                shippingCost = shippingCost,
                cartTotalPrice = cartTotalPrice
            )
        }
    }

    fun visitCategoryPage() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.visitCategoryPage()
        }
    }

    fun visitHomePage() {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.visitHomePage()
        }
    }

    /**
     * taxonomy is one free-form string; this object neither splits nor checks it.
     */
    fun visitListingPage(
        taxonomy: String
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.visitListingPage(
                taxonomy = taxonomy
            )
        }
    }

    /**
     * This uses the same payload type as itemAddedToCart. Its quantity is a Double, so a whole
     * count such as 1 arrives as 1.0.
     */
    fun visitProductDetailPage(
        data: InsiderProductAnalyticData
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            delegate?.visitProductDetailPage(
                data = data
            )
        }
    }


    /**
     * The three string fields default to empty strings. productPrice has no default, so every
     * construction must supply a price, e.g. ProductSharedData(productPrice = 49.9) leaves name,
     * id and category empty.
     */
    data class ProductSharedData(
        val productName: String = "",
        val productId: String = "",
        val categoryName: String = "",
        val productPrice: Double
    )

    // ürünün genel bilgilerini tutmak için kullanılacak
    data class InsiderProductAnalyticData(
        val productID: String,
        val name: String,
        val taxonomy: String,
        val imageURL: String,
        val price: Double,
        val currency: String,
        val quantity: Double,
    )

    /**
     * All sixteen fields are required and have no defaults. The set-prefixed names are plain
     * immutable vals, not setter methods. setInStock is stored separately from setStock and is
     * never derived from it, so a caller that passes setStock = 0 must set setInStock itself.
     */
    data class ProductObjectData(
        val id: String,
        val name: String,
        val imageUrl: String,
        val price: Double,
        val currency: String,
        val color: String,
        val voucherName: String,
        val setVoucherDiscount: Double,
        val setPromotionName: String,
        val setPromotionDiscount: Double,
        val setSize: String,
        val setSalePrice: Double,
        val setShippingCost: Double,
        val setQuantity: Int,
        val setStock: Int,
        val setInStock: Boolean
    )

    /**
     * Every field has a default, so InsiderUserAnalyticData() is valid. That empty form means an
     * empty phone and gender, push opted in, location opted out, and null province and district.
     * Province and district use null rather than an empty string to mean absent.
     */
    data class InsiderUserAnalyticData(
        val phoneNumber: String = "",
        val gender: String = "",
        val pushOpIn: Boolean = true,
        val locationOpIn: Boolean = false,
        val province: String? = null,
        val district: String? = null,
    )
}
