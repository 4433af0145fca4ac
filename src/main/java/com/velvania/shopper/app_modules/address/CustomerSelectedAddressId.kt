/*
 * The invoice and delivery addresses chosen on the address list for checkout. "false" means none
 * has been chosen yet, which makes the list pick its first address for both.
 */
package com.velvania.shopper.app_modules.address

object CustomerSelectedAddressId {
    var invoice: String? = "false"
    var delivery: String? = "false"
}
