/*
 * Reads and writes the products that the product detail showed, newest first; a product viewed
 * again replaces its earlier row.
 */
package com.velvania.shopper.db.lastviewed

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvania.shopper.app_modules.basket.BasketFragmentViewModel.LastViewedProduct

@Dao
abstract class LastViewedProductDao {

    @Query("SELECT * FROM last_viewed_product ORDER BY viewedAt DESC")
    abstract fun getLastViewedProducts(): LiveData<List<LastViewedProduct>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertLastViewedProduct(product: LastViewedProduct)
}
