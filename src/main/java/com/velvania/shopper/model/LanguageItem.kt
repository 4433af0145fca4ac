package com.velvania.shopper.model

/** A language the shop offers: its code and its name. */
data class LanguageItem(val id: String = "", val name: String = "")
