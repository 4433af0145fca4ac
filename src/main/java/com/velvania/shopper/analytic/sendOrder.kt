/*
 * Logs a finished order to Firebase Analytics as one custom event, copying payment, cargo, total,
 * delivery place and product count from OrderAnalyticData under fixed keys.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.OrderAnalyticData

fun sendOrder(data: OrderAnalyticData) {
    val bundle = Bundle()
    bundle.putString("odeme_yontemi", data.paymentType)
    bundle.putString("kargo_firmasi", data.cargo)
    bundle.putString("genel_toplam", data.totalPrice)
    bundle.putString("ulke", data.deliveryCountry)
    bundle.putString("sehir", data.deliveryCity)
    bundle.putString("semt", data.deliveryTown)
    // The product count is the only value stored as an integer; the total stays a string.
    bundle.putInt("urun_sayisi", data.productCount)

    VelvaniaApplication.getFirebaseAnalytics().logEvent("siparis", bundle)
}
