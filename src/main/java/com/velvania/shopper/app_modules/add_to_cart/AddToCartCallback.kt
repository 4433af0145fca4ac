/*
 * What AddToCartRepository reports to the screen that adds a product to the cart.
 */
package com.velvania.shopper.app_modules.add_to_cart

import com.velvania.shopper.api.model.ErrorCodes
import com.velvania.shopper.model.data.AddCartData

interface AddToCartCallback {
    fun addToCartSuccess(data: AddCartData, cartCount: Double, message: String, willShowGoCartDialog: Boolean)
    fun addToCartFailed(data: AddCartData, message: String, errorCode: String)
    fun showProgress()
    fun showProgressWithContent()
    fun hideProgress()
    fun onErrorWithCode(code: ErrorCodes)
}
