/*
 * Forwards a banner click to the analytics delegate, if one is set.
 */
package com.velvania.shopper.analytic.insider

/**
 * Представляет событие клика по рекламному баннеру в приложении.
 * @param bannerName Отображаемое название баннера.
 * @param bannerId Идентификатор баннера.
 */
internal fun bannerClickCall(bannerName: String, bannerId: String) {
    // The name goes before the id, as in the parameters.
    InsiderAnalyticFunctions.delegate?.bannerClick(bannerName, bannerId)
}
