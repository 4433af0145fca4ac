/*
 * The basket page's rows, one per entry of baseItems (the basket_page settings list, copied so
 * that the coupon and widget rows the fragment inserts or removes never change the settings):
 * the cart lines with the campaigns under them, the favour coupon, the discount coupon, the coupon
 * rain, the last viewed products and the recommendation widget; other types take no space. A
 * favourites strip follows them while favoriteItem, the fragment's own list, is not empty. The
 * fragment sets the listeners after each cart load; rows call them only when set.
 */
package com.velvania.shopper.app_modules.basket

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.analytic.PreviousPage
import com.velvania.shopper.app_modules.product_detail.ProductDetailActivity
import com.velvania.shopper.app_modules.product_detail.ProductDetailShowcaseParentAdapter
import com.velvania.shopper.databinding.ItemsBasketCategoryBinding
import com.velvania.shopper.databinding.ItemsBasketFavoriteBinding
import com.velvania.shopper.databinding.ItemsBasketFavoritesAndLastViewedBinding
import com.velvania.shopper.model.CommonPageItem
import com.velvania.shopper.model.ProductItem
import com.velvania.shopper.model.data.ProductDetailShowcaseModel
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.getLocaleValueWithDefault
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.preparePriceText
import com.velvania.shopper.util.toVisible

/**
 * favoriteItem is kept as the very list the caller passes in, so the caller's later changes to it
 * change the row count. baseItems is copied below. addToBasket and openVariant receive a
 * favourites card's product and its position at click time.
 */
