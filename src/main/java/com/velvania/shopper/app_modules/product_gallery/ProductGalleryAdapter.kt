/*
 * Binds each product of a vertical gallery list into a card. Each card holds an endlessly looping
 * image pager with a dot indicator, tags placed around the pager by configured positions, a rating
 * and comment count, a favorite toggle, prices with VAT and discount handling, and optional
 * add-to-cart and quantity controls. BaseQuickAdapter calls convert once per row, and convert
 * reads the row's images from pList at the same index as the product, so the two lists must stay
 * aligned. Text sizes come from the shared size object, which setColumn recomputes through
 * sizeSettings and convert also gives the image ratio. Quantity steps change the ProductItem
 * itself through countCalculate, and taps on the quantity are handed to the inputProductCount
 * callback.
 */
package com.velvania.shopper.app_modules.product_gallery

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.ApplicationsManager.AppName
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.favorite.AddFavoriteRepository
import com.velvania.shopper.app_modules.favorite.RemoveFavoriteRepository
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.model.ProductImageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.FavoriteData
import com.velvania.shopper.model.enum_.TagPosition
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.DataBindingAdatpers
import com.velvania.shopper.util.Helper
import com.velvania.shopper.util.Logger
import com.velvania.shopper.util.Tool
import com.velvania.shopper.util.changeProductPriceTextSize
import com.velvania.shopper.util.getDoubleFromString
import com.velvania.shopper.util.getMinOrderCountWithSettings
import com.velvania.shopper.util.getValueByKey
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.setPriceText
import com.velvania.shopper.util.showNumeric1Price
import com.velvania.shopper.util.spannableCustomization
import com.velvania.shopper.util.specialDiscountInTheCart
import com.velvania.shopper.util.toFixed
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show
import es.dmoral.toasty.Toasty
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * productList is both the adapter's data and the source of the first image ratio. pList holds one
 * image list per product at the matching index. showRelatedProducts receives the related product
 * ids and their count when the related products tag is tapped.
 */
