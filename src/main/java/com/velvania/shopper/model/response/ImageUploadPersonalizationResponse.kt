package com.velvania.shopper.model.response

// image upload api
data class ImageUploadPersonalizationResponse(
    var status: Int = 0,
    var statusText: String = "",
    var images: List<String> = emptyList(),
)
