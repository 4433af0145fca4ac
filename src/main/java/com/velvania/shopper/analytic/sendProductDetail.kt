/*
 * Records a product detail view twice: first as a custom Firebase event built from the data's
 * fields; the analytics delegate calls it.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.ProductDetailAnalyticData

fun sendProductDetail(data: ProductDetailAnalyticData) {
    val bundle = Bundle()
    bundle.putString("urun_adi", data.name)
    bundle.putString("urun_id", data.id)
    bundle.putString("fiyati", data.priceStr)
    bundle.putString("variant_var_mi", data.hasVariant)
    bundle.putString("indirim_var_mi", data.hasDiscount)
    bundle.putString("geldigi_menu", data.previousPage)

    VelvaniaApplication.getFirebaseAnalytics().logEvent("urun_detay", bundle)
}
