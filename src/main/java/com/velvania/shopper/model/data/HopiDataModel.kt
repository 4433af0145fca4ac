package com.velvania.shopper.model.data

/** The customer's Hopi account after signing in: its coins and the campaigns to choose from. */
data class HopiDataModel(
    val signedIn: Int? = null,
    val coinAmount: Double? = null,
    val campaigns: List<Campaign>? = null
) {
    data class Campaign(val code: String? = null, val name: String? = null, val description: String? = null)
}
