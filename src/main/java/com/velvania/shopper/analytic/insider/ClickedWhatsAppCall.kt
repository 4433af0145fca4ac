/*
 * Reports a WhatsApp click to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие нажатия на WhatsApp.
 */
internal fun clickedWhatsAppCall() {
    InsiderAnalyticFunctions.delegate?.clickedWhatsApp()
}
