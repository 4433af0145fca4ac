/*
 * Immutable product record read through Gson, where SerializedName maps snake_case JSON keys onto
 * camelCase properties and unannotated fields keep their own names.
 */
package com.velvania.shopper.model.data

import com.google.gson.annotations.SerializedName
import com.velvania.shopper.model.ProductImageItem

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves null.
 */
data class ProductDataItem(
    @SerializedName("target_currency")
    val targetCurrency: String? = null,
    @SerializedName("display_vat")
    val displayVat: String? = null,
    @SerializedName("price_sell")
    val priceSell: Double? = null,
    val vat: Int? = null,
    @SerializedName("is_display_product")
    val isDisplayProduct: String? = null,
    @SerializedName("in_stock")
    val inStock: Boolean? = null,
    val image: ProductImageItem? = null,
    val title: String? = null,
    val id: String? = null,
    @SerializedName("variant_name")
    val variantName: String? = null
)
