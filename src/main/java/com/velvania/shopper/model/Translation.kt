/*
 * One value per language, keyed by the language code, as the settings send texts.
 */
package com.velvania.shopper.model

data class Translation<T>(
    val tr: T? = null,
    val en: T? = null,
    val de: T? = null,
    val fr: T? = null,
    val ar: T? = null,
    val ru: T? = null,
    val es: T? = null,
    val it: T? = null,
    val nl: T? = null,
    val az: T? = null,
    val bg: T? = null,
    val el: T? = null
) {
    /** The value for the language code (any case), or null for a language not held. */
    fun valueFor(language: String): T? = when (language.lowercase()) {
        "tr" -> tr
        "en" -> en
        "de" -> de
        "fr" -> fr
        "ar" -> ar
        "ru" -> ru
        "es" -> es
        "it" -> it
        "nl" -> nl
        "az" -> az
        "bg" -> bg
        "el" -> el
        else -> null
    }
}
