package com.velvania.shopper.model.enum_

/** The image sizes a product image comes in; the settings name one for lists and one for details. */
enum class ImageSizeType {
    small, medium, big;

    companion object {
        /** The size of that name, or null for any other value. */
        fun getTypeByValue(value: String): ImageSizeType? = values().firstOrNull { it.name == value }
    }
}
