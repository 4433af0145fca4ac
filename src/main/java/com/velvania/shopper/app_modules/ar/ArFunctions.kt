/*
 * Stand-in for the AR / 3D view support check (ARCore, a device engine not available here): this
 * host has no AR support, so the check finds none and the product screens show no AR button.
 */
package com.velvania.shopper.app_modules.ar

import timber.log.Timber

object ArFunctions {
    fun checkDeviceSupportARor3DView() {
        Timber.i("AR / 3D view: not supported on this device")
    }
}
