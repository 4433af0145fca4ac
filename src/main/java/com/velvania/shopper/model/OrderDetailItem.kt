package com.velvania.shopper.model

import com.google.gson.Gson
import java.io.Serializable

/** One line of an order: the product, its variant (subProductId), count, unit price and personalisation. */
data class OrderDetailItem(
    val productId: String? = null,
    val subProductId: String? = null,
    val productName: String? = null,
    val variantName: String? = null,
    val quantity: Double? = null,
    val price: Double? = null,
    val personalization: Personalization? = null
) : Serializable {
    /** The line's personalisation fields; its text is their JSON array, as an add-to-cart request carries them. */
    class Personalization : ArrayList<PersonalizationItem>() {
        override fun toString(): String = Gson().toJson(this)
    }
}
