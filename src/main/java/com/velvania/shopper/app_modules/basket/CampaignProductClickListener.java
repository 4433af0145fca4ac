/*
 * Routes a cart product button's click to the static CartProductItemAdapter.onProductButtonClick.
 * It captures the product, a values array, a value, an optional Double, the adapter and the button
 * when built. On click it passes them all, plus the clicked view.
 */
package com.velvania.shopper.app_modules.basket;

import android.view.View;
import android.widget.Button;

import com.velvania.shopper.model.response.GetCartResponseItem;

public final class CampaignProductClickListener implements View.OnClickListener {
    public final GetCartResponseItem.DataBean.ProductsBean product;
    /**
     * The array is stored as given, not copied, so later writes to it reach the handler.
     */
    public final double[] values;
    public final double value;
    public final Double optionalValue;
    public final CartProductItemAdapter adapter;
    public final Button button;

    public CampaignProductClickListener(GetCartResponseItem.DataBean.ProductsBean product, double[] values, double value, Double optionalValue, CartProductItemAdapter adapter, Button button) {
        this.product = product;
        this.values = values;
        this.value = value;
        this.optionalValue = optionalValue;
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        CartProductItemAdapter.onProductButtonClick(this.product, this.values, this.value, this.optionalValue, this.adapter, this.button, view);
    }
}
