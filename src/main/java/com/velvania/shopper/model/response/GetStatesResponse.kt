/*
 * States answer; the list itself and each entry in it may be null.
 */
package com.velvania.shopper.model.response

import com.velvania.shopper.model.data.StateModel

data class GetStatesResponse(val success: Boolean = false, val states: List<StateModel?>? = null)
