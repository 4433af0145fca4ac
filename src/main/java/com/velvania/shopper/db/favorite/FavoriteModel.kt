/*
 * A favourite product as the local database keeps it: the server's favourite list is mirrored
 * here so that other screens can tell a favourite without asking the server.
 */
package com.velvania.shopper.db.favorite

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite")
data class FavoriteModel(
    @PrimaryKey
    val productId: String,
    val title: String = "",
    val brand: String = "",
    val categoryId: String? = null,
    val categoryName: String? = null,
    val productCode: String? = null,
    val image: String? = null,
    val priceSell: Double = 0.0,
    val priceNotDiscounted: Double = 0.0,
    val vat: Int = 0,
    val displayVat: String? = null,
    val targetCurrency: String = "",
    val inStock: Boolean = false,
    val stock: Double = 0.0,
    val minOrderCount: Double = 1.0
)
