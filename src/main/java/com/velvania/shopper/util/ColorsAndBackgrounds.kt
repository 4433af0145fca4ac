/*
 * The app's colours. mobile/init sends them as "#rrggbb" text; InitSettings turns each into a colour
 * int through addSharp(value) before storing it, so every screen reads an int. The drawables and
 * colour lists the screens use are built from these colours on each read, so no two views share one.
 */
package com.velvania.shopper.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Every colour is a mutable property holding its built-in default until the settings overwrite it,
 * so code that reads early gets the defaults.
 */
object ColorsAndBackgrounds {

    /**
     * The hex literals exceed the Int range and are Longs; toInt keeps the low 32 bits, so
     * 0xFFFFFFFF becomes -1, which Android reads as opaque white. The leading FF is full alpha.
     */
    private const val MAIN = 0xFF1565C0.toInt()
    private const val WHITE = 0xFFFFFFFF.toInt()
    private const val TEXT = 0xFF212121.toInt()
    private const val GREY = 0xFF9E9E9E.toInt()
    private const val RED = 0xFFE53935.toInt()
    private const val GREEN = 0xFF43A047.toInt()
    private const val ORANGE = 0xFFFFA000.toInt()

    var accountBackgroundColor = WHITE
    var accountFrameColor = GREY
    var accountMenuBackColor = TEXT
    var accountMenuBackgroundColor = WHITE
    var accountMenuTextColor = TEXT
    var accountTextFrameColor = TEXT
    var actionBarButtonColor = TEXT
    var actionBarColor = WHITE
    /**
     * appMainColor also sets the border of drawBorderForVariantWithAppMainColor and the tint of
     * favourite hearts in DataBindingAdatpers.
     */
    var appMainColor = MAIN
    var bottomBarBackgroundColor = WHITE
    var bottomBarButtonSelectedColor = MAIN
    var bottomBarButtonUnselectedColor = GREY
    var cartBuyButtonColor = MAIN
    var cartCampaignColor = MAIN
    var cartUseCouponColor = MAIN
    var categoryScreenBackgroundColor = WHITE
    var categoryScreenSeparatorColor = GREY
    var categoryScreenTextColor = TEXT
    var commentStarColor = ORANGE
    var commentTitleColor = TEXT
    var commonDiscountRateColor = RED
    var commonFreeShippingTagBackgroundColor = GREEN
    var commonFreeShippingTagTextColor = WHITE
    var commonNewTagAndBackgroundColor = GREEN
    var commonOpportunityTagBackgroundColor = RED
    var commonOpportunityTagTextColor = WHITE
    var commonS1TagColor = GREY
    var commonS2TagColor = GREY
    var commonS3TagColor = GREY
    var commonS4TagColor = GREY
    var commonSoldOutColor = RED
    var commonStockTagColor = GREEN
    var detailAddtoCartColor = MAIN
    var detailDiscountRateColor = RED
    var detailVariantBackgroundColor = WHITE
    var detailVariantSelectColor = MAIN
    var detailVariantTextColor = TEXT
    /**
     * The two social-login colours start from their own literals, not from the shared constants.
     */
    var facebookLoginButtonBackgroundColor = 0xFF3B5998.toInt()
    var filterButtonColor = MAIN
    var filterButtonTextColor = WHITE
    var goToCartTextColor = WHITE
    var googleLoginButtonBackgroundColor = 0xFFDB4437.toInt()
    var imageIndicatorColor = MAIN
    var indexBackgroundColor = WHITE
    var indexBalloonTextColor = WHITE
    var indexListBackgroundColor = WHITE
    var indexListIconColor = TEXT
    var indexListTextColor = TEXT
    var indexListTitleColor = TEXT
    var indexTitleColor = TEXT
    var listAddToCartColor = MAIN
    var listAddToCartTextColor = WHITE
    var listChangeDisplayColor = TEXT
    var listFilterColor = TEXT
    var loginButtonBackgroundColor = MAIN
    var socialMediaBackgroundColor = WHITE
    var specialDiscountInTheCartBackgroundColor = WHITE
    var specialDiscountInTheCartBorderColor = MAIN
    var textFieldBackgroundColor = WHITE
    var textFieldTextColor = TEXT

    /** The filter opacity as sent ("0.5"), not a colour. */
    var filterAlpha: String? = ""

    /**
     * Corner radius and stroke width are in pixels, not dp, so the same 8 and 2 look smaller on
     * denser screens; the border is drawn only when a stroke colour is passed.
     */
    private fun rounded(fill: Int, stroke: Int? = null, radius: Float = 8f): Drawable = GradientDrawable().apply {
        cornerRadius = radius
        setColor(fill)
        stroke?.let { setStroke(2, it) }
    }

    /**
     * The colour is read when the getter runs, so a drawable taken before the settings arrive
     * keeps the default colour.
     */
    val mainColorButtonBackground: Drawable get() = rounded(appMainColor)
    val cartBuyButtonBackground: Drawable get() = rounded(cartBuyButtonColor)
    val commonDiscountBackground: Drawable get() = rounded(commonDiscountRateColor)
    val detailDiscountActiveBackground: Drawable get() = rounded(detailDiscountRateColor)
    val commonInStockBackground: Drawable get() = rounded(commonStockTagColor)
    val commonStockOutBackground: Drawable get() = rounded(commonSoldOutColor)
    /**
     * The three variant borders share a fill and differ only in stroke: the main colour, the GREY
     * constant, or a fixed light grey.
     */
    val drawBorderForVariantWithAppMainColor: Drawable get() = rounded(detailVariantBackgroundColor, appMainColor)
    val drawBorderForActiveVariant: Drawable get() = rounded(detailVariantBackgroundColor, GREY)
    val drawBorderForPassiveVariant: Drawable get() = rounded(detailVariantBackgroundColor, 0xFFE0E0E0.toInt())

    /**
     * valueOf gives one colour for every state, so the checkbox tint does not change when checked.
     */
    val cartCampaignCheckboxBackground: ColorStateList get() = ColorStateList.valueOf(cartCampaignColor)
    /**
     * Android takes the first state set that matches; the empty set matches anything, so it must
     * stay last or the selected colour would never show.
     */
    val bottomBarItemIconTintList: ColorStateList
        get() = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(bottomBarButtonSelectedColor, bottomBarButtonUnselectedColor)
        )
}
