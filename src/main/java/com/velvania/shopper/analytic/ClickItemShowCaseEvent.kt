/*
 * Logs the custom Firebase event "anasayfa_tiklamalar" with the clicked item's name, type and id
 * plus the showcase type, all as strings.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.ClickShowCaseAnalyticData

/*
    Logs a click on a home page showcase item.
 */
internal fun clickItemShowCaseEvent(data: ClickShowCaseAnalyticData) {
    val bundle = Bundle()

    bundle.putString("icerik_adi", data.name)
    bundle.putString("icerik_tipi", data.type)
    bundle.putString("icerik_id", data.id)
    bundle.putString("vitrin_tipi", data.showCaseType)

    VelvaniaApplication.getFirebaseAnalytics().logEvent("anasayfa_tiklamalar", bundle)
}
