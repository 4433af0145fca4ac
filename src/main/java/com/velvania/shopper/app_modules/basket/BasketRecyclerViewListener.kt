/*
 * Told by AddBasketDialogFragment, with its root view, once the campaign product was sent to the
 * cart, so the basket can reload.
 */
package com.velvania.shopper.app_modules.basket

import android.view.View

interface BasketRecyclerViewListener {
    fun onClick(view: View)
}
