package com.velvania.shopper.model.enum_

/** Where a product tag sits on the product image; hide shows no tag. */
enum class TagPosition {
    hide, right_top, left_top, left_bottom, right_bottom, bottom_top, bottom_bottom, right_bottom_up, left_bottom_up
}
