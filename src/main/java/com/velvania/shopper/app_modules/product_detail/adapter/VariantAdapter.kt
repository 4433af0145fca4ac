/*
 * RecyclerView adapter that shows a product's variants as image or text chips, keeps at most one
 * of them selected, and reports each new selection through onClickSelectVariant. Selection state
 * lives in two places: the selected flag on each item in items, and the index in lastPosition. The
 * constructor may preselect an item. Taps in either view holder go through itemSelect, which swaps
 * in updated copies, redraws the affected rows and fires the callback. The view type is decided
 * once for the whole list, so all chips share one layout.
 */
package com.velvania.shopper.app_modules.product_detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ItemImageVariantBinding
import com.velvania.shopper.databinding.ItemTextVariantBinding
import com.velvania.shopper.model.VariantItem
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.loadUrl
import com.velvania.shopper.util.toVisible
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show

class VariantAdapter(
    private val variantId: String,
    private val items: MutableList<VariantItem>,
    private val onClickSelectVariant: (VariantItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of the currently selected item; -1 means nothing has been selected through itemSelect
     * yet.
     */
    private var lastPosition = -1

    init {
        when {
            // A lone variant is marked selected and the callback fires during construction.
            // lastPosition stays -1 here, so a later tap on it still runs itemSelect.
            items.size == 1 -> {
                items[0] = items.first().copy(selected = true)
                onClickSelectVariant.invoke(items.first())
            }

            // The flag is nullable, so null counts as off. This branch only runs when the list
            // does not hold exactly one item.
            InitConstants.autoSelectFirstVariant == true -> {
                // An empty id or "0" means no variant should be preselected.
                if (variantId.isNotEmpty() && variantId != "0"
                ) {
                    // The first item with a matching typeId that is also in stock. If the match is
                    // out of stock, nothing is preselected.
                    val selectVariant = items.find { it.typeId == variantId && it.inStock }
                    if (selectVariant != null) {
                        val position = items.indexOf(selectVariant)
                        itemSelect(position)
                    }
                }
            }
        }
    }


    /**
     * Ignores position. Every call rescans items, and the answer is the same for all rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (setVariantType())
            1
        else
            2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // 1 comes from setVariantType returning true, meaning image chips; any other value gets
        // the text layout.
        return if (viewType == 1) {
            val binding = ItemImageVariantBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ImageViewHolder(binding)
        } else {
            val binding = ItemTextVariantBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TextViewHolder(binding)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is ImageViewHolder -> {
                holder.bind(item)
            }

            is TextViewHolder -> {
                holder.bind(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size


    inner class TextViewHolder(private val binding: ItemTextVariantBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VariantItem) {
            val context = itemView.context
            // 0 clears any out-of-stock drawable left over from a recycled view.
            val background = if (item.inStock) {
                0
            } else {
                R.drawable.ic_out_of_stock
            }
            binding.noStockImageView.setBackgroundResource(background)
            binding.noStockImageView.visibility = (!item.inStock).toVisible()
            binding.text.setText(item.type)
            // Applies the normal styling first. The stock-alarm branch below may overwrite it with
            // alarm styling.
            setBackground(item.selected, false, context)
            // The branches are checked in order. In-stock items and a "hide" setting both hide the
            // alarm. The alarm is shown only for an out-of-stock item when stockAlarmData exists.
            when {
                item.inStock -> {
                    binding.stockAlarmFrameLayout.gone()
                }

                InitConstants.stockAlarmData?.positionDetail == "hide" -> {
                    binding.stockAlarmFrameLayout.gone()
                }

                InitConstants.stockAlarmData != null -> {

                    setBackground(
                        item.selected,
                        true,
                        context
                    )

                    // Uses the same colour choice as setBackground for selected items, so the
                    // alarm icon matches the text.
                    val alarmTintColor = when {
                        item.selected -> ColorsAndBackgrounds.detailVariantSelectColor
                        else -> ContextCompat.getColor(context, R.color.variant_text_un_select)
                    }

                    binding.stockAlarmFrameLayout.show()
                    binding.stockAlarmImageView.setColorFilter(alarmTintColor)
                }
            }

            itemView.setOnClickListener {
                // layoutPosition is read when the click happens, not captured at bind time, so it
                // reflects the row's current position.
                itemSelect(layoutPosition)
            }


        }

        /**
         * Returns border drawable and text colour as (first, second). Selected chips look the same
         * in both modes. Only unselected chips differ: the active border and normal colour without
         * an alarm, the passive border and stock colour with one.
         */
        private fun setBackground(isSelected: Boolean, stockAlarm: Boolean = false, context: Context) {
            val pair = if (stockAlarm.not()) {
                if (isSelected)
                    Pair(
                        ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor,
                        ColorsAndBackgrounds.detailVariantSelectColor
                    )
                else
                    Pair(
                        ColorsAndBackgrounds.drawBorderForActiveVariant,
                        ContextCompat.getColor(context, R.color.variant_text_un_select)
                    )
            } else {
                if (isSelected) {
                    Pair(
                        ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor,
                        ColorsAndBackgrounds.detailVariantSelectColor
                    )
                } else
                    Pair(
                        ColorsAndBackgrounds.drawBorderForPassiveVariant,
                        ContextCompat.getColor(context, R.color.variant_text_stock_un_select)
                    )

            }

            binding.text.setTextColor(pair.second)
            binding.textVariantCardView.background = pair.first
        }

    }

    inner class ImageViewHolder(private val binding: ItemImageVariantBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VariantItem) {
            item.typeImage?.let { image ->
                binding.image.loadUrl(image)
            }
            binding.imageName.text = item.type
            // For out-of-stock items with an alarm, this border is replaced again further down.
            binding.imageVariantCardView.background = if (item.selected) {
                ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor
            } else {
                ColorsAndBackgrounds.drawBorderForActiveVariant
            }
            binding.noStockImageView.visibility = (!item.inStock).toVisible()
            when {
                item.inStock -> {
                    binding.stockAlarmFrameLayout.gone()
                }

                InitConstants.stockAlarmData?.positionDetail == "hide" -> {
                    binding.stockAlarmFrameLayout.gone()
                }

                InitConstants.stockAlarmData != null -> {

                    // This pair is ordered (tint colour, border), the reverse of setBackground's
                    // (border, colour).
                    val pair = if (item.selected) {
                        Pair(
                            ColorsAndBackgrounds.detailVariantSelectColor,
                            ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor
                        )
                    } else {
                        Pair(
                            ContextCompat.getColor(itemView.context, R.color.variant_rounded_view_gray_color),
                            ColorsAndBackgrounds.drawBorderForPassiveVariant
                        )
                    }

                    binding.stockAlarmImageView.setColorFilter(pair.first)
                    binding.stockAlarmFrameLayout.show()
                    binding.imageVariantCardView.background = pair.second

                }
            }

            itemView.setOnClickListener {
                itemSelect(layoutPosition)

            }
        }
    }


    // Image layout only when photo variants are enabled and every item has an image
    private fun setVariantType(): Boolean {
        if (InitConstants.variantAsPhoto != true)
            return false
        // Example: three items where one has an empty typeImage returns false, so all three get
        // text chips.
        items.forEach { variantItem ->
            if (variantItem.typeImage.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    private fun itemSelect(position: Int) {
        // Tapping the already-selected item does nothing and does not fire the callback again.
        if (lastPosition == position) return
        // Items are replaced with copies rather than changed in place, so the list always holds
        // the current selection state.
        items[position] = items[position].copy(selected = true)
        if (lastPosition != -1)
            items[lastPosition] = items[lastPosition].copy(selected = false)

        // The old row is redrawn as unselected and the new row as selected.
        if (lastPosition != -1)
            notifyItemChanged(lastPosition)
        notifyItemChanged(position)
        lastPosition = position
        // The callback receives the new copy, whose selected flag is true.
        onClickSelectVariant.invoke(items[position])
    }

}
