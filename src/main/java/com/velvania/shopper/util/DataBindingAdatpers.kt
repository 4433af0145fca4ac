/*
 * The product list's tag views styled from the settings of mobile/init: each tag shows its
 * translated text in its colours; lists of three or more columns get the smaller text.
 */
package com.velvania.shopper.util

import android.graphics.Color
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.velvania.shopper.InitConstants
import com.velvania.shopper.model.InitModel

object DataBindingAdatpers {

    /**
     * A null tag or a missing translation leaves the text empty yet still colours the view. Three
     * or more columns give 9sp and fewer give 11sp: column 2 gives 11sp, column 4 gives 9sp.
     */
    private fun TextView.tag(data: InitModel.Settings.Tags.Tag?, background: Int, textColor: Int, column: Int) {
        text = data?.translation?.localeValue?.text ?: ""
        setBackgroundColor(background)
        setTextColor(textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if (column >= 3) 9f else 11f)
    }

    @JvmStatic
    fun setNewTag(view: TextView, column: Int) =
        view.tag(InitConstants.newTagData, ColorsAndBackgrounds.commonNewTagAndBackgroundColor, Color.WHITE, column)

    /**
     * The four S tags all use white text; only the background colour from the settings differs.
     */
    @JvmStatic
    fun setS1Tag(view: TextView, column: Int) = view.tag(InitConstants.s1TagData, ColorsAndBackgrounds.commonS1TagColor, Color.WHITE, column)

    @JvmStatic
    fun setS2Tag(view: TextView, column: Int) = view.tag(InitConstants.s2TagData, ColorsAndBackgrounds.commonS2TagColor, Color.WHITE, column)

    @JvmStatic
    fun setS3Tag(view: TextView, column: Int) = view.tag(InitConstants.s3TagData, ColorsAndBackgrounds.commonS3TagColor, Color.WHITE, column)

    @JvmStatic
    fun setS4Tag(view: TextView, column: Int) = view.tag(InitConstants.s4TagData, ColorsAndBackgrounds.commonS4TagColor, Color.WHITE, column)

    @JvmStatic
    fun setOpportunityTag(textView: TextView, imageView: ImageView, column: Int) {
        textView.tag(InitConstants.opportunityTagData, ColorsAndBackgrounds.commonOpportunityTagBackgroundColor, ColorsAndBackgrounds.commonOpportunityTagTextColor, column)
        // The icon is tinted with the tag's background colour so it matches the label.
        imageView.setColorFilter(ColorsAndBackgrounds.commonOpportunityTagBackgroundColor)
    }

    @JvmStatic
    fun setFreeShippingTag(textView: TextView, imageView: ImageView, column: Int) {
        textView.tag(InitConstants.freeShippingTagData, ColorsAndBackgrounds.commonFreeShippingTagBackgroundColor, ColorsAndBackgrounds.commonFreeShippingTagTextColor, column)
        imageView.setColorFilter(ColorsAndBackgrounds.commonFreeShippingTagBackgroundColor)
    }

    /** The heart: filled in the main colour when the product is a favourite, an outline otherwise. */
    @JvmStatic
    fun setFavoriteTag(view: ImageView, column: Int, isFavorite: Boolean) {
        // The platform's on and off star drawables are used; the colour filter then recolours
        // them.
        view.setImageResource(if (isFavorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
        view.setColorFilter(if (isFavorite) ColorsAndBackgrounds.appMainColor else Color.GRAY)
        // The size is given in dp and converted with the screen density: at density 2.0, 28dp
        // becomes 56 pixels and 20dp becomes 40.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (column >= 3) 20f else 28f, view.resources.displayMetrics).toInt()
        // Layout params are null until the view has them, and then the size is left unchanged;
        // assigning them back makes the view lay out again.
        view.layoutParams?.let { it.width = size; it.height = size; view.layoutParams = it }
    }
}
