/*
 * Reports a product rating twice, as a custom Firebase event and as Facebook's standard rated
 * event, both filled from the same RatingAnalyticData.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.facebook.appevents.AppEventsConstants
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.RatingAnalyticData
import com.velvania.shopper.analytic.AnalyticsFunctions.facebookLogger

fun sendRating(data: RatingAnalyticData) {
    val bundle = Bundle()
    bundle.putInt("puan", data.rate)
    bundle.putString("urun_id", data.id)
    bundle.putString("urun_adi", data.name)
    bundle.putString("kategori", data.category)
    // nameShow becomes one of two fixed strings rather than a boolean; the Facebook bundle below
    // repeats the same mapping.
    bundle.putString("ad_gorunsun_durumu", if (data.nameShow) "Gorunsun" else "Gizlensin")

    VelvaniaApplication.getFirebaseAnalytics().logEvent("urun_degerlendirme", bundle)

    val bundleFb = Bundle()
    bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, data.category)
    bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, data.id)
    // Ratings are reported against a fixed maximum of 5; a rate of 4 is sent as the value 4.0.
    bundleFb.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, 5)
    bundleFb.putString(AppEventsConstants.EVENT_PARAM_CONTENT, data.name)
    bundleFb.putString("ad_gorunsun_durumu", if (data.nameShow) "Gorunsun" else "Gizlensin")

    facebookLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, data.rate.toDouble(), bundleFb)
}
