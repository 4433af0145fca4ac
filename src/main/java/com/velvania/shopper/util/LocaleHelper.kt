/*
 * Applies the app's language to a Context and to the process default locale.
 */
package com.velvania.shopper.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {

    fun onAttach(context: Context, language: String): Context = setLocale(context, language)

    fun setLocale(context: Context, language: String): Context {
        // An empty language returns the same context and leaves the process default locale and the
        // resources untouched.
        if (language.isEmpty()) return context
        val locale = Locale(language)
        // The process default changes too, so any later Locale.getDefault() formatting in the app
        // follows the chosen language.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        // The layout direction follows the locale, so a right-to-left language mirrors the
        // layouts.
        configuration.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        // Callers must use the returned context to get the new configuration; the in-place update
        // above only changes the given context's resources.
        return context.createConfigurationContext(configuration)
    }
}
