/*
 * Carries out the feedback form's effects: a warning shows as a toast, and the feedback mail opens
 * the mail app (or a toast when no app takes it).
 */
package com.velvania.shopper.app_modules.app_info.aboutapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.widget.Toast
import com.velvania.shopper.R
import com.velvania.shopper.app_modules.app_info.aboutapp.AboutTheAppContract.AboutTheAppEffect

fun aboutTheAppEffect(context: Context, effect: AboutTheAppEffect) {
    when (effect) {
        is AboutTheAppEffect.ToastWarning -> Toast.makeText(context, effect.toastWarning, Toast.LENGTH_SHORT).show()
        is AboutTheAppEffect.SendFeedback -> effect.intent?.let {
            try {
                context.startActivity(it)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, R.string.application_not_found_for_share, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
