/*
 * Towns answer; callers must handle a null list and null entries within it.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.TownModel

data class GetTownsResponse(val success: Boolean = false, val towns: List<TownModel?>? = null)
