/*
 * The personalisation form of a cart line: one row per option, a text field for the text types,
 * a check box for the checkbox type and an upload button for image_upload (the upload itself is
 * the caller's, through onImageUploadClick; the row then shows the uploaded image's address).
 * Entries are written into the options' own value fields. The companion answers for the form shown
 * last whether every required option has a value.
 */
package com.velvania.shopper.app_modules.product_detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.velvania.shopper.R
import com.velvania.shopper.model.PersonalizationItem
import org.json.JSONArray
import org.json.JSONObject

class PersonalizationAdapter(
    private val options: List<PersonalizationItem>,
    private val onImageUploadClick: (PersonalizationItem, Int) -> Unit,
) : RecyclerView.Adapter<PersonalizationAdapter.Holder>() {

    companion object {
        private var shown: List<PersonalizationItem> = emptyList()

        /** True when no required option ("1" or "true") of the form shown last is left blank. */
        fun isAllOptionsOk(): Boolean = shown.none {
            (it.required == "1" || it.required == "true") && it.value.isNullOrBlank()
        }
    }

    init {
        shown = options
    }

    /** The entries as the cart sends them: [{index, value}]. */
    val personalizationJSONArray: JSONArray
        get() = JSONArray().apply {
            options.forEach { put(JSONObject().put("index", it.index).put("value", it.value.orEmpty())) }
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val valueEditText: EditText = view.findViewById(R.id.value_edit_text)
        val checkBox: CheckBox = view.findViewById(R.id.check_box)
        val uploadButton: Button = view.findViewById(R.id.upload_button)
        val uploadValue: TextView = view.findViewById(R.id.upload_value)
        var watching: PersonalizationItem? = null
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_personalization, parent, false))
        holder.valueEditText.doAfterTextChanged { text -> holder.watching?.value = text?.toString() }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = options[position]
        val required = item.required == "1" || item.required == "true"
        holder.title.text = if (required) "${item.title.orEmpty()} *" else item.title.orEmpty()
        holder.watching = null
        holder.valueEditText.visibility = View.GONE
        holder.checkBox.visibility = View.GONE
        holder.uploadButton.visibility = View.GONE
        holder.uploadValue.visibility = View.GONE
        when (item.type) {
            "input type=\"checkbox\"" -> {
                holder.checkBox.visibility = View.VISIBLE
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.isChecked = item.value == "1"
                holder.checkBox.setOnCheckedChangeListener { _, checked -> item.value = if (checked) "1" else "" }
            }
            "image_upload" -> {
                holder.uploadButton.visibility = View.VISIBLE
                holder.uploadValue.visibility = if (item.value.isNullOrBlank()) View.GONE else View.VISIBLE
                holder.uploadValue.text = item.value
                holder.uploadButton.setOnClickListener { onImageUploadClick(item, holder.adapterPosition) }
            }
            else -> {
                holder.valueEditText.visibility = View.VISIBLE
                holder.valueEditText.setText(item.value.orEmpty())
                holder.valueEditText.maxLines = if (item.type == "textarea") 4 else 1
                holder.watching = item
            }
        }
    }
}