class ProductGalleryAdapter(
    private val productList: ArrayList<ProductItem>,
    private val pList: ArrayList<List<ProductImageItem>>,
    private val showRelatedProducts: (relatedProductsIds: String?, relatedProductCount: String?) -> Unit
) : BaseQuickAdapter<ProductItem, BaseViewHolder>(
    R.layout.item_product_gallery_vertical, productList
) {

    /**
     * Log tag built from the class's simple name and used for every Logger call here.
     */
    private val TAG = ProductGalleryAdapter::class.java.simpleName
    /**
     * Returns the callback set through setInputProductCount, or null when none was set.
     */
    fun getInputProductCount(): ((ProductItem) -> Unit)? {
        return inputProductCount
    }

    /**
     * Changes the column count and recomputes the text sizes at once. Only rows bound afterwards
     * pick up the new sizes, since nothing here notifies the adapter. Columns other than 1, 2 or 3
     * keep the previous sizes.
     */
    fun setColumn(column: Int) {
        this.size.column = column
        sizeSettings()
    }

    /**
     * Stores the callback that convert wires to the quantity text; null makes tapping the quantity
     * do nothing.
     */
    fun setInputProductCount(inputProductCount: ((ProductItem) -> Unit)?) {
        this.inputProductCount = inputProductCount
    }

    /**
     * Invoked with the row's ProductItem when the quantity text is tapped.
     */
    private var inputProductCount: ((ProductItem) -> Unit)? = null
    /**
     * pagerAdapter, viewPager and dotIndicator hold the views of the row bound most recently.
     * convert overwrites them at the start of each bind, before setupViewPager uses them.
     */
    private var pagerAdapter: ImagePagerAdapter? = null
    private var viewPager: ViewPager2? = null
    private var dotIndicator: PageIndicatorView? = null
    /**
     * Set on every bind. It is true when the product's display_vat is "1" or the current app
     * config matches a fixed app name, and it decides whether the sell price includes VAT.
     */
    private var displayVat: Boolean = false
    /**
     * Both prices are recomputed in every convert call. priceSellD is also the fallback for the
     * free shipping check when no numeric1 price resolves.
     */
    private var priceSellD: Double = 0.0
    private var priceNotDiscountedD: Double = 0.0
    /**
     * Number of indicator dots chosen in setupViewPager, at most 3.
     */
    private var indicatorPiece = 3
    /**
     * Shared text sizes, column and image ratio, used by every row and every image page.
     */
    private var size: ProductListViewSizes = ProductListViewSizes()

    /**
     * Reads the count currently shown, steps it by stock_increment within limits, writes it back
     * to item.productCount and returns it formatted. Text that is not a number resets the count to
     * min_order_count first. Plus caps at the smaller of max_order_count and stock: with max 10,
     * stock 5, count 4.5 and step 0.5 it gives 5.0, and a further tap leaves 5.0. Minus steps only
     * while the count is above zero and above the settings-aware minimum: count 2, minimum 1, step
     * 0.5 gives 1.5.
     */
    private fun countCalculate(
        isPlus: Boolean,
        item: ProductItem,
        currentText: String
    ): String {

        // Re-parsing the displayed text keeps the model in line with whatever the quantity view
        // currently shows.
        item.productCount = if (currentText.toDoubleOrNull() != null)
            currentText.toDouble() else item.min_order_count

        Logger.d(
            TAG,
            "currentProductCount : ${item.productCount}" +
                " , minOrderCount : ${item.getMinOrderCountWithSettings()}" +
                " , stockIncrement : ${item.stock_increment}"
        )

        if (isPlus) {
            val maxOrderCount: Double =
                if (item.max_order_count < item.stock) item.max_order_count else item.stock
            if ((item.productCount ?: 0.0) < maxOrderCount) {
                // toFixed(2) rounds the sum so repeated fractional steps such as 0.1 do not
                // accumulate floating point error.
                item.productCount = ((item.productCount
                    ?: 0.0) + item.stock_increment).toFixed(2).coerceAtMost(maxOrderCount)
            }
        } else {
            if ((item.productCount ?: 0.0) > 0.0 && (item.productCount
                    ?: 0.0) > item.getMinOrderCountWithSettings()
            ) {
                item.productCount = ((item.productCount
                    ?: 0.0) - item.stock_increment).toFixed(2)
            }
        }
        // An empty string is returned only if productCount ends up null.
        return item.productCount?.productDecimalFormat() ?: ""
    }

    /**
     * Maps a tag's relation key to the product flag of the same name and shows the tag only when
     * that flag is "1". For example, relationTag "s3" with product.s3 "1" gives true. Any key
     * outside s1 to s10, including the empty string used when no tag data is configured, gives
     * false.
     */
    private fun mobileSTagVisibility(product: ProductItem, relationTag: String): Boolean {
        return when (relationTag) {
            "s1" -> {
                product.s1 == "1"
            }

            "s2" -> {
                product.s2 == "1"
            }

            "s3" -> {
                product.s3 == "1"
            }

            "s4" -> {
                product.s4 == "1"
            }

            "s5" -> {
                product.s5 == "1"
            }

            "s6" -> {
                product.s6 == "1"
            }

            "s7" -> {
                product.s7 == "1"
            }

            "s8" -> {
                product.s8 == "1"
            }

            "s9" -> {
                product.s9 == "1"
            }

            "s10" -> {
                product.s10 == "1"
            }

            else -> false
        }
    }

    /**
     * this function sets constraintLayout of View to given position like left, right etc.
     *
     */
    private fun setPositionOfTag(
        position: TagPosition,
        childView: View,
        constraintLayout: ConstraintLayout
    ) {

        // Every listed position makes the view visible and pins two of its edges. Corner positions
        // attach to the matching edges of view_pager, while bottom_top and bottom_bottom centre
        // the view between the start and end of the first or second tag container. The "up"
        // variants anchor the same edges as their plain bottom counterparts. Any other position,
        // such as hide, leaves the view gone.
        childView.visibility = View.VISIBLE
        // The set is cloned from the layout's current constraints, so connections made for other
        // tags on earlier calls survive applyTo.
        val set = ConstraintSet()
        set.clone(constraintLayout)
        when (position) {
            TagPosition.right_top -> {
                set.connect(childView.id, ConstraintSet.RIGHT, R.id.view_pager, ConstraintSet.RIGHT)
                set.connect(childView.id, ConstraintSet.TOP, R.id.view_pager, ConstraintSet.TOP)
            }

            TagPosition.left_top -> {
                set.connect(childView.id, ConstraintSet.TOP, R.id.view_pager, ConstraintSet.TOP)
                set.connect(childView.id, ConstraintSet.LEFT, R.id.view_pager, ConstraintSet.LEFT)
            }

            TagPosition.left_bottom -> {
                set.connect(
                    childView.id,
                    ConstraintSet.BOTTOM,
                    R.id.view_pager,
                    ConstraintSet.BOTTOM
                )
                set.connect(childView.id, ConstraintSet.LEFT, R.id.view_pager, ConstraintSet.LEFT)
            }

            TagPosition.right_bottom -> {
                set.connect(
                    childView.id,
                    ConstraintSet.BOTTOM,
                    R.id.view_pager,
                    ConstraintSet.BOTTOM
                )
                set.connect(childView.id, ConstraintSet.RIGHT, R.id.view_pager, ConstraintSet.RIGHT)
            }

            TagPosition.bottom_top -> {
                set.connect(
                    childView.id,
                    ConstraintSet.START,
                    R.id.first_tag_container,
                    ConstraintSet.START
                )
                set.connect(
                    childView.id,
                    ConstraintSet.END,
                    R.id.first_tag_container,
                    ConstraintSet.END
                )

            }

            TagPosition.bottom_bottom -> {
                set.connect(
                    childView.id,
                    ConstraintSet.START,
                    R.id.second_tag_container,
                    ConstraintSet.START
                )
                set.connect(
                    childView.id,
                    ConstraintSet.END,
                    R.id.second_tag_container,
                    ConstraintSet.END
                )

            }

            TagPosition.right_bottom_up -> {
                set.connect(
                    childView.id,
                    ConstraintSet.BOTTOM,
                    R.id.view_pager,
                    ConstraintSet.BOTTOM
                )
                set.connect(childView.id, ConstraintSet.RIGHT, R.id.view_pager, ConstraintSet.RIGHT)
            }

            TagPosition.left_bottom_up -> {
                set.connect(
                    childView.id,
                    ConstraintSet.BOTTOM,
                    R.id.view_pager,
                    ConstraintSet.BOTTOM
                )
                set.connect(childView.id, ConstraintSet.LEFT, R.id.view_pager, ConstraintSet.LEFT)
            }

            else -> {
                childView.visibility = View.GONE
            }

        }
        // Applying rewrites the layout's constraints, so every call runs the full clone and apply
        // cycle for one view.
        set.applyTo(constraintLayout)
    }

    /**
     * Builds the image pager for the product at itemPosition and sizes the dot indicator: three
     * dots for three or more images, two for two, one for one. An out-of-range position or an
     * empty product list returns early and leaves the previous pagerAdapter in place. With no
     * images the dot count becomes zero.
     */
    private fun setupViewPager(itemPosition: Int) {
        if (itemPosition !in pList.indices || productList.isEmpty()) {
            return
        }

        // A new ImagePagerAdapter is created on every bind because the pager view may be recycled
        // from another product.
        pagerAdapter = ImagePagerAdapter(pList[itemPosition])

        viewPager?.adapter = pagerAdapter
        if (pList[itemPosition].size >= 3) {
            indicatorPiece = 3
            dotIndicator?.count = 3
        } else if (pList[itemPosition].size == 2) {
            indicatorPiece = 2
            dotIndicator?.count = 2
        } else {
            dotIndicator?.count = pList[itemPosition].size
        }
    }

    /**
     * Picks text sizes for 1, 2 or 3 columns; for example, 2 columns gives price 13 and old price
     * 10.
     */
    private fun sizeSettings() {
        when (size.column) {
            1 -> {
                size.tag_text_size = 14.0f
                size.price_text_size = 14.0f
                size.price_not_discounted_text_size = 12.0f
                size.add_cart_text_size = 14.0f
                size.title_text_size = 14.0f
            }

            2 -> {
                size.tag_text_size = 12.0f
                size.price_text_size = 13.0f
                size.price_not_discounted_text_size = 10.0f
                size.add_cart_text_size = 12.0f
                size.title_text_size = 13.0f
            }

            3 -> {
                size.tag_text_size = 10.0f
                size.price_text_size = 10.0f
                size.price_not_discounted_text_size = 8.0f
                size.add_cart_text_size = 10.0f
                size.title_text_size = 12.0f
            }

        }

        // With a positive credit card special discount, prices in 2 and 3 columns shrink further,
        // because convert then shows two price lines. For example, 2 columns drops to 11 and 9.
        if ((InitConstants.creditCardSpecialDiscount ?: 0.0) > 0.0) {
            when (size.column) {
                2 -> {
                    size.price_text_size = 11.0f
                    size.price_not_discounted_text_size = 9.0f
                }

                3 -> {
                    size.price_text_size = 9.0f
                    size.price_not_discounted_text_size = 7.0f
                }
            }
        }
    }

    /**
     * Binds one row, and the order of steps matters. Views and the pager are set up first, then
     * the shared image ratio is fixed and tags are placed by their configured positions. Prices
     * are computed before the price text and the free shipping check that read them. The
     * visibility rules for prices and cart controls run last, so they override earlier settings. A
     * null item falls back to defaults such as empty titles and zero prices. helper must be
     * non-null, since its product_container view is cast to ConstraintLayout.
     */
    override fun convert(helper: BaseViewHolder?, item: ProductItem?) {

        viewPager = helper?.getView(R.id.view_pager)
        dotIndicator = helper?.getView(R.id.pagerIndicatorGallery)
        dotIndicator?.selectedColor = ColorsAndBackgrounds.imageIndicatorColor
        if (helper != null) {
            // Adapter positions count header rows while pList is indexed by data position, so
            // headers are subtracted first. For example, adapter position 3 with one header reads
            // pList[2].
            setupViewPager(if (headerLayoutCount > 0) helper.adapterPosition - headerLayoutCount else helper.adapterPosition)
        }

        // A tap on a photo is forwarded as a click on the whole row, so the image area acts like
        // the rest of the card.
        pagerAdapter?.setOnPhotoClick {
            helper?.itemView?.performClick()
        }

        // Local copies are captured so the callback keeps pointing at this row's indicator after
        // later binds overwrite the fields.
        val dotsIndicator = dotIndicator
        val viewPager = viewPager
        (viewPager?.getTag(R.id.view_pager) as? ViewPager2.OnPageChangeCallback)?.let {
            viewPager?.unregisterOnPageChangeCallback(it)
        }
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                dotsIndicator?.let {
                    if (it.count > 0) {
                        // The pager reports raw positions from its looping range, so the index is
                        // wrapped onto the dots. For example, position 7 with 3 dots selects dot
                        // 1.
                        it.selection = position % it.count
                    }
                }
            }
        }
        viewPager?.registerOnPageChangeCallback(pageChangeCallback)
        viewPager?.setTag(R.id.view_pager, pageChangeCallback)

        // Per-bind flags captured by the favorite listener. favoriteClickable blocks further taps
        // until the repository callback reports the request finished.
        // favoriteLoginMessageDisplayed limits the login toast to once for this bound row.
        var favoriteClickable = true
        var favoriteLoginMessageDisplayed = false
        val firstImageRatio = productList.firstOrNull()?.image_ratio ?: 1f
        // The elvis operator binds tighter than the comparison, so a missing minImageRatio
        // compares against 0. For example, a minimum of 0.8 and a first ratio of 0.5 gives 0.8,
        // while a first ratio of 1.2 is kept.
        val ratio =
            if (firstImageRatio < InitConstants.minImageRatio ?: 0f) {
                InitConstants.minImageRatio
            } else firstImageRatio

        Logger.d(TAG, "firstImageRatio: $firstImageRatio,ratio: $ratio ")

        // The image ratio of the first product in the list is applied to every item
        if (!ApplicationsManager.isCurrentApp(AppName.EAlkan)) {
            // For one app this step is skipped, and size.ratio keeps whatever value it already
            // had.
            this.size.ratio = ratio ?: 0f
        }

        displayVat =
            item?.display_vat == "1" || ApplicationsManager.appConfig().appName == AppName.VipBrands

        val productContainer = helper?.getView<View>(R.id.product_container) as ConstraintLayout
        val quantityCustomizationLinearLayout =
            helper.getView<View>(R.id.quantity_customization_linear_layout) as LinearLayout
        val priceContainer = helper.getView<View>(R.id.price_container) as LinearLayout
        val firstTagContainer = helper.getView<View>(R.id.first_tag_container) as ConstraintLayout
        val secondTagContainer = helper.getView<View>(R.id.second_tag_container) as ConstraintLayout

        // With showBrandInProductList on, the upper-cased brand is styled bold and combined with
        // the title through spannableCustomization. A product without a brand falls back to the
        // plain title.
        val title = if (InitConstants.showBrandInProductList == true) {
            item?.brand?.uppercase()?.spannableCustomization(Typeface.BOLD, title = item.title)
                ?: (item?.title ?: "")
        } else (item?.title ?: "")

        helper.getView<TextView>(R.id.title)?.apply {
            text = title
            textSize = size.title_text_size
            typeface = TypeFace.medium
        }
        val ratingBar = helper.getView<RatingBar>(R.id.comments_rating_bar)
        val commentRank = item?.comment_rank
        if (commentRank == "0") {
            ratingBar.visibility = View.GONE
        } else {
            // comment_rank is divided by 20 to get stars, so "80" gives 4.0. A rank of "0" hides
            // the bar, and a null rank shows it empty.
            ratingBar.rating = commentRank?.toFloat()?.div(20) ?: 0f
            ratingBar.visibility = View.VISIBLE
            ratingBar.progressTintList =
                ColorStateList.valueOf(ColorsAndBackgrounds.commentStarColor)
            ratingBar.secondaryProgressTintList =
                ColorStateList.valueOf(ColorsAndBackgrounds.commentStarColor)
        }

        val commentTitle = helper.getView<TextView>(R.id.comments_title)
        // A null comment_count leaves the title untouched. "0" hides it, and any other value is
        // shown in brackets, such as "(12)".
        item?.comment_count?.let {
            if (it == "0") {
                commentTitle.visibility = View.GONE
            } else {
                commentTitle.visibility = View.VISIBLE
                commentTitle.text = "(${item.comment_count})"
            }
        }


        val cl = viewPager?.layoutParams as ConstraintLayout.LayoutParams

        Logger.d(TAG, "H,${1 / size.ratio}")

        // ConstraintLayout reads "H,x" as width over height equal to x, with the height derived
        // from it, so size.ratio acts as height over width. For example, ratio 1.5 writes
        // "H,0.6666667" and the pager becomes 1.5 times as tall as it is wide.
        cl.dimensionRatio = "H,${1 / size.ratio}"

        // Each tag view gets its column-based styling from DataBindingAdatpers, then the shared
        // tag size and a bold face. Whether it shows is decided further down.
        val s10 = helper.getView<View>(R.id.new_product) as TextView
        DataBindingAdatpers.setNewTag(s10, size.column)
        s10.textSize = size.tag_text_size
        s10.typeface = TypeFace.bold
        val s1 = helper.getView<View>(R.id.s1) as TextView
        DataBindingAdatpers.setS1Tag(s1, size.column)
        s1.textSize = size.tag_text_size
        s1.typeface = TypeFace.bold
        val s2 = helper.getView<TextView>(R.id.s2)
        DataBindingAdatpers.setS2Tag(s2, size.column)
        s2.textSize = size.tag_text_size
        s2.typeface = TypeFace.bold
        val s3 = helper.getView<TextView>(R.id.s3)
        DataBindingAdatpers.setS3Tag(s3, size.column)
        s3.textSize = size.tag_text_size
        s3.typeface = TypeFace.bold
        val s4 = helper.getView<TextView>(R.id.s4)
        DataBindingAdatpers.setS4Tag(s4, size.column)
        s4.textSize = size.tag_text_size
        s4.typeface = TypeFace.bold
        val firstTagTextView = helper.getView<TextView>(R.id.first_tag_text_view)
        val firstTagImageView = helper.getView<ImageView>(R.id.first_tag_image_view)
        DataBindingAdatpers.setOpportunityTag(firstTagTextView, firstTagImageView, size.column)
        firstTagTextView.textSize = size.tag_text_size
        firstTagTextView.typeface = TypeFace.bold
        val secondTagTextView = helper.getView<TextView>(R.id.second_tag_text_view)
        val secondTagImageView = helper.getView<ImageView>(R.id.second_tag_image_view)
        DataBindingAdatpers.setFreeShippingTag(secondTagTextView, secondTagImageView, size.column)
        secondTagTextView.textSize = size.tag_text_size
        secondTagTextView.typeface = TypeFace.bold
        val stock = helper.getView<TextView>(R.id.stock)
        stock.textSize = size.tag_text_size
        stock.typeface = TypeFace.bold
        val frmRelatedProducts = helper.getView<FrameLayout>(R.id.frm_related_products)
        // The related products tag appears only when the product has a non-zero related count and
        // the configured position is not hide. Tapping it passes the ids and count to
        // showRelatedProducts.
        if (item?.related_products_ids1_count != null && item.related_products_ids1_count != "0" && Config.relatedProductsTagListPosition() != TagPosition.hide) {
            val tvRelatedProducts = helper.getView<TextView>(R.id.tv_related_products)
            tvRelatedProducts.textSize = size.tag_text_size
            tvRelatedProducts.typeface = TypeFace.semiBold
            tvRelatedProducts.text = item.related_products_ids1_count
            frmRelatedProducts.background = ContextCompat.getDrawable(
                frmRelatedProducts.context, R.drawable.bg_related_products
            )

            frmRelatedProducts.setOnClickListener {
                showRelatedProducts(
                    item.related_products_ids1,
                    item.related_products_ids1_count
                )
            }

            //Corner positions will be determined According to Related Products Tag Position
            setPositionOfTag(
                Config.relatedProductsTagListPosition(), frmRelatedProducts, productContainer
            )
        } else {
            frmRelatedProducts.gone()
            Logger.d(TAG, "Related Products Tag will not be shown.")
        }

        //favorite
        val favorite = helper.getView<View>(R.id.favorite) as ImageView
        // The icon starts from favoriteActive and defaults to inactive for a null item.
        DataBindingAdatpers.setFavoriteTag(
            favorite,
            size.column,
            item?.favoriteActive ?: false
        )
        // A logged-in tap toggles the favorite optimistically. The remote request is sent, the
        // local database is updated and the icon flips at once, without waiting for the response.
        // Logged-out users see a one-time toast instead.
        favorite.setOnClickListener {
            Logger.d(TAG, "Favorite Button clicked.")

            if (CustomerValues.isLogin()) {
                if (favoriteClickable) {
                    favoriteClickable = false
                    if (item != null && item.favoriteActive) {
                        RemoveFavoriteRepository(FavoriteRequestCallback {
                            favoriteClickable = true
                        }).apply {
                            removeFavoriteService(
                                FavoriteData(
                                    item.id, "", item.title
                                )
                            )
                        }


                        // The local delete runs in a GlobalScope coroutine, which uses a
                        // background dispatcher rather than the main thread.
                        GlobalScope.launch {
                            Helper.removeFavoriteFromLocalDb(item)
                        }

                        item.favoriteActive = false

                        DataBindingAdatpers.setFavoriteTag(
                            favorite, size.column, item.favoriteActive
                        )
                    } else {
                        AddFavoriteRepository(FavoriteRequestCallback {
                            favoriteClickable = true
                        }).apply {
                            addFavoriteService(
                                FavoriteData(
                                    item?.id ?: "", "", item?.title ?: ""
                                )
                            )
                        }

                        item?.let {
                            // Unlike the removal, saving to the local database is called directly
                            // inside the listener.
                            Helper.saveFavoriteToLocalDb(
                                it
                            )
                        }

                        item?.favoriteActive = true

                        DataBindingAdatpers.setFavoriteTag(
                            favorite, size.column, item?.favoriteActive ?: true
                        )
                    }
                } else {
                    Logger.d(TAG, "favorite button clickable : $favoriteClickable")
                }
            } else {
                if (favoriteLoginMessageDisplayed.not()) {
                    favoriteLoginMessageDisplayed = true
                    Toasty.info(mContext, mContext.getString(R.string.must_login_to_this_feature))
                        .show()
                }
            }
        }

        val discountPercent = helper.getView<TextView>(R.id.discount_percent)
        discountPercent.background = ColorsAndBackgrounds.commonDiscountBackground
        discountPercent.textSize = size.price_text_size
        discountPercent.typeface = TypeFace.bold
        val priceNotDiscounted = helper.getView<TextView>(R.id.price_not_discounted)
        priceNotDiscounted.textSize = size.price_not_discounted_text_size
        priceNotDiscounted.typeface = TypeFace.medium
        val priceSell = helper.getView<TextView>(R.id.price_sell)
        priceSell.setTextColor(ColorsAndBackgrounds.appMainColor)
        priceSell.textSize = size.price_text_size
        priceSell.typeface = TypeFace.bold
        priceSell.textDirection = View.TEXT_DIRECTION_LTR

        // The WebView shows the special-discount content filled in by showNumeric1Price.
        // setInitialScale(180) starts it at 180 percent zoom.
        val specialDiscountInTheCart = helper.getView<WebView>(R.id.special_discount_in_the_cart)
        val specialDiscountInTheCartContainer =
            helper.getView<LinearLayout>(R.id.special_discount_in_the_cart_container)
        specialDiscountInTheCart.setInitialScale(180)

        val productQuantity = helper.getView<TextView>(R.id.product_quantity_text_view)
        val addToCart = helper.getView<TextView>(R.id.add_to_cart_text_view)
        val addCartContainer = helper.getView<CardView>(R.id.add_to_cart_container)
        addToCart.textSize = size.add_cart_text_size
        addToCart.typeface = TypeFace.bold

        // The favorite and new tags are placed only when their positions are not hide; otherwise
        // they are gone for this row.
        if (Config.favoriteTagListPosition() != TagPosition.hide) {
            setPositionOfTag(
                Config.favoriteTagListPosition(), favorite, productContainer
            )
        } else favorite.visibility = View.GONE

        if (Config.newTagListPosition() != TagPosition.hide) {
            setPositionOfTag(Config.newTagListPosition(), s10, productContainer)
        } else s10.visibility = View.GONE

        // The sell price and the not-discounted price get VAT only when displayVat is set. A null
        // vat counts as 0.
        priceSellD = if (displayVat) {
            Tool.addVat(item?.price_sell ?: 0.0, item?.vat ?: 0)
        } else {
            item?.price_sell ?: 0.0
        }
        priceNotDiscountedD = if (displayVat) Tool.addVat(item?.price_not_discounted ?: 0.0, item?.vat ?: 0) else item?.price_not_discounted ?: 0.0


        //After determining in_stock variable , Corner positions will be determined
        if (item?.in_stock == true) {
            if (Config.stockTagListPosition() != TagPosition.hide) {
                setPositionOfTag(
                    Config.stockTagListPosition(), stock, productContainer
                )
            } else {
                stock.visibility = View.GONE
            }
            stock.background = ColorsAndBackgrounds.commonInStockBackground
            stock.text = mContext.getString(R.string.in_stock)
        } else {
            if (Config.stockOutTagListPosition() != TagPosition.hide) {
                setPositionOfTag(
                    Config.stockOutTagListPosition(), stock, productContainer
                )
            } else {
                stock.visibility = View.GONE
            }
            stock.background = ColorsAndBackgrounds.commonStockOutBackground
            // An empty or null translation falls back to the out_stock string resource.
            if (Config.stockOutTagTranslation().isNullOrEmpty()) {
                stock.text = mContext.getString(R.string.out_stock)
            } else stock.text = Config.stockOutTagTranslation()
        }

        // Each of s1 to s4 shows only when its position is not hide and the flag named by its
        // configured relationTag is "1". A null item is checked as an empty ProductItem.
        if (Config.s1TagListPosition() != TagPosition.hide) {
            val product = item ?: ProductItem()
            if (mobileSTagVisibility(product, InitConstants.s1TagData?.relationTag ?: "")) {
                setPositionOfTag(Config.s1TagListPosition(), s1, productContainer)
            } else s1.visibility = View.GONE
        } else s1.visibility = View.GONE

        if (Config.s2TagListPosition() != TagPosition.hide) {
            val product = item ?: ProductItem()
            if (mobileSTagVisibility(product, InitConstants.s2TagData?.relationTag ?: "")) {
                setPositionOfTag(Config.s2TagListPosition(), s2, productContainer)
            } else s2.visibility = View.GONE
        } else s2.visibility = View.GONE

        if (Config.s3TagListPosition() != TagPosition.hide) {
            val product = item ?: ProductItem()
            if (mobileSTagVisibility(product, InitConstants.s3TagData?.relationTag ?: "")) {
                setPositionOfTag(Config.s3TagListPosition(), s3, productContainer)
            } else s3.visibility = View.GONE
        } else {
            s3.visibility = View.GONE
        }

        if (Config.s4TagListPosition() != TagPosition.hide) {
            val product = item ?: ProductItem()
            if (mobileSTagVisibility(product, InitConstants.s4TagData?.relationTag ?: "")) {
                setPositionOfTag(Config.s4TagListPosition(), s4, productContainer)
            } else s4.visibility = View.GONE
        } else {
            s4.visibility = View.GONE
        }

        if (item != null && item.deal_end_date != null) {
            // The end date is parsed with a day-first pattern in the device's default locale.
            val originalFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

            val stringDate: Date? = try {
                originalFormat.parse(item.deal_end_date!!)
            } catch (exception: ParseException) {
                Logger.e(TAG, "ParseException: $exception")
                null
            }


            if (Config.opportunityTagListPosition() != TagPosition.hide) {
                // The opportunity tag needs deal equal to 1 and an end date still in the future.
                // Its text and icon are both placed inside the first tag container.
                if (item.deal == 1 && stringDate != null && Date().before(stringDate)) {
                    setPositionOfTag(
                        Config.opportunityTagListPosition(), firstTagTextView, firstTagContainer
                    )
                    setPositionOfTag(
                        Config.opportunityTagListPosition(), firstTagImageView, firstTagContainer
                    )
                } else {
                    firstTagTextView.visibility = View.GONE
                    firstTagImageView.visibility = View.GONE
                }

            } else {
                firstTagTextView.visibility = View.GONE
                firstTagImageView.visibility = View.GONE
            }
        } else {
            firstTagTextView.visibility = View.GONE
            firstTagImageView.visibility = View.GONE
        }

        // This runs after setPositionOfTag may have made s10 visible, and it hides s10 again
        // unless is_new_product is "1".
        if (item?.is_new_product == "1") {
            s10.visibility =
                if (Config.newTagListPosition() != TagPosition.hide) View.VISIBLE else View.GONE
        } else {
            s10.visibility = View.GONE
        }

        var price: CharSequence? = priceSellD.preparePriceText(
            item?.target_currency ?: "", !displayVat, priceSell.context
        )
        priceSell.textDirection = View.TEXT_DIRECTION_LTR

        // With a positive credit card discount, the sell price becomes two HTML lines: the regular
        // price, and a highlighted line with the discounted price. For example, 200 with a 10
        // percent discount gives 180. virguleChar is spliced into the format as the number of
        // decimals, and the old price is hidden.
        if ((InitConstants.creditCardSpecialDiscount ?: 0.0) > 0.0) {
            priceSell.maxLines = 2
            priceSell.typeface = Typeface.DEFAULT
            priceNotDiscounted.visibility = View.GONE
            val creditCardString = String.format(
                Locale("tr", "TR"),
                "%,." + CustomerValues.virguleChar + "f",
                priceSellD - (priceSellD * (InitConstants.creditCardSpecialDiscount
                    ?: 0.0) / 100)
            ) + " ${item?.target_currency}"

            // Html.fromHtml with a mode flag exists only from API 24 (N); older versions use the
            // single-argument form.
            price = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<p>COD: ${price}<br><font color='#e56b4e'><b>CC\u00a0\u00a0 : $creditCardString<b></font></p>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml("<p>COD: ${price}<br><font color='#e56b4e'><b>CC\u00a0\u00a0 : $creditCardString<b></font></p>")
            }

        }

        priceSell.text = price

        // The free shipping tag needs a configured limit and a comparison price not below it. The
        // comparison price is the product's numeric1Price value when getValueByKey resolves it,
        // and priceSellD otherwise. For example, limit "500" and price 450 hide both the text and
        // the icon.
        if (InitConstants.freeShippingLimit.isNullOrEmpty().not()) {

            var numeric1Price = 0.0
            // A result containing the marker string means the key did not resolve, so the sell
            // price is used instead. A ParseException leaves the price at 0, which hides the tag
            // for any positive limit.
            if (getValueByKey(item, "\$numeric1Price\$").contains("\$Hata\$").not()) {

                try {
                    numeric1Price =
                        getValueByKey(item, "\$numeric1Price\$").getDoubleFromString()
                } catch (exception: ParseException) {
                    Logger.e(TAG, "ParseException: $exception")
                }
            } else {

                numeric1Price = priceSellD
            }
            // freeShippingLimit is parsed as a Double here. The comparison includes equality, so a
            // price exactly at the limit shows the tag.
            if (Config.freeShippingTagListPosition() != TagPosition.hide && InitConstants.freeShippingLimit.toDouble() <= numeric1Price) {
                setPositionOfTag(
                    Config.freeShippingTagListPosition(), secondTagTextView, secondTagContainer
                )
                setPositionOfTag(
                    Config.freeShippingTagListPosition(), secondTagImageView, secondTagContainer
                )
            } else {
                secondTagTextView.visibility = View.GONE
                secondTagImageView.visibility = View.GONE
            }
        } else {
            secondTagTextView.visibility = View.GONE
            secondTagImageView.visibility = View.GONE
        }
        // Set by showNumeric1Price later in the bind, and read by the local strikethrough helper
        // and the discount section.
        var numreci1ActiveStriketrough: Boolean = false

        // Strikes the sell price through while the numeric1 price is shown, otherwise clears its strikethrough
        fun numreci1ActiveStrikethrough(textView: TextView) {
            if (numreci1ActiveStriketrough) {
                textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // Only the strikethrough flag is cleared; other paint flags are kept.
                textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }

        // Prices and all cart controls are hidden in three cases. These are display-only products,
        // logged-out users when forceDealer or hidePricesIfNoLogin is on, and out-of-stock
        // products when hidePricesIfNoStock is on.
        if (item?.is_display_product == "1" || (((InitConstants.forceDealer == true || InitConstants.hidePricesIfNoLogin == true) && CustomerValues.isLogin()
                .not()) || (InitConstants.hidePricesIfNoStock == true && item != null && item.in_stock.not()))) {

            priceContainer.gone()
            addCartContainer.gone()
            addToCart.gone()
            quantityCustomizationLinearLayout.gone()
            specialDiscountInTheCartContainer.gone()

        } else {

            priceContainer.visibility = View.VISIBLE

            // Full cart controls need both the global showAddCartInList switch and the product's
            // own can_add_cart_in_list. The quantity starts from productCount and falls back to
            // min_order_count.
            if (InitConstants.showAddCartInList == true && item != null && item.can_add_cart_in_list) {

                addToCart.visibility = View.VISIBLE
                addToCart.setBackgroundColor(ColorsAndBackgrounds.listAddToCartColor)
                addToCart.setTextColor(ColorsAndBackgrounds.listAddToCartTextColor)
                addToCart.text = mContext.getString(R.string.add_to_cart)
                val productCountPlaceholder =
                    if (item.productCount != null) item.productCount?.productDecimalFormat()
                        .toString() else item.min_order_count.productDecimalFormat().toString()
                productQuantity.text = productCountPlaceholder

                if (InitConstants.showQuantityCustomizationInProductList == true) {
                    helper.getView<MaterialButton>(R.id.plus_button).iconTint =
                        ColorStateList.valueOf(ColorsAndBackgrounds.listAddToCartTextColor)
                    helper.getView<MaterialButton>(R.id.minus_button).iconTint =
                        ColorStateList.valueOf(ColorsAndBackgrounds.listAddToCartTextColor)
                    quantityCustomizationLinearLayout.visibility = View.VISIBLE
                    // SRC_ATOP tints the background drawable with the main color while keeping its
                    // shape.
                    quantityCustomizationLinearLayout.background.setColorFilter(
                        ColorsAndBackgrounds.appMainColor, PorterDuff.Mode.SRC_ATOP
                    )
                    helper.getView<MaterialButton>(R.id.plus_button)
                        .setBackgroundColor(ColorsAndBackgrounds.appMainColor)
                    helper.getView<MaterialButton>(R.id.minus_button)
                        .setBackgroundColor(ColorsAndBackgrounds.appMainColor)


                    // Until a count is chosen, the minimum order count is shown, followed by a
                    // space and the stock unit.
                    if (item.productCount?.productDecimalFormat() == null) {
                        productQuantity.text = "${item.min_order_count.productDecimalFormat()}" + " ${item.stock_unit}"
                    } else {
                        productQuantity.text = "${item.productCount?.productDecimalFormat()}" + " ${item.stock_unit}"
                    }

                    helper.getView<MaterialButton>(R.id.plus_button)
                        .setOnClickListener {
                            // The text before the first space is the number, so "2.5 kg" yields
                            // "2.5", which countCalculate parses and steps.
                            productQuantity.text = countCalculate(
                                true, item, productQuantity.text.toString().split(" ")[0]
                            ) + " " + item.stock_unit
                        }
                    helper.getView<MaterialButton>(R.id.minus_button)
                        .setOnClickListener {
                            productQuantity.text = countCalculate(
                                false, item, productQuantity.text.toString().split(" ")[0]
                            ) + " " + item.stock_unit
                        }

                    // Tapping the count hands the item to inputProductCount; a null callback does
                    // nothing.
                    productQuantity.setOnClickListener {
                        inputProductCount?.invoke(item)
                    }
                    quantityCustomizationLinearLayout.visibility = View.VISIBLE
                } else {
                    quantityCustomizationLinearLayout.visibility = View.GONE
                }

                addCartContainer.show()
            } else if (InitConstants.showAddCartInList == true) {
                if (InitConstants.hidePricesIfNoStock == true && item != null && item.in_stock.not()) {
                    addCartContainer.gone()
                    addToCart.visibility = View.GONE
                    quantityCustomizationLinearLayout.visibility = View.GONE
                } else {
                    // The global switch, a has_variant of "1" or active personalization each allow
                    // the bare add button.
                    val somethingToCartCustomize =
                        InitConstants.showAddCartInList == true || item?.has_variant == "1" || item?.is_personalization_active == true
                    if (somethingToCartCustomize) {
                        addToCart.setBackgroundColor(ColorsAndBackgrounds.listAddToCartColor)
                        addToCart.setTextColor(ColorsAndBackgrounds.listAddToCartTextColor)
                        addToCart.text = mContext.getString(R.string.add_to_cart)
                        addToCart.visibility = View.VISIBLE
                        quantityCustomizationLinearLayout.visibility = View.GONE
                        addCartContainer.show()
                    } else {
                        addCartContainer.gone()
                        addToCart.visibility = View.GONE
                        quantityCustomizationLinearLayout.visibility = View.GONE
                    }
                }
            } else {
                addCartContainer.gone()
                addToCart.visibility = View.GONE
                quantityCustomizationLinearLayout.visibility = View.GONE
            }
            // showNumeric1Price fills the special-discount WebView and returns whether the sell
            // price should be struck through.
            if (item != null) {
                numreci1ActiveStriketrough = item.showNumeric1Price(
                    mContext, specialDiscountInTheCart, specialDiscountInTheCartContainer
                )
            }
            // When valid special-discount text exists, hideDiscountPercentView decides whether
            // changeProductPriceTextSize hides the percent view; otherwise true is passed.
            if (item != null && (item.specialDiscountInTheCart().isNullOrEmpty()
                    .not() && (item.specialDiscountInTheCart()
                    ?.contains("\$Hata\$")
                    ?.not() == true))
            ) {
                size.changeProductPriceTextSize(
                    discountPercent, priceNotDiscounted, priceSell, InitConstants.hideDiscountPercentView
                )
            } else {
                size.changeProductPriceTextSize(
                    discountPercent, priceNotDiscounted, priceSell, true
                )
            }
        }

        // For one app the strikethrough helper is applied whatever the discount branch below does.
        if (ApplicationsManager.isCurrentApp(AppName.Zulays)) {
            numreci1ActiveStrikethrough(priceSell)
        }

        // The discount section runs unless is_discount_active is "0", blank or null, or
        // is_display_discounted_active is "0". It shows the percent, such as "%15", and the
        // struck-through old price.
        if (!(item?.is_discount_active == "0" || item?.is_discount_active.isNullOrBlank() || item?.is_display_discounted_active == "0")) {
            if (ApplicationsManager.isCurrentApp(AppName.ModaSelvim)) {
                // For one app the sell price's paint flags are cleared before the discount is
                // drawn.
                priceSell.paintFlags = 0
            }
            if (InitConstants.hideDiscountPercentView == true) {
                discountPercent.visibility = View.GONE
            } else {
                discountPercent.visibility = View.VISIBLE
                discountPercent.text = "%" + item?.discount_percent.toString()
            }
            priceNotDiscounted.visibility = View.VISIBLE
            // For one app the old price is the raw price_not_discounted, without Tool.addVat, and
            // it shows only when higher than price_sell. For example, 120 against 100 shows it,
            // and 100 against 100 hides it.
            if (ApplicationsManager.isCurrentApp(AppName.Pelagos)) {
                if ((item?.price_not_discounted
                        ?: 0.0) > (item?.price_sell ?: 0.0)
                ) {
                    priceNotDiscounted.text = item?.price_not_discounted?.preparePriceText(
                        item.target_currency, !displayVat, mContext
                    )
                } else priceNotDiscounted.visibility = View.GONE

            } else {
                // Other apps show the VAT-inclusive priceNotDiscountedD, formatted by
                // setPriceText.
                priceNotDiscounted.setPriceText(
                    priceNotDiscountedD, item?.target_currency ?: "", false
                )
            }
            priceNotDiscounted.paintFlags =
                priceNotDiscounted.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // For two apps the sell price is struck through when a numeric1 price is active and
            // cleared otherwise. Every branch registers the same child click targets.
            if (ApplicationsManager.isCurrentApp(AppName.ModaSelvim) || ApplicationsManager.isCurrentApp(
                    AppName.EyeConnection
                )
            ) {
                priceSell.paintFlags = priceSell.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if (numreci1ActiveStriketrough) {
                    priceSell.paintFlags = priceSell.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    // addOnClickListener registers these views as child click targets of
                    // BaseQuickAdapter, so their taps reach the host's item child click listener.
                    helper.addOnClickListener(R.id.add_to_cart_text_view)
                        .addOnClickListener(R.id.product_container).addOnClickListener(R.id.view_pager)
                } else {
                    priceSell.paintFlags = 0
                    helper.addOnClickListener(R.id.add_to_cart_text_view)
                        .addOnClickListener(R.id.product_container).addOnClickListener(R.id.view_pager)
                }
            } else {
                helper.addOnClickListener(R.id.add_to_cart_text_view)
                    .addOnClickListener(R.id.product_container).addOnClickListener(R.id.view_pager)
            }
        } else {
            discountPercent.visibility = View.GONE
            // INVISIBLE keeps the old price's space in the layout, unlike GONE.
            priceNotDiscounted.visibility = View.INVISIBLE

            if (ApplicationsManager.isCurrentApp(AppName.ModaSelvim)) {
                numreci1ActiveStrikethrough(priceSell)
            }

            helper.addOnClickListener(R.id.add_to_cart_text_view).addOnClickListener(R.id.product_container)
                .addOnClickListener(R.id.view_pager)

        }
    }

    /**
     * Pages through one product's images. As an inner class, it reads the outer size.ratio, so
     * every photo matches the pager's aspect ratio.
     */
    private inner class ImagePagerAdapter(private val imageList: List<ProductImageItem>) :
        RecyclerView.Adapter<ImagePagerAdapter.ViewPagerViewHolder>() {

        private var onPhotoClick: (() -> Unit) = {}
        /**
         * With two or more images the count is Int.MAX_VALUE so the pager can be swiped endlessly.
         * One image gives a single page and none gives zero.
         */
        override fun getItemCount(): Int {
            return if (imageList.size > 1) Int.MAX_VALUE else imageList.size
        }

        /**
         * Gives access to the images this page adapter was built with.
         */
        fun getImageList(): List<ProductImageItem> {
            return imageList
        }

        /**
         * Replaces the click action; convert routes it to a click on the row.
         */
        fun setOnPhotoClick(listener: () -> Unit) {
            onPhotoClick = listener
        }

        override fun onBindViewHolder(holder: ImagePagerAdapter.ViewPagerViewHolder, position: Int) {
            if (imageList.isNotEmpty()) {
                // The pager loops endlessly, so the position is wrapped onto the image list
                val actualPosition = position % imageList.size
                // For example, position 10 with 4 images shows image 2.
                val image = imageList[actualPosition]
                // A null image URL is passed on as an empty string.
                holder.imageView.loadUrl(image.getDefaultImageSizeList())
                val params  = holder.imageView.layoutParams as ConstraintLayout.LayoutParams
                // Uses the same "H,1/ratio" rule as the pager itself, so ratio 1 gives "H,1.0" for
                // a square photo.
                params.dimensionRatio = "H,${1 / size.ratio}"
                holder.imageView.setOnClickListener {
                    onPhotoClick()
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ImagePagerAdapter.ViewPagerViewHolder {
            // attachToRoot is false because RecyclerView attaches the page view itself.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_view_pager_gallery_photo_item, parent, false
                )
            return ViewPagerViewHolder(view)
        }

        /**
         * Holds the photo view so binding needs no lookup per page.
         */
        inner class ViewPagerViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val imageView: ImageView = itemView.findViewById(R.id.photo)
        }
    }
}
