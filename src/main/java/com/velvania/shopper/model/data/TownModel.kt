/*
 * Plain class rather than a data class, so equality is by reference; both mutable fields start as
 * empty strings.
 */
package com.velvania.shopper.model.data

class TownModel  {

    var title: String = ""
    var code: String = ""
}
