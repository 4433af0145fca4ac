/*
 * Records a screen view as a Firebase "ekranlar" event, launched as a coroutine so the caller
 * returns before logging happens.
 */
package com.velvania.shopper.analytic

import android.os.Bundle

import com.velvania.shopper.VelvaniaApplication

import kotlinx.coroutines.launch

fun AnalyticsFunctions.screen(screenName: String) {
    mainScope.launch(mainDispatcher) {
        val bundle = Bundle()
        bundle.putString("ekran_adi", screenName)
        VelvaniaApplication.getFirebaseAnalytics().logEvent("ekranlar", bundle)
    }
}
