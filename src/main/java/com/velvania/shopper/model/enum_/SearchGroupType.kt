package com.velvania.shopper.model.enum_

/** The group a search suggestion belongs to. */
enum class SearchGroupType {
    USER_SEARCH_HISTORY
}
