/*
 * Response wrapping a status flag and an optional product with its glb_url.
 */
package com.velvania.shopper.model.response

data class ArModelResponse(
	val status: Boolean? = false,
	val `data`: ArData? = null,
) {
	data class ArData(
		val product: ArProduct? = null
	) {
		data class ArProduct(
			val glb_url: String? = null
		)
	}
}
