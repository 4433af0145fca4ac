/*
 * Maps raw contact type strings onto a fixed set of kinds.
 */
package com.velvania.shopper.app_modules.app_info.contactUs

enum class ContactType(val type: String) {
    HTML("html"),
    VELVANIA("velvania"),
    PHONE("phone"),
    EMAIL("email"),
    DEFAULT("default");

    companion object {
        fun fromType(type: String): ContactType {
            // Exact, case-sensitive match; any unknown string yields DEFAULT.
            return ContactType.entries.firstOrNull { it.type == type } ?: DEFAULT
        }
    }
}
