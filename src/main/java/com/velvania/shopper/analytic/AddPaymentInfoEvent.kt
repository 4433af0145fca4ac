/*
 * Sends a Firebase add-payment-info event with only two values: the currency after currencyFixTL
 * and the payment type string. It adds no items or value and makes no delegate call.
 */
package com.velvania.shopper.analytic

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions.AddPaymentInfoData
import com.velvania.shopper.util.currencyFixTL

/*
    Sends the payment method.
*/
internal fun addPaymentInfoEvent(data: AddPaymentInfoData) {
    val bundle = Bundle()

    bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyFixTL(data.currency))
    bundle.putString(FirebaseAnalytics.Param.PAYMENT_TYPE, data.paymentType)

    VelvaniaApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle)
}
