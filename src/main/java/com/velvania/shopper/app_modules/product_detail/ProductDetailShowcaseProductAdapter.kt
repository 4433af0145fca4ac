/*
 * Lays out related products as fixed-width cards in a RecyclerView, each showing a photo, title,
 * sale price, optional struck-through original price and discount badge, and calling openProduct
 * when tapped. onCreateViewHolder sizes each new card and sets its photo shape from the first
 * item's image ratio, so every card shares one shape. bind fills in the prices. The adapter fields
 * priceSellD, priceNotDiscountedD and displayVat are overwritten on every bind, so they only hold
 * the values of the last item bound. maxHeight is shared by all holders: a layout listener raises
 * it to the tallest price block seen and stretches shorter blocks to match, so the price areas
 * line up across cards.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.ItemProductDetailShowcaseProductBinding
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.Toolkt
import com.velvania.shopper.util.getCatalogImageUrl
import com.velvania.shopper.util.getDp
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.setPriceText
import com.velvania.shopper.util.showNumeric1Price
import java.util.ArrayList

/**
 * column is how many cards should fit across the screen when isHorizontal is true.
 */
class ProductDetailShowcaseProductAdapter(val items: ArrayList<ProductItem>, val openProduct: (ProductItem) -> Unit, var column: Int = 2, var isHorizontal: Boolean = true) : RecyclerView.Adapter<ProductDetailShowcaseProductAdapter.ViewHolder>() {
    private val TAG = ProductDetailShowcaseProductAdapter::class.java.simpleName
    /**
     * Tallest price container height seen so far, in pixels; it starts at 0 and only ever grows.
     */
    private var maxHeight = 0
    private var priceSellD = 0.0
    private var priceNotDiscountedD = 0.0
    private var displayVat = false

    override fun getItemCount() = items.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        Logger.d(TAG, "onDetachedFromRecyclerView:")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemProductDetailShowcaseProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        if(isHorizontal) {
            // With column 2 and 5 items, crFactor becomes 2.6, so each card is screen width / 2.6
            // and part of a third card shows. When the item count equals column, the cards exactly
            // fill the width.
            var crFactor = column.toDouble()
            if (items.size != column) {
                crFactor += 0.6
            }
            val width = (Toolkt.screenWidth / crFactor).toInt()

            val params = binding.productContainer.layoutParams
            params?.width = width
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            binding.productContainer.layoutParams = params
        }
        binding.discountPercent.background = ColorsAndBackgrounds.commonDiscountBackground

        binding.priceSell.setTextColor(ColorsAndBackgrounds.appMainColor)
        // A zero ratio would divide by zero in the dimension ratio below, so it falls back to 1.0.
        // Any ratio below InitConstants.minImageRatio is raised to that minimum.
        var ratio = items.firstOrNull()?.image_ratio ?: 1.0f
        if(ratio == 0f) ratio = 1.0f
        if (ratio < InitConstants.minImageRatio ?: 0f){
            ratio = InitConstants.minImageRatio ?: 0f
        }

        val layoutParams = binding.photo.layoutParams as ConstraintLayout.LayoutParams
        // "H," makes the height follow the width. A ratio of 0.5 gives "H,2.0", a photo half as
        // tall as wide; a ratio of 2.0 gives "H,0.5", twice as tall as wide.
        layoutParams.dimensionRatio = "H," + 1 / ratio

