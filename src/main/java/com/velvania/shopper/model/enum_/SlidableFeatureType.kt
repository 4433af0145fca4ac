package com.velvania.shopper.model.enum_

/** The features a slidable page can show. */
enum class SlidableFeatureType {
    commentList
}
