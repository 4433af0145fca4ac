package com.velvania.shopper.model

/** A link target as the link service resolves it: what it opens (type) and which one (type_id). */
data class TypeItem(val type: String? = null, val type_id: String? = null, val title: String? = null)
