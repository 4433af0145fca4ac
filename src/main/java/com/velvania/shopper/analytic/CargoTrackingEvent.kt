/*
 * Logs the custom Firebase event "kargo_takip_tiklamalar" with four string parameters copied
 * unchanged from CargoTrackingAnalyticData: cargo name, cargo status, delivery city and invoice
 * city.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.CargoTrackingAnalyticData

/*
    Logs a cargo tracking click.
*/
internal fun cargoTrackingEvent(data: CargoTrackingAnalyticData) {
    val bundle = Bundle()
    bundle.putString("kargo_firmasi", data.cargoName)
    bundle.putString("siparis_durumu", data.cargoStatus)
    bundle.putString("teslimat_sehir", data.deliveryCity)
    bundle.putString("fatura_sehir", data.invoiceCity)

    VelvaniaApplication.getFirebaseAnalytics().logEvent("kargo_takip_tiklamalar", bundle)
}
