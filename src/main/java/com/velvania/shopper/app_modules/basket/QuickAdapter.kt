/*
 * A list adapter for fixed rows of one layout, filled by itemView through BaseQuickViewHolder's
 * setters, with the two view helpers the basket's highlights dialog uses: View.shown and the
 * device width.
 */
package com.velvania.shopper.app_modules.basket

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

abstract class QuickAdapter<T>(private val items: List<T>, @LayoutRes private val layout: Int) :
    RecyclerView.Adapter<BaseQuickViewHolder>() {

    abstract fun itemView(holder: BaseQuickViewHolder, position: Int, item: T)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseQuickViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: BaseQuickViewHolder, position: Int) = itemView(holder, position, items[position])
}

class BaseQuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** A null text leaves the view empty. */
    fun setText(@IdRes id: Int, @StringRes text: Int?): TextView =
        itemView.findViewById<TextView>(id).apply { if (text == null) this.text = "" else setText(text) }

    fun setImageResource(@IdRes id: Int, @DrawableRes image: Int): ImageView =
        itemView.findViewById<ImageView>(id).apply { setImageResource(image) }
}

var View.shown: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

val Context.deviceWidth: Int get() = resources.displayMetrics.widthPixels
