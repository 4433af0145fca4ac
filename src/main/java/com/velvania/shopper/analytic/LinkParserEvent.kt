/*
 * Logs each opened URL as an "acilan_url" Firebase event, paired with the page it came from and
 * the page it will open.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.LinkParserAnalyticData

/**
 * Logs an opened URL together with its source and target pages.
 * */
internal fun logLinkParserEvent(data: LinkParserAnalyticData) {
  Bundle().apply {
    putString("url", data.url)
    putString("geldigi_menu", data.previousPage)
    putString("acilacak_sayfa", data.targetPage)
    VelvaniaApplication.getFirebaseAnalytics().logEvent("acilan_url", this)
  }
}
