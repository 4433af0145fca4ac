/*
 * Hosts CouponListScreen with its Hilt view model; leaving the error dialog closes the screen.
 */
package com.velvania.shopper.app_modules.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class CouponListActivity : Hilt_CouponListActivity() {

    private val viewModel: CouponListVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CouponListScreen(viewModel = viewModel, innerPadding = PaddingValues(), onBackClick = { finish() })
        }
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, CouponListActivity::class.java)
    }
}
