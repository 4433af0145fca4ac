/*
 * Sends a Facebook id event, carrying no value, to the analytics delegate.
 */
package com.velvania.shopper.analytic.insider

/**
 * Передаёт событие идентификатора Facebook делегату аналитики.
 */
internal fun facebookIdCall() {
    InsiderAnalyticFunctions.delegate?.facebookId()
}
