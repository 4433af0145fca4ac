/*
 * The log tag of the basket's requests, shared with MainActivity's deep-link and licence logs.
 */
package com.velvania.shopper.app_modules.basket

object BasketRepository {
    const val TAG = "BasketRepository"
}
