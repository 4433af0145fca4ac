/*
 * Shows a list of points entries in a RecyclerView using data binding. onCreateViewHolder inflates
 * one item_points row per holder. onBindViewHolder puts the entry on the binding, then uses the
 * entry's type string to pick the icon and label, and to decide whether the order-detail link and
 * its bottom line are shown. Tapping that link passes the entry's orderId to the SelectedOrder
 * listener.
 */
package com.velvania.shopper.app_modules.points

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.databinding.ItemPointsBinding
import com.velvania.shopper.model.data.PointsModel
import java.util.ArrayList

/**
 * The list is kept as given, and its size and items are read again on every count and bind.
 */
class PointsAdapter(private val pointsItem: ArrayList<PointsModel>, private val listener: SelectedOrder) :
    RecyclerView.Adapter<PointsAdapter.PointsAdapterVH>() {
    private val TAG = PointsAdapter::class.java.simpleName


    class PointsAdapterVH(val view: ItemPointsBinding) :
        RecyclerView.ViewHolder(view.root)

    override fun getItemCount(): Int {
        return pointsItem.size
    }

    override fun onBindViewHolder(holder: PointsAdapterVH, position: Int) {
        // Setting pointModel lets the layout's binding expressions fill whatever fields the code
        // below does not set.
        holder.view.pointModel = pointsItem[position]
        // The listener is set again on each bind because holders are recycled. It captures the
        // position from bind time.
        holder.view.tvSiparisDetay.setOnClickListener {
            listener.onClick(pointsItem[position].orderId)
        }
        // The same tint is applied to every type before its icon is chosen.
        holder.view.ivSiparisPuani.setColorFilter(holder.itemView.resources.getColor(R.color.app_main_color))
        // Only "SiparisPuani" shows the detail link and bottom line, and the other four types hide
        // both. A type matching none of the five leaves the icon, label and visibility from the
        // holder's previous bind.
        when (pointsItem[position].type) {
            "SiparisPuani" -> {
                holder.view.ivSiparisPuani.setImageResource(R.drawable.ic_point_basket)
                holder.view.tvSiparisPuani.text =
                    holder.itemView.resources.getString(R.string.order_score)

                holder.view.tvBottomLine.visibility = View.VISIBLE
                holder.view.tvSiparisDetay.visibility = View.VISIBLE
            }
            "YorumPuani" -> {
                holder.view.ivSiparisPuani.setImageResource(R.drawable.ic_point_comment)
                holder.view.tvSiparisPuani.text =
                    holder.itemView.resources.getString(R.string.comment_score)

                holder.view.tvBottomLine.visibility = View.GONE
                holder.view.tvSiparisDetay.visibility = View.GONE
            }
            "TavsiyePuani" -> {
                holder.view.ivSiparisPuani.setImageResource(R.drawable.ic_point_like)
                holder.view.tvSiparisPuani.text =
                    holder.itemView.resources.getString(R.string.referral_score)

                holder.view.tvBottomLine.visibility = View.GONE
                holder.view.tvSiparisDetay.visibility = View.GONE
            }
            "UyePuani" -> {
                holder.view.ivSiparisPuani.setImageResource(R.drawable.ic_point_add_person)
                holder.view.tvSiparisPuani.text =
                    holder.itemView.resources.getString(R.string.member_score)

                holder.view.tvBottomLine.visibility = View.GONE
                holder.view.tvSiparisDetay.visibility = View.GONE
            }
            "YorumYapPuanKazan" -> {
                holder.view.ivSiparisPuani.setImageResource(R.drawable.ic_point_add_comment)
                holder.view.tvSiparisPuani.text =
                    holder.itemView.resources.getString(R.string.comment_earn_points)

                holder.view.tvBottomLine.visibility = View.GONE
                holder.view.tvSiparisDetay.visibility = View.GONE
            }
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsAdapterVH {
        return PointsAdapterVH(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_points,
                parent,
                false
            )
        )
    }

    /**
     * The host implements this to receive the orderId of the tapped row, which may be null.
     */
    interface SelectedOrder {
        fun onClick(orderId: Int?)
    }
}
