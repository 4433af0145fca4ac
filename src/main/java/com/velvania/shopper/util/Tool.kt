/*
 * Device and app helpers: keyboard, version, country, store update flows and prices with VAT.
 */
package com.velvania.shopper.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale

object Tool {

    const val appUpdateRequestCode = 1453

    /** The price with VAT at the given rate (percent). */
    @JvmStatic
    fun addVat(price: Double, vat: Int): Double = price + price * vat / 100.0

    /**
     * The result is truncated: 1 dp at density 1.5 gives 1.5, stored as 1 px.
     */
    fun dp2px(resources: Resources, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    /** The url with Turkish letters percent-encoded, the rest as it stands. */
    fun encodeTurkishCharactersInUrl(url: String?): String? = url?.map {
        // Each listed letter becomes its UTF-8 percent form, for example "ç" gives "%C3%A7".
        // Spaces and every other character stay as they are.
        if (it in "çÇğĞıİöÖşŞüÜ") URLEncoder.encode(it.toString(), "UTF-8") else it.toString()
    }?.joinToString("")

    fun finishActivity(activity: Activity?) {
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity. A null activity is ignored.
        activity?.finishAffinity()
    }

    fun getAppVersionCode(): Long {
        val context = Share.application()
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from API 28 (P). Older devices use the int versionCode,
        // widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    /** The country of the SIM, else of the network, else of the device locale (upper case). */
    fun getCountryIso(): String {
        // The cast yields null when there is no telephony service, and the lookup then falls
        // through to the locale.
        val telephony = Share.application().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Blank values are skipped: with an empty SIM country and a network country of "tr", the
        // result is "TR".
        val iso = telephony?.simCountryIso?.takeIf { it.isNotBlank() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotBlank() }
            ?: Locale.getDefault().country
        // The device locale's country can be empty, and the result is then "".
        return iso.uppercase(Locale.ROOT)
    }

    /** The signing certificate's SHA hash in Base64, as Facebook asks for it. */
    @Suppress("DEPRECATION")
    fun getHashKey(context: Context): String = try {
        // Each signature is hashed with "SHA", the Java name for SHA-1, and several signatures are
        // joined with commas. Any exception yields "".
        val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        signatures?.joinToString(",") { signature ->
            Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.NO_WRAP)
        } ?: ""
    } catch (e: Exception) {
        ""
    }

    fun hideKeyboard(context: Context?) {
        // Does nothing for a context that isn't an Activity. When no view has focus, the decor
        // view supplies the window token, and the call returns when there is no window.
        val activity = context as? Activity ?: return
        hideKeyboard(activity.currentFocus ?: activity.window?.decorView ?: return)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A Huawei device without Google Play services. */
    fun isHMS(context: Context?): Boolean = context != null &&
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS &&
            Build.MANUFACTURER.equals("huawei", ignoreCase = true)

    /**
     * A flexible update downloads while the user keeps using the app.
     */
    fun startVersioncheckerFlexible(info: AppUpdateInfo, manager: AppUpdateManager, activity: Activity, requestCode: Int) {
        manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), requestCode)
    }

    /**
     * An immediate update runs full screen and blocks the app until it is installed.
     */
    fun startVersioncheckerImmediate(info: AppUpdateInfo, manager: AppUpdateManager, activity: Activity, requestCode: Int) {
        manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), requestCode)
    }
}
