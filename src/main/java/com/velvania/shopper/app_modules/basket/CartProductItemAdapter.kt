/*
 * The cart lines inside the basket's cart_items row: image, title, variant, price with VAT, the
 * count with its minus and plus buttons (a tap on the count asks for a typed one), remove, the
 * personalisation sheet when the line has options, and the gift package with its notes. Every
 * action goes to the listener the fragment set on the BasketAdapter.
 */
package com.velvania.shopper.app_modules.basket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.model.PersonalizationItem
import com.velvania.shopper.model.response.GetCartResponseItem
import com.velvania.shopper.util.addVat
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.productDecimalFormat
import com.velvania.shopper.util.setPriceText
import com.velvania.shopper.util.toVisible

/**
 * Binds products by position. Every tap goes through a listener held on basketAdapter, and each
 * listener may be null, in which case the tap does nothing.
 */
class CartProductItemAdapter(
    private val products: List<GetCartResponseItem.DataBean.ProductsBean>,
    private val basketAdapter: BasketAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the new total count for the line, not the step of a single tap.
     */
    interface ChangeCountListener {
        fun onClick(item: GetCartResponseItem.DataBean.ProductsBean, newCount: Double)
    }

    interface InputProductCount {
        fun onClick(bean: GetCartResponseItem.DataBean.ProductsBean)
    }

    interface customClickListener {
        fun onClick(item: GetCartResponseItem.DataBean.ProductsBean)
    }

    interface GiftAndOrderNoteListener {
        fun onClick(
            item: GetCartResponseItem.DataBean.ProductsBean, is_gift_selected: Boolean,
            gift_note: String, order_note: String
        )
    }

    interface PersonalizationListener {
        fun onClick(bean: GetCartResponseItem.DataBean.ProductsBean)
    }

    interface PersonalizationImageUploadListener {
        /**
         * Carries the item's position along with the product id so the caller can tell which
         * personalisation slot the image is for.
         */
        fun onClick(item: PersonalizationItem, productId: String?, position: Int)
    }

    override fun getItemCount() = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ProductViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_basket_product, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ProductViewHolder, so this cast holds for every
        // row.
        val row = holder as ProductViewHolder
        val product = products[position]
        row.image.loadUrl(product.image?.small)
        row.title.text = product.title
        row.variant.text = product.variant_name ?: ""
        row.variant.visibility = (!product.variant_name.isNullOrEmpty()).toVisible()
        // Shows the line total: the unit price with VAT added by addVat, times the count. A null
        // price_sell is taken as 0.0 before VAT is added.
        row.price.setPriceText(
            (product.price_sell ?: 0.0).addVat(product.vat) * product.count, product.target_currency, false
        )
        row.count.text = product.count.productDecimalFormat() + " " + (product.stock_unit ?: "")

        // The minus button is disabled at a count of 1 or below, since a lower count would be
        // rejected by onProductButtonClick anyway.
        row.minus.isEnabled = product.count > 1
        // A one-element array is shared by both count buttons, so their steps accumulate. For
        // example, from count 2, plus sends 3 and then minus sends 2. The array is rebuilt from
        // product.count on every bind.
        val count = doubleArrayOf(product.count)
        row.minus.setOnClickListener(CampaignProductClickListener(product, count, -1.0, null, this, row.minus))
        row.plus.setOnClickListener(CampaignProductClickListener(product, count, 1.0, null, this, row.plus))
        row.count.setOnClickListener { basketAdapter.inputProductCount?.onClick(product) }
        row.remove.setOnClickListener { basketAdapter.cartItemRemoveClickListener?.onClick(product) }
        row.itemView.setOnClickListener { basketAdapter.cartItemClickListener?.onClick(product) }

        row.personalization.visibility = (!product.personalization.isNullOrEmpty()).toVisible()
        row.personalization.setOnClickListener { basketAdapter.personalizationListener?.onClick(product) }

        // A null gift flag shows the box unchecked.
        row.gift.isChecked = product.is_gift_package_active == true
        row.giftNote.setText(product.gift_notes)
        row.orderNote.setText(product.order_notes)
        // The checkbox and both notes are read at tap time. Edits that were not saved are
        // overwritten by the product's values when the row is bound again.
        row.saveNotes.setOnClickListener {
            basketAdapter.giftAndOrderNoteListener?.onClick(
                product, row.gift.isChecked, row.giftNote.text.toString(), row.orderNote.text.toString()
            )
        }
    }

    companion object {
        /**
         * A count button of a cart line (through CampaignProductClickListener): steps the count the line's buttons
         * share (values[0]) by value and hands the new count to the basket's change-count listener. A count below 1
         * is not sent.
         */
        @JvmStatic
        fun onProductButtonClick(
            product: GetCartResponseItem.DataBean.ProductsBean, values: DoubleArray, value: Double,
            optionalValue: Double?, adapter: CartProductItemAdapter, button: Button, view: View
        ) {
            // For example, values[0] 1 with value -1 gives 0, which returns without storing
            // anything or calling the listener.
            val newCount = values[0] + value
            if (newCount < 1) return
            // The shared count is stored before the listener runs, so a second tap steps from the
            // new value even before the cart reloads.
            values[0] = newCount
            adapter.basketAdapter.changeCountListener?.onClick(product, newCount)
        }
    }

    private class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.product_image_view)
        val title: TextView = view.findViewById(R.id.product_title_text_view)
        val variant: TextView = view.findViewById(R.id.variant_text_view)
        val price: TextView = view.findViewById(R.id.product_price_text_view)
        val count: TextView = view.findViewById(R.id.count_text_view)
        val minus: Button = view.findViewById(R.id.minus_button)
        val plus: Button = view.findViewById(R.id.plus_button)
        val remove: Button = view.findViewById(R.id.remove_button)
        val personalization: Button = view.findViewById(R.id.personalization_button)
        val gift: CheckBox = view.findViewById(R.id.gift_check_box)
        val giftNote: EditText = view.findViewById(R.id.gift_note_edit_text)
        val orderNote: EditText = view.findViewById(R.id.order_note_edit_text)
        val saveNotes: Button = view.findViewById(R.id.save_notes_button)
    }
}
