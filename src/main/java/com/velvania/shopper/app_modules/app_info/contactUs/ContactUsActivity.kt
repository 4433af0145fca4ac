/*
 * Hosts ContactUsScreen with the contact entries that mobile/init gave
 * (InitConstants.contactInformation) and its Hilt view model.
 */
package com.velvania.shopper.app_modules.app_info.contactUs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import com.velvania.shopper.InitConstants
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt injection point, needed for by viewModels() to build ContactUsVM.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ContactUsActivity : Hilt_ContactUsActivity() {

    /**
     * Activity-scoped, so it outlives a rotation.
     */
    private val viewModel: ContactUsVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The contact list is read from the shared InitConstants when the content is composed,
            // so it reflects whatever the start sequence stored. The padding is zero because no
            // scaffold wraps it.
            ContactUsScreen(InitConstants.contactInformation, PaddingValues(), viewModel)
        }
    }

    companion object {
        /**
         * Takes no extras; the data comes from InitConstants.
         */
        fun newIntent(context: Context): Intent = Intent(context, ContactUsActivity::class.java)
    }
}