        return ViewHolder(binding)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Logger.d(TAG, "onViewDetachedFromWindow")
    }

    inner class ViewHolder(val binding: ItemProductDetailShowcaseProductBinding) : RecyclerView.ViewHolder(binding.root) {
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        fun bind(product: ProductItem?) {
            binding.apply {
                // When the credit-card discount is active, the price spans two lines, so the plain
                // typeface is used instead of semi-bold.
                if ((InitConstants.creditCardSpecialDiscount ?: 0.0) > 0.0){
                    binding.priceSell.typeface = Typeface.DEFAULT
                }else{
                    binding.priceSell.typeface = TypeFace.semiBold
                }

                // VAT is added to the sale price when the product's display_vat is "1" or the app
                // is VipBrands. A missing vat defaults to 1 in Tool.addVat.
                this@ProductDetailShowcaseProductAdapter.displayVat = (product?.display_vat ?: "") == "1" || ApplicationsManager.appConfig().appName == ApplicationsManager.AppName.VipBrands
                this@ProductDetailShowcaseProductAdapter.priceSellD = if (this@ProductDetailShowcaseProductAdapter.displayVat) Tool.addVat(product?.price_sell ?: 0.0, product?.vat
                        ?: 1) else product?.price_sell ?: 0.0

                // The original price goes through Tool.addVat only when displayVat is set, as the
                // sale price does.
                priceNotDiscountedD = if (this@ProductDetailShowcaseProductAdapter.displayVat) Tool.addVat(product?.price_not_discounted ?: 0.0, product?.vat
                        ?: 1) else product?.price_not_discounted ?: 0.0

                specialDiscountInTheCartt.setInitialScale(150)
                product?.let { product ->
                    showNumeric1Price(product, root.context, specialDiscountInTheCartt, specialDiscountInTheCartContainerr)
                }

                // The discount is shown only when is_discount_active is non-blank and not "0", and
                // is_display_discounted_active is not "0". A null product has a null flag, so it
                // takes the else branch.
                if(product?.is_discount_active != "0" && !product?.is_discount_active.isNullOrBlank() && product?.is_display_discounted_active != "0"){
                    if(InitConstants.hideDiscountPercentView == true){
                        discountPercent.visibility = View.GONE
                    }else{
                        discountPercent.visibility = View.VISIBLE
                        // The percent sign comes before the number, for example "%15".
                        discountPercent.text = "%" + (product?.discount_percent ?: "")
                    }

                    priceNotDiscounted.visibility = View.VISIBLE
                    setPriceText(priceNotDiscounted, priceNotDiscountedD, product?.target_currency ?: "", false)
                    priceNotDiscounted.paintFlags = priceNotDiscounted.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }else{
                    discountPercent.visibility = View.GONE
                    // INVISIBLE keeps the row's space in the layout, unlike GONE.
                    priceNotDiscounted.visibility = View.INVISIBLE
                }

                title.text = product?.title

                priceSell.textDirection = View.TEXT_DIRECTION_LTR
                // With priceSellD 100 and a discount of 10, ccPrice is 100 − 100·10/100 = 90. The
                // card shows "COD:" with 100 on the first line and a bold, coloured "CC" with 90
                // on the second.
                val conv = InitConstants.creditCardSpecialDiscount ?: 0.0
                if(conv > 0.0){
                    // The third argument, true && !displayVat, reduces to !displayVat.
                    val vat = preparePriceText(priceSellD, product?.target_currency ?: "", true
                            && !this@ProductDetailShowcaseProductAdapter.displayVat, root.context)

                    priceSell.maxLines = 2
                    priceNotDiscounted.visibility = View.GONE
                    val ccPrice = priceSellD - priceSellD * (InitConstants.creditCardSpecialDiscount ?: 0.0) / 100
                    val html = preparePriceText(ccPrice, product?.target_currency ?: "", false, root.context)

                    // The flags overload of Html.fromHtml exists from API 24 (N); older versions
                    // use the one-argument form.
                    priceSell.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<p>COD: " + vat + "<br>"
                            + "<font color='#e56b4e'><b>" + "CC\u00A0\u00A0 : " + html + "<b></font></p>", Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml("<p>COD: " + vat + "<br>"
                            + "<font color='#e56b4e'><b>" + "CC\u00A0\u00A0 : " + html + "<b></font></p>")
                    priceSell.textDirection = View.TEXT_DIRECTION_LTR
                }else {
                    setPriceText(priceSell, priceSellD, product?.target_currency ?: "", true
                            && !this@ProductDetailShowcaseProductAdapter.displayVat)
                }

                // The price block is hidden but keeps its space when the product is display-only.
                // It is also hidden when dealer mode or login-gated prices apply and no customer
                // is logged in, or when stock-gated prices apply and the product is out of stock.
                // A missing in_stock counts as in stock.
                priceContainer.visibility = if ((product?.is_display_product ?: "") == "1" || (((InitConstants.forceDealer ?: false) || (InitConstants.hidePricesIfNoLogin
                                ?: false)) && !CustomerValues.isLogin) || (((InitConstants.hidePricesIfNoStock
                                ?: false) && !(product?.in_stock ?: true)))) View.INVISIBLE else View.VISIBLE

                if (ApplicationsManager.isCurrentApp(ApplicationsManager.AppName.EAlkan)) photo.layoutParams?.height = getDp(200)

                // A null product yields an empty URL.
                val url = if (product == null) "" else getCatalogImageUrl(product) ?: ""
                photo.loadUrl(url)

                itemView.setOnClickListener {
                    product?.let { openProduct(it) }
                }

                // After layout, a price block taller than maxHeight records its height and rebinds
                // every item so the others can stretch. A shorter block is set to maxHeight and
                // kept anchored below the title. Equal heights do nothing, which ends the cycle.
                layoutListener?.let { priceContainer.viewTreeObserver.removeOnGlobalLayoutListener(it) }
                layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    val currentHeight = priceContainer.height
                    if (currentHeight > maxHeight) {
                        this@ProductDetailShowcaseProductAdapter.maxHeight = currentHeight
                        this@ProductDetailShowcaseProductAdapter.notifyItemRangeChanged(0, itemCount)
                    } else if (currentHeight < maxHeight) {
                        val params = priceContainer.layoutParams as ConstraintLayout.LayoutParams
                        params.height = maxHeight
                        params.topToBottom = title.id
                        priceContainer.layoutParams = params
                        productContainer.requestLayout()
                    }
                }
                priceContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }
}
