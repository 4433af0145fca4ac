/*
 * Entry with a fixed title and feature type, defaulting to commentList; only selected can change
 * after construction.
 */
package com.velvania.shopper.model.data

import com.velvania.shopper.model.enum_.SlidableFeatureType

data class SlidableFragmentDataModel(
    val title: String = "",
    val type: SlidableFeatureType = SlidableFeatureType.commentList,
    var selected: Boolean = false
)
