/*
 * Forwards init completion to the delegate; nothing happens when no delegate is set.
 */
package com.velvania.shopper.analytic

/**
 * Notifies the delegate that initialization has completed.
 * */
internal fun logInitCompletedEvent() {
  AnalyticsFunctions.delegate?.initCompleted()
}