class BasketAdapter(
    val favoriteItem: ArrayList<ProductItem>,
    baseItems: ArrayList<CommonPageItem>,
    private val basketClickListener: BasketClickListener,
    private val addToBasket: (ProductItem, Int) -> Unit,
    private val openVariant: (ProductItem, Int) -> Unit,
    private val reload: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped campaign together with the product lines of the cart-items row it sits
     * under.
     */
    interface BasketClickListener {
        fun onClick(
            item: GetCartResponseItem.DataBean.CampaignListBean,
            itemList: ArrayList<GetCartResponseItem.DataBean.ProductsBean>
        )
    }

    /**
     * Implemented in bindCartItems for the campaign list; the field of this type is called first
     * on each campaign tap.
     */
    interface CampaignClickListener {
        fun onClick(item: GetCartResponseItem.DataBean.CampaignListBean)
    }

    /**
     * Gets the cart as it is at the moment of the tap, which is null when no cart has been set.
     */
    interface FavorCouponClickListener {
        fun onClick(item: GetCartResponseItem.DataBean?)
    }

    /**
     * A shallow copy: the list is new, but its CommonPageItem entries are the same objects as in
     * the settings.
     */
    val baseItems = ArrayList(baseItems)
    /** The loaded cart; setting it redraws the rows. */
    var item: GetCartResponseItem.DataBean? = null
        /**
         * A whole-list redraw is needed because the cart-items, campaign and coupon rows all read
         * this one property.
         */
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Null until the favourites row is first bound. Each bind replaces it with a new card adapter,
     * so it always points at the one on screen.
     */
    var favoriteAdapter: RecyclerView.Adapter<*>? = null

    /**
     * These cart-line listeners are not called by this class's own rows. Each
     * CartProductItemAdapter is given this adapter instead.
     */
    var changeCountListener: CartProductItemAdapter.ChangeCountListener? = null
    var inputProductCount: CartProductItemAdapter.InputProductCount? = null
    var cartItemRemoveClickListener: CartProductItemAdapter.customClickListener? = null
    var cartItemClickListener: CartProductItemAdapter.customClickListener? = null
    var giftAndOrderNoteListener: CartProductItemAdapter.GiftAndOrderNoteListener? = null
    var personalizationListener: CartProductItemAdapter.PersonalizationListener? = null
    var personalizationImageUploadListener: CartProductItemAdapter.PersonalizationImageUploadListener? = null
    /**
     * Called before basketClickListener when a campaign under the cart lines is tapped.
     */
    var campaignClickListener: CampaignClickListener? = null
    var favorCouponClickListener: FavorCouponClickListener? = null
    /**
     * Receives the discount coupon row's localized title.
     */
    var discountCouponClickListener: ((String) -> Unit)? = null

    /**
     * Private, set only through setKuponYagmuruClickListener; the play button does nothing while
     * it is null.
     */
    private var kuponYagmuruClickListener: (() -> Unit)? = null
    private var typeArrParser: ((String) -> List<String>)? = null

    fun setKuponYagmuruClickListener(listener: () -> Unit) {
        kuponYagmuruClickListener = listener
    }

    fun setTypeArrParser(parser: (String) -> List<String>) {
        typeArrParser = parser
    }

    /**
     * Example: five settings rows and a non-empty favourites list give 6, with favourites at
     * position 5. An empty favourites list gives 5 and no strip.
     */
    override fun getItemCount() = baseItems.size + if (favoriteItem.isEmpty()) 0 else 1

    /**
     * Positions past the settings rows can only be the favourites strip. The three coupon types
     * share one view type and are told apart by row.type in bindCoupon.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= baseItems.size) return FAVORITES
        return when (baseItems[position].type) {
            "cart_items" -> CART_ITEMS
            "coupon_favor", "discount_coupon", "kupon_yagmuru" -> COUPON
            "last_viewed_products" -> LAST_VIEWED
            "segmentify_widget" -> WIDGET
            else -> NONE
        }
    }

    /**
     * Only the cart-items, widget, last-viewed and favourites rows have a binding. Coupon rows use
     * a plain inflated layout, and unknown types get an empty View that takes no space.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = when (viewType) {
            CART_ITEMS, WIDGET -> ItemsBasketCategoryBinding.inflate(inflater, parent, false)
            LAST_VIEWED, FAVORITES -> ItemsBasketFavoritesAndLastViewedBinding.inflate(inflater, parent, false)
            else -> null
        }
        val view = when {
            binding != null -> binding.root
            viewType == COUPON -> inflater.inflate(R.layout.items_basket_coupon, parent, false)
            else -> View(parent.context)
        }
        return BindingHolder(binding, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // Every holder of this adapter is a BindingHolder, as onCreateViewHolder builds no other
        // kind; the binding is null for coupon and empty rows.
        val rowBinding = (holder as BindingHolder).binding
        when (getItemViewType(position)) {
            CART_ITEMS -> bindCartItems(rowBinding as ItemsBasketCategoryBinding, baseItems[position], context)
            COUPON -> bindCoupon(holder.itemView, baseItems[position], context)
            // The widget row reuses the category layout with its header hidden; tapping a product
            // opens it with the cart as the previous page.
            WIDGET -> {
                val binding = rowBinding as ItemsBasketCategoryBinding
                binding.headerTextView.visibility = View.GONE
                binding.recyclerView.layoutManager = LinearLayoutManager(context)
                // The cast is unchecked: options that hold other types are not caught here, but
                // only when an element is read as a showcase model.
                @Suppress("UNCHECKED_CAST")
                binding.recyclerView.adapter = ProductDetailShowcaseParentAdapter(
                    ArrayList(baseItems[position].options as List<ProductDetailShowcaseModel>)
                ) { openProduct(context, it) }
            }
            // Last-viewed products are shown without add-to-cart or variant controls.
            LAST_VIEWED -> {
                val binding = rowBinding as ItemsBasketFavoritesAndLastViewedBinding
                @Suppress("UNCHECKED_CAST")
                val products = baseItems[position].options as List<ProductItem>
                binding.headerTextView.text = baseItems[position].title?.getLocaleValueWithDefault()
                // The header shows only when the settings ask for it and there is at least one
                // product, so an empty list shows no bare title.
                binding.headerTextView.visibility = (baseItems[position].is_header_visible && products.isNotEmpty()).toVisible()
                binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                binding.recyclerView.adapter = ProductCardAdapter(products, false)
            }
            // The header text comes from resources, not from the settings, since this row has no
            // settings entry.
            FAVORITES -> {
                val binding = rowBinding as ItemsBasketFavoritesAndLastViewedBinding
                binding.headerTextView.text = context.getString(R.string.favorites_title)
                binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                // A new card adapter on each bind, stored so that favoriteAdapter matches the
                // strip on screen.
                favoriteAdapter = ProductCardAdapter(favoriteItem, true)
                binding.recyclerView.adapter = favoriteAdapter
            }
        }
    }

    /**
     * Rebuilt on every redraw: the product lines come from the row's options, and the campaigns
     * from the loaded cart.
     */
    private fun bindCartItems(binding: ItemsBasketCategoryBinding, row: CommonPageItem, context: Context) {
        binding.headerTextView.text = row.title?.getLocaleValueWithDefault()
        binding.headerTextView.visibility = row.is_header_visible.toVisible()
        @Suppress("UNCHECKED_CAST")
        val products = ArrayList(row.options as List<GetCartResponseItem.DataBean.ProductsBean>)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = CartProductItemAdapter(products, this)

        // With no cart loaded yet, or no campaigns, the list is empty and its view is hidden.
        val campaigns = item?.campaign_list ?: emptyList()
        binding.campaignRecyclerView.visibility = campaigns.isNotEmpty().toVisible()
        binding.campaignRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.campaignRecyclerView.adapter = BasketCampaignDetailAdapter(campaigns).apply {
            setCampaignClickListener(object : CampaignClickListener {
                // The optional outside listener hears the campaign first, then basketClickListener
                // gets it together with this row's products.
                override fun onClick(item: GetCartResponseItem.DataBean.CampaignListBean) {
                    this@BasketAdapter.campaignClickListener?.onClick(item)
                    basketClickListener.onClick(item, products)
                }
            })
        }
    }

    /**
     * Coupon rows have no binding, so their views are looked up on every bind.
     */
    private fun bindCoupon(view: View, row: CommonPageItem, context: Context) {
        val titleView = view.findViewById<TextView>(R.id.coupon_title_text_view)
        val textView = view.findViewById<TextView>(R.id.coupon_text_view)
        val button = view.findViewById<Button>(R.id.coupon_button)
        // A row without a title shows ""; the discount coupon passes this same value to its
        // listener.
        val title = row.title?.getLocaleValueWithDefault() ?: ""
        titleView.text = title
        when (row.type) {
            "coupon_favor" -> {
                // A null cart or a null price_coupon counts as 0.0. Example: price_coupon 12.5
                // gives the remove-coupon label, while 0.0 gives use-coupon.
                val hasCoupon = (item?.price_coupon ?: 0.0) > 0.0
                textView.text = item?.favor_coupon ?: ""
                button.text = context.getString(if (hasCoupon) R.string.basket_remove_coupon else R.string.basket_use_coupon)
                // The lambda reads item when it is clicked, so the listener gets the cart as it is
                // then, not as it was at bind time.
                button.setOnClickListener { favorCouponClickListener?.onClick(item) }
            }
            "discount_coupon" -> {
                textView.text = context.getString(R.string.basket_enter_coupon)
                button.text = context.getString(R.string.basket_use_coupon)
                button.setOnClickListener { discountCouponClickListener?.invoke(title) }
            }
            else -> {
                titleView.text = context.getString(R.string.coupon_game_title)
                textView.text = context.getString(R.string.basket_coupon_rain)
                button.text = context.getString(R.string.basket_play)
                button.setOnClickListener { kuponYagmuruClickListener?.invoke() }
            }
        }
    }

    /**
     * intentData can give null, and then nothing opens.
     */
    private fun openProduct(context: Context, product: ProductItem) {
        ProductDetailActivity.intentData(context, product.id, PreviousPage.cart)?.let { context.startActivity(it) }
    }

    /** Product cards of the last viewed and favourites rows; only favourites can be added to the cart. */
    private inner class ProductCardAdapter(
        private val products: List<ProductItem>,
        private val canAddToCart: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ItemsBasketFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BindingHolder(binding, binding.root)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // These cards are always built with an ItemsBasketFavoriteBinding, so this cast
            // matches the holder.
            val binding = (holder as BindingHolder).binding as ItemsBasketFavoriteBinding
            val context = holder.itemView.context
            val product = products[position]
            binding.productImageView.loadUrl(product.image?.small)
            binding.productTitleTextView.text = product.title
            // Only "1" counts as true; any other value, null included, shows the price without VAT
            // and passes true as the flag.
            val displayVat = product.display_vat == "1"
            // A non-null currentProductPrice is shown as it is, and the computed price is only a
            // fallback. Example: display_vat "1" adds vat to price_sell before formatting.
            binding.productPriceTextView.text = product.currentProductPrice
                ?: (if (displayVat) product.price_sell.addVat(product.vat) else product.price_sell)
                    .preparePriceText(product.target_currency, !displayVat, context)
            binding.cardLayout.setOnClickListener { openProduct(context, product) }
            binding.addToCartButton.visibility = canAddToCart.toVisible()
            // The variant selector shows only on favourites cards whose has_variant is "1". It
            // shows the chosen variant, or a prompt when none is chosen.
            binding.variantTextView.visibility = (canAddToCart && product.has_variant == "1").toVisible()
            binding.variantTextView.text =
                product.selectedFirstVariantItem ?: context.getString(R.string.select_variant)
            // adapterPosition is read at click time, so it follows row moves. A row that is being
            // removed gives RecyclerView.NO_POSITION (-1).
            binding.variantTextView.setOnClickListener { openVariant(product, holder.adapterPosition) }
            binding.addToCartButton.setOnClickListener { addToBasket(product, holder.adapterPosition) }
        }
    }

    /** A row's view with its binding, made once when the row is created (null for rows of plain layouts). */
    private class BindingHolder(val binding: ViewDataBinding?, view: View) : RecyclerView.ViewHolder(view)

    /**
     * View types from getItemViewType. NONE rows get a plain empty View, and FAVORITES is only
     * ever used past the end of baseItems.
     */
    companion object {
        private const val NONE = 0
        private const val CART_ITEMS = 1
        private const val COUPON = 2
        private const val LAST_VIEWED = 3
        private const val WIDGET = 4
        private const val FAVORITES = 5
    }
}
