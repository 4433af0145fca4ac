/*
 * What FavoritesPresenter reports to the screen that loads the favourite list. The presenter also
 * hands the same screen to AddToCartRepository and RemoveFavoriteRepository, so it extends their
 * callbacks. Written in Java so that the list parameter is a platform type: FavoritesFragment
 * overrides favoriteListReady with a MutableList, MainActivity and BasketFragment with a List.
 */
package com.velvania.shopper.app_modules.favorite;

import com.velvania.shopper.app_modules.add_to_cart.AddToCartCallback;
import com.velvania.shopper.model.ProductItem;

import java.util.List;

public interface GetFavoritesCallback extends AddToCartCallback, RemoveFavoriteCallback {
    void emptyFavoriteList();

    void favoriteListReady(List<ProductItem> items);

    void favoriteListLoadFailed(String message);
}
