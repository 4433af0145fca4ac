/*
 * Lets a failing request report which of the ErrorCodes it carried.
 */
package com.velvania.shopper.api.callback

import com.velvania.shopper.api.model.ErrorCodes

interface ApiErrorCallback {
    fun onErrorWithCode(code: ErrorCodes)
}
