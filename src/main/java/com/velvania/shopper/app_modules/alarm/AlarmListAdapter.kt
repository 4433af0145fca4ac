/*
 * Rows of the alarm list (item_price_alarm_list): product, variant, alarm and current prices,
 * remaining days and record date. The delete button and a tap on the row call back with the row.
 */
package com.velvania.shopper.app_modules.alarm

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ItemPriceAlarmListBinding

/**
 * Rows are handed back as whole AlarmUIData: the screen takes alarmId for deletion and id for
 * opening the product.
 */
class AlarmListAdapter(
    private val onDelete: (AlarmUIData) -> Unit,
    private val onOpen: (AlarmUIData) -> Unit
) : RecyclerView.Adapter<AlarmListAdapter.Holder>() {

    /**
     * Starts empty, so the list shows no rows until the first submit.
     */
    private var items: List<AlarmUIData> = emptyList()

    class Holder(val binding: ItemPriceAlarmListBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps the given list itself rather than a copy, and redraws every row, since no diffing is
     * done.
     */
    fun submit(list: List<AlarmUIData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_price_alarm_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            alarmTitle.text = item.title
            alarmVariantName.text = item.variantName
            // The alarm price is put into a row string resource as its format argument; the
            // current price on the next line is handled the same way.
            alarmPriceText.text = root.context.getString(R.string.alarm_price_row, item.alarmPriceText)
            // The visibility fields hold View visibility constants, so the mapper decides per row
            // whether each price line shows.
            alarmPriceText.visibility = item.visibilityAlarmPriceButton
            alarmCurrentPriceText.text = root.context.getString(R.string.alarm_current_price_row, item.currentPriceText)
            alarmCurrentPriceText.visibility = item.visibilityCurrentPriceButton
            alarmRemainingDay.text = item.remainingDay
            alarmRecordTime.text = item.formattedRecordTime
            // Rows are recycled, so a row without an image must clear Glide's pending load and the
            // old drawable, or it would keep the previous row's picture.
            if (item.image.isNotEmpty()) Glide.with(alarmImage).load(item.image).into(alarmImage)
            else {
                Glide.with(alarmImage).clear(alarmImage)
                alarmImage.setImageDrawable(null)
            }
            // Both listeners are set again on every bind, so they always capture the item now at
            // this position rather than the one the recycled view showed before.
            alarmDelete.setOnClickListener { onDelete(item) }
            root.setOnClickListener { onOpen(item) }
        }
    }
}
