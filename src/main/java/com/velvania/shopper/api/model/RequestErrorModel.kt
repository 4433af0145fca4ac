/*
 * Pairs a request error message and a function name with a no-argument callback.
 */
package com.velvania.shopper.api.model

data class RequestErrorModel(val message: String, val funName: String,val function: () -> Unit)
