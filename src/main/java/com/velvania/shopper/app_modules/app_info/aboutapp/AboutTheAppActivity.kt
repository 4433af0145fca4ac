/*
 * Hosts AboutTheAppScreen, the feedback form, with its Hilt view model.
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injection point for the feedback form's host; it is what lets by viewModels() below build
 * AboutTheAppVM.
 */
@AndroidEntryPoint(ComponentActivity::class)
class AboutTheAppActivity : Hilt_AboutTheAppActivity() {

    /**
     * Activity-scoped, so what the user typed survives a rotation.
     */
    private val viewModel: AboutTheAppVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Zero padding is passed, since this activity draws the screen without a surrounding
            // scaffold.
            AboutTheAppScreen(innerPadding = PaddingValues(), viewModel = viewModel)
        }
    }

    companion object {
        /**
         * Takes no extras; the form always opens empty.
         */
        fun newIntent(context: Context): Intent = Intent(context, AboutTheAppActivity::class.java)
    }
}
