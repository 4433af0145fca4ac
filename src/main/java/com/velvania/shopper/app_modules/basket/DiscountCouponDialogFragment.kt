/*
 * Asks for a discount coupon code, filled in beforehand when the basket offers one. Apply hands
 * the code back to the basket as a fragment result under DISCOUNT_COUPON_RESULT_KEY.
 */
package com.velvania.shopper.app_modules.basket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.velvania.shopper.databinding.FragmentDiscountCouponDialogBinding

class DiscountCouponDialogFragment : DialogFragment() {

    companion object {
        /**
         * The key under which the basket listens for the coupon result; COUPON_RESULT_KEY names
         * the code inside the result bundle.
         */
        const val DISCOUNT_COUPON_RESULT_KEY = "discount_coupon_result"
        const val COUPON_RESULT_KEY = "coupon_code"
        const val DISCOUNT_AMOUNT_RESULT_KEY = "discount_amount"

        /**
         * A null preDefinedDiscountCoupon is stored as null and shows as an empty field.
         */
        fun newInstance(header: String, preDefinedDiscountCoupon: String?) =
            DiscountCouponDialogFragment().apply {
                arguments = bundleOf("header" to header, "coupon" to preDefinedDiscountCoupon)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDiscountCouponDialogBinding.inflate(inflater, container, false)
        binding.headerTextView.text = arguments?.getString("header")
        binding.couponEditText.setText(arguments?.getString("coupon").orEmpty())
        binding.applyButton.setOnClickListener {
            // The code is trimmed first, so a blank or whitespace-only entry keeps the dialog open
            // and sends nothing.
            val code = binding.couponEditText.text.toString().trim()
            if (code.isNotEmpty()) {
                // The result is set before dismiss. Its bundle carries only the code under
                // COUPON_RESULT_KEY.
                setFragmentResult(DISCOUNT_COUPON_RESULT_KEY, bundleOf(COUPON_RESULT_KEY to code))
                dismiss()
            }
        }
        // Cancel closes the dialog without setting any result.
        binding.cancelButton.setOnClickListener { dismiss() }
        return binding.root
    }
}
