package com.velvania.shopper.model.enum_

/** Which of the page-up and action buttons the bottom of a list shows. */
enum class BottomActionButtonType {
    HIDE, PAGE_UP_ONLY, ACTION_ONLY, PAGE_UP_AND_ACTION_ACTIVE
}
