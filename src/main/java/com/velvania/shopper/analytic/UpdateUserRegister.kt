/*
 * Forwards a register update to the delegate, if set, on mainScope.
 */
package com.velvania.shopper.analytic

import kotlinx.coroutines.launch

fun AnalyticsFunctions.updateUserRegister() {
    mainScope.launch(mainDispatcher) {
        delegate?.updateUserRegister()
    }
}
