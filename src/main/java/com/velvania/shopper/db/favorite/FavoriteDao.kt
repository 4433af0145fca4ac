/*
 * Reads and writes the local copy of the customer's favourites.
 */
package com.velvania.shopper.db.favorite

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * An abstract class rather than an interface, so it can carry the concrete deleteAndInsert; Room
 * generates the abstract members.
 */
@Dao
abstract class FavoriteDao {

    @Query("SELECT * FROM favorite")
    abstract fun getFavoriteList(): LiveData<List<FavoriteModel>>

    /**
     * productId is the primary key, so at most one row matches, and the LiveData gives null when
     * none does.
     */
    @Query("SELECT * FROM favorite WHERE productId = :productId LIMIT 1")
    abstract fun getFavoriteById(productId: String): LiveData<FavoriteModel?>

    /**
     * REPLACE overwrites a row with the same productId instead of failing; the same holds for each
     * element of the list insert below.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFavorite(favoriteModel: FavoriteModel): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFavorites(favorites: List<FavoriteModel>)

    @Query("DELETE FROM favorite WHERE productId = :productId")
    abstract fun deleteFavoriteById(productId: String)

    @Query("DELETE FROM favorite")
    abstract fun deleteAll()

    /**
     * Replaces the whole stored list with the given one in one transaction.
     */
    @Transaction
    open fun deleteAndInsert(favorites: List<FavoriteModel>) {
        // Inside the transaction, a failing insert also undoes the delete. An empty list leaves
        // the table empty.
        deleteAll()
        insertFavorites(favorites)
    }
}
