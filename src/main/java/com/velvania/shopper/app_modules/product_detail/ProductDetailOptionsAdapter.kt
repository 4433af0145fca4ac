/*
 * Binds a product's variant options into a RecyclerView, in one of two modes chosen by how many
 * options there are. With five or fewer options, each option gets its own row with a text card,
 * plus a bordered image for the "color" group, and tapping a row passes that option's product_id
 * to onItemClick. With more than five, the adapter reports a single row that holds a spinner of
 * all option names instead. Both modes report a product id through the same onItemClick callback
 * and fall back to 0 when it is null. The isUserSelection field is the only state kept between
 * binds.
 */
package com.velvania.shopper.app_modules.product_detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.velvania.shopper.custom_views.TypeFace
import com.velvania.shopper.databinding.ItemTextVariantBinding
import com.velvania.shopper.model.response.Option
import com.velvania.shopper.util.ColorsAndBackgrounds
import com.velvania.shopper.util.extensions.gone
import com.velvania.shopper.util.extensions.show

class ProductDetailOptionsAdapter(
  private val list: List<Option>?, private var groupView: String, private val onItemClick: (id: Int) -> Unit
) :
  RecyclerView.Adapter<ProductDetailOptionsAdapter.ProductViewHolder>() {

  /**
   * Shared by every bind. It starts false so that the spinner's first onItemSelected call is
   * swallowed, and nothing in this class sets it back to false, so every later selection is
   * reported.
   */
  private var isUserSelection = false;

  class ProductViewHolder(val binding: ItemTextVariantBinding) :
    RecyclerView.ViewHolder(binding.root)

  override fun getItemCount(): Int {
    /**
     * Example: 7 options give 1 (the spinner row), 3 options give 3 rows, and a null list gives 0.
     */
    return if ((list?.size ?: 0) > 5) {
      1
    } else {
      list?.size ?: 0
    }
  }

  override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
    // In spinner mode only position 0 is bound, so this is the first option, and that branch never
    // reads it.
    val model = list?.get(position)

    with(holder.binding) {
      // More than five options are shown in a spinner instead of a text variant
      if ((list?.size ?: 0) > 5) {
        text.gone()
        detailSpinner.show()
        val productNames = ArrayList<String>()
        // Only options with a product_id become spinner entries, and an option with a null name
        // still gets an entry as an empty string. Selections index these entries.
        val entries = list?.filter { it?.product_id != null }
        list?.forEach {
          if (it?.product_id != null) {
            productNames.add(it.name ?: "")
          }
        }
        val adapter = ArrayAdapter(
          holder.itemView.context!!,
          android.R.layout.simple_spinner_item,
        productNames
        ).also { adapter ->
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
          detailSpinner.adapter = adapter
        }
        // Preselects the first option flagged as selected. A result of -1 means none is flagged,
        // and the spinner keeps its default first entry.
        entries?.indexOfFirst { it?.selected == true }?.let {
          if (it != -1) {
            detailSpinner.setSelection(it)
          }
        }
        detailSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
          ) {
            if (isUserSelection.not()) { // ignore the first callback, which is not made by the user
              isUserSelection = true
              return
            }
            // The spinner position indexes the entries, and a null product_id is reported as 0.
            val selectedVariant = entries?.get(position)
            onItemClick.invoke(selectedVariant?.product_id ?: 0)
          }

          override fun onNothingSelected(parent: AdapterView<*>) {
          }
        }

      } else {
        // The image block runs only for the "color" group and only when the option has an
        // image_url; other groups show the text card alone.
        if (groupView == "color" && model != null) {
          model.image_url?.let {
            val screenWidth = holder.itemView.context.resources.displayMetrics.widthPixels

            // Ekran genişliğinin %20'si
            val imageSize = (screenWidth * 0.20).toInt()
            // Sizes the image to a fifth of the screen width, so a screen 1080 px wide gives a 216
            // x 216 px image.
            val imageView = this.noStockImageView
            val layoutParams = imageView.layoutParams
            layoutParams.width = imageSize
            layoutParams.height = imageSize
            imageView.layoutParams = layoutParams

            // GradientDrawable takes the stroke width and corner radius in pixels, and setPadding
            // also uses pixels, so none of these scale with screen density.
            val cornerRadius = 8f
            val backgroundDrawable = GradientDrawable().apply {
              shape = GradientDrawable.RECTANGLE
              setStroke(2, Color.GRAY) // 2 birim kalınlığında gri sınır rengi
              setCornerRadius(
                cornerRadius) // Köşeleri 8px yuvarlamak için (8dp değeri için dpToPx kullanabilirsiniz)
            }
            imageView.background = backgroundDrawable
            imageView.setPadding(4, 4, 4, 4)

            imageView.show()
            Glide.with(holder.itemView.context)
              .load(it)
              .into(this.noStockImageView)
          }
        }

        detailSpinner.gone()
        text.show()
        text.typeface = TypeFace.medium

        val appMainColorBorderImage =
          ColorsAndBackgrounds.drawBorderForVariantWithAppMainColor;
        val borderImage = ColorsAndBackgrounds.drawBorderForActiveVariant;
        // A selected option gets drawBorderForActiveVariant, and every other option gets
        // drawBorderForVariantWithAppMainColor.
        if (model?.selected == true) {
          textVariantCardView.background = borderImage;
        } else {
          textVariantCardView.background = appMainColorBorderImage;
        }

        // An option without a product_id hides only the card while the row itself stays; an option
        // with one shows the whole row.
        model?.product_id?.let {
          holder.itemView.show()
          this.textVariantCardView.show()
        } ?: let {
          this.textVariantCardView.gone()
        }

        // Tapping a row reports its product_id, or 0 if it has none.
        holder.itemView.setOnClickListener {
          onItemClick(model?.product_id ?: 0)
        }
        text.text = model?.name
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
    val binding = ItemTextVariantBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ProductViewHolder(binding)
  }
}
