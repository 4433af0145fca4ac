/*
 * Small app-wide holders: settings of mobile/init that only a few screens read, and timing.
 */
package com.velvania.shopper.util

/** Products that have an augmented-reality model. */
object AugmentedReality {
    var productIds: List<String> = emptyList()
}

/** The typeface weight the category tree is drawn with ("regular", "medium", "bold"). */
object TypeFaceSettings {
    var categoryTree = "regular"
}

/** How each section of the product detail is shown ("clickable", "open", "hide"). */
object ProductDetailOptions {

    enum class detailOptions { Comment, Description, Installment, Technicial }

    private val options = HashMap<detailOptions, String>()

    fun setProductDetailOption(option: detailOptions, value: String) {
        options[option] = value
    }
}

object MyAnimationHelper {
    const val mShortAnimationDuration = 200L
}

object Time {
    val currentTime: Long get() = System.currentTimeMillis()
}
