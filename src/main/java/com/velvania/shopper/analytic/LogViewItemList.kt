/*
 * Builds ItemData for each product in a gallery listing and logs the items, together with the
 * list's id, name, type, size, source menu and hierarchy, as a Firebase "view_item_list" event. The
 * delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.util.addVat

import kotlinx.coroutines.launch

fun AnalyticsFunctions.viewItemList(data: AnalyticsFunctions.ProductGalleryAnalyticData) {
    mainScope.launch(mainDispatcher) {
        val itemDataArrayList = ArrayList<AnalyticsFunctions.ItemData>().apply {
            // Fields are copied without null defaults, and the quantity reported for each item is
            // its stock, not a cart count.
            data.itemData.forEach { gridData ->
                add(
                    AnalyticsFunctions.ItemData(
                        id = gridData.id,
                        name = gridData.title,
                        category = gridData.category_name,
                        quantity = gridData.stock.toLong(),
                        brand = gridData.brand,
                        currency = gridData.currency,
                        price = gridData.price_sell.addVat(gridData.vat)
                    )
                )
            }
        }

        val bundle = Bundle()
        bundle.putString("item_list_id", data.categoryId)
        bundle.putString("item_list_name", data.listName)
        bundle.putString("liste_tipi", data.actionType)
        // totalItemCount is sent as given, so it may differ from the number of entries in items.
        bundle.putInt("urun_sayisi", data.totalItemCount)
        bundle.putString("geldigi_menu", data.previousPage)
        bundle.putString("hiyerarsi", data.hierarchy)
        bundle.putParcelableArrayList("items", itemDataArrayList.toParcelableList(false))
        VelvaniaApplication.getFirebaseAnalytics().logEvent("view_item_list", bundle)
    }
}
