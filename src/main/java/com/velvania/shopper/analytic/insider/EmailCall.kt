/*
 * Sends an email event with no arguments to the analytics delegate, if set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Передаёт событие электронной почты делегату аналитики.
 */
internal fun emailCall() {
    InsiderAnalyticFunctions.delegate?.email()
}
