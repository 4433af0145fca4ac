/*
 * Asks how a cart line is removed: only removed, or removed and added to the favourites. The
 * choice, or the cancel, goes to the delegate, which the hosting activity sets when the dialog is
 * attached.
 */
package com.velvania.shopper.app_modules.basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.velvania.shopper.R
import com.velvania.shopper.databinding.FragmentDeleteBasketItemSuggestionBinding

class DeleteBasketItemSuggestionFragment : DialogFragment() {

    interface Delegate {
        fun onDeleteItemCanceled()
        fun onDeleteItemDeleteAndAddToFavorite(productId: String, variantId: Int, cartIndex: Int)
        fun onDeleteItemDeleteOnly(productId: String, variantId: Int, cartIndex: Int)
    }

    companion object {
        /**
         * The values travel in the arguments bundle, which the fragment keeps when it is
         * recreated.
         */
        fun newInstance(title: String, productId: String, variantId: Int, cartIndex: Int) =
            DeleteBasketItemSuggestionFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("product_id", productId)
                    putInt("variant_id", variantId)
                    putInt("cart_index", cartIndex)
                }
            }
    }

    /**
     * The delegate lives only in this field and is not kept in the arguments. After the system
     * recreates the dialog it is null, and every button then only dismisses.
     */
    private var delegate: Delegate? = null

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteBasketItemSuggestionBinding.inflate(inflater, container, false)
        val productId = arguments?.getString("product_id").orEmpty()
        // getInt returns 0 for a missing key. The -1 for cart_index therefore appears only when
        // the arguments themselves are null.
        val variantId = arguments?.getInt("variant_id") ?: 0
        val cartIndex = arguments?.getInt("cart_index") ?: -1
        binding.titleTextView.text = getString(R.string.basket_delete_item_title, arguments?.getString("title").orEmpty())
        binding.deleteOnlyButton.setOnClickListener {
            // The dialog is dismissed before the delegate is told, and the same order holds for
            // all three buttons.
            dismiss()
            delegate?.onDeleteItemDeleteOnly(productId, variantId, cartIndex)
        }
        binding.deleteAndAddToFavoriteButton.setOnClickListener {
            dismiss()
            delegate?.onDeleteItemDeleteAndAddToFavorite(productId, variantId, cartIndex)
        }
        binding.cancelButton.setOnClickListener {
            dismiss()
            delegate?.onDeleteItemCanceled()
        }
        return binding.root
    }
}
