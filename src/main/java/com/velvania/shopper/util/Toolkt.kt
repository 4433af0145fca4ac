/*
 * Collects app-wide helpers: opening carrier tracking pages and PDFs, normalising currency codes
 * and enum names, number and date formats, a daily request key, a retry dialog and Firebase
 * Messaging topic subscriptions. Topic methods read CustomerValues and
 * ApplicationsManager.appConfig() when called, so they should run after the customer's gender,
 * language, currency and login state are set. The host-to-topic conversion is written out twice,
 * in setupNotificationTopics and setupTestNotificationTopic, and both copies must change together.
 * The formatters are shared single instances, while the SimpleDateFormat getters build a new
 * instance on every access.
 */
package com.velvania.shopper.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.custom_views.CustomDialog
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.model.WidthHeight
import es.dmoral.toasty.Toasty
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import timber.log.Timber

object Toolkt {

    private val TAG = "Ayarlar"

    /**
     * The analytics event is sent first, on every call, even when no carrier matches and nothing
     * is opened.
     */
    fun cargoTrackAction(cargoName: String, cargoTrackCode: String, cargoStatus: String, deliveryCity: String, invoiceCity: String, context: Context) {
        val cargoTrackingAnalyticData = AnalyticsFunctions.CargoTrackingAnalyticData(cargoName, cargoTrackCode, cargoStatus, deliveryCity, invoiceCity)
        AnalyticsFunctions.cargoTracking(cargoTrackingAnalyticData)
        var url = ""
        // The name is lowercased with the default locale and checked against carrier substrings in
        // order; the first match wins, and the tracking code is appended to that carrier's query
        // URL without encoding. With an unknown carrier, url stays empty and nothing opens.
        cargoName.lowercase(Locale.getDefault()).run {
            when {
                contains("aras") ->
                    url = "http://kargotakip.araskargo.com.tr/mainpage.aspx?code=" + cargoTrackCode
                contains("yurt") ->
                    url = "https://www.yurticikargo.com/tr/online-servisler/gonderi-sorgula?code=" + cargoTrackCode
                contains("mng") ->
                    url = "https://kargotakip.mngkargo.com.tr/?takipNo=" + cargoTrackCode
                contains("hemen brag") ->
                    url = "https://haibrag.net/kargomnerede?p=" + cargoTrackCode
                contains("sürat") or contains("surat") ->
                    url = "http://www.suratkargo.com/kargoweb/bireysel.aspx?no=" + cargoTrackCode
                contains("aramex") ->
                    url = "https://www.aramex.com/track/results?ShipmentNumber=" + cargoTrackCode
                contains("ups") ->
                    url = "http://ups.com.tr/WaybillSorgu.aspx?Waybill=" + cargoTrackCode
                contains("ptt") ->
                    url = "https://gonderitakip.ptt.gov.tr/Track/Verify?q=" + cargoTrackCode
                contains("kargoist") ->
                    url = "https://kargotakip.kargoist.com/tracking?har_kod=" + cargoTrackCode
                contains("hepsi") ->
                    url = "https://www.hepsijet.com/gonderi-takibi/" + cargoTrackCode
            }
        }
        if (url.isNotBlank()) {
            try {
                val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ColorsAndBackgrounds.appMainColor)
                builder.setShowTitle(true)
                val customTabsIntent: CustomTabsIntent = builder.build()
                customTabsIntent.launchUrl(context, Uri.parse(url))
            } catch (e: Exception) { // Custom Tabs açılamazsa adres doğrudan tarayıcıyla açılmaya çalışılır
                val browserIntent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if (browserIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(browserIntent)
                } else {
                    Toasty.info(context, ContextCompat.getString(context, R.string.application_not_found_for_share)).show()
                }
                Logger.d(TAG, e.message)
            }
            Timber.d("Clicked on the cargo tracking button")
        }
    }

    /**
     * Maps a currency code to a Currency without ever throwing: "TL" becomes TRY, "EUR" stays EUR,
     * and an unknown code such as "XYZ" makes getInstance throw, so TRY is returned instead.
     */
    fun currencyUniversal(stringCurrency: String): Currency {
        var newStringCurrency = stringCurrency
        // TL kodu TRY olarak kabul edilir.
        if (newStringCurrency == "TL") {
            newStringCurrency = "TRY"
        }

        val newCurrency: Currency = try {
            java.util.Currency.getInstance(newStringCurrency).apply {
                Logger.d(TAG, "Para birimi doğru -> " + newStringCurrency)
            }
        } catch (e: Exception) { //Currency kodu yanlış geliyorsa(stringCurrency), android sistemindeki bu metottan direkt crash yemesin diye TL'ye çeviriyoruz.
            java.util.Currency.getInstance("TRY").apply {
                Logger.d(TAG, "Para birimi yanlış -> " + stringCurrency + " , TRY kabul edilecek.")
            }
        }

        return newCurrency
    }

    // type geçerli bir enum adı değilse default adındaki değer döner
    inline fun <reified T : Enum<T>> safeEnumValueOf(type: String?, default: String): T {
        // A null type makes valueOf throw, so the default is used as well. If default is not a
        // constant of T either, the second valueOf throws out of this method.
        return try {
            java.lang.Enum.valueOf(T::class.java, type)
        } catch (e: Exception) {
            java.lang.Enum.valueOf(T::class.java, default)
        }
    }

    /**
     * Uses the JVM float parser, so "1.5" and "1e3" give true, while "1,5" and an empty string
     * give false.
     */
    fun isFloat(value: String): Boolean {
        return try {
            value.toFloat()
            true
        } catch (e: Exception) {
            false
        }
    }

    // Pdf açıyor...
    fun openPdf(url: String, context: Context) {
        // Any failure, including no app able to show PDFs, is only logged; the caller gets no
        // signal and the user sees nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "application/pdf")
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.d(TAG, "url parse edilemiyor veya başka bir sorundan startActivity çalışmıyor.")
        }
    }

    /**
     * Height keeps the given width-to-height ratio against full screen width: width 1080 with
     * ratio 1.5 gives 1080 x 720.
     */
    fun widthHeightByRatio(ratio: Float): WidthHeight {
        return WidthHeight(screenWidth, (screenWidth / ratio).toInt())
    }

    /**
     * Read once, on first access, from system display metrics, so later rotation or resizing does
     * not change it.
     */
    val screenWidth: Int by lazy { Resources.getSystem().displayMetrics.widthPixels }

    /**
     * Grouping and decimal symbols follow the default locale: 1234.5 gives "1,234.50" under
     * English symbols.
     */
    val decimalFormat: DecimalFormat = DecimalFormat("###,##0.00")
    /**
     * Drops trailing zeros: 3.0 gives "3" and 2.5 gives "2.5"; the Turkish-locale variant below
     * gives "2,5".
     */
    val productCountDecimalFormat: DecimalFormat = DecimalFormat("#.##")
    val productCountDecimalFormatWithLocale: DecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale("tr", "TR")))
    /**
     * Always keeps two decimals without grouping: 0.5 gives "0.50".
     */
    val decimalFormatWithZero: DecimalFormat = DecimalFormat("0.00")

    @Throws(NoSuchAlgorithmException::class)
    fun urlKey(): String {
        // Hashes today's date in the sdf pattern plus a fixed suffix, so the key changes once per
        // day with the device date. The first and last eight characters of the hash are joined and
        // a suffix is added.
        val sdf = sdf.format(Calendar.getInstance().time) + "Mobile46"
        val sha512 = HashUtils.sha512(sdf)
        return sha512.take(8) + sha512.takeLast(8) + "46"
    }

    fun setupNotificationTopics() {
        FirebaseMessaging.getInstance().let { messaging ->
            //   ÖNCEKİ DİL TOPİKLERİNİ UNSUBSCRIBE ET
            InitConstants.itemsLanguages.map { it.id }.forEach {
                messaging.unsubscribeFromTopic("language_${it.lowercase(Locale.ROOT)}")
            }

            // ÖNCEKİ KUR TOPİKLERİNİ DE UNSUBSCRIBE ET
            InitConstants.itemsCurrencies.map { it.id }.forEach {
                messaging.unsubscribeFromTopic("currency_${it.lowercase(Locale.ROOT)}")
                messaging.unsubscribeFromTopic("currency_$it")
            }

            // ÖNCEKİ CINSIYET TOPİKLERİNİ UNSUBSCRIBE ET
            messaging.unsubscribeFromTopic("gender_")
            messaging.unsubscribeFromTopic("gender_female")
            messaging.unsubscribeFromTopic("gender_male")

            // CINSIYETE GORE ABONE AL, CINSIYET BOŞSA BİR ŞEY YAPMA
            val gender = if (CustomerValues.customerGender == "0") {
                "female"
            } else if (CustomerValues.customerGender == "1") {
                "male"
            } else CustomerValues.customerGender

            if (gender.isNotEmpty()) {
                messaging.subscribeToTopic("gender_$gender").addOnSuccessListener {
                    Logger.d("Extension", "gender_$gender -> 1")
                }.addOnFailureListener {
                    Logger.d("Extension", "gender_$gender -> 0")
                }
            }

            // DİL TOPICINE ABONE AL
            messaging.subscribeToTopic("language_" + CustomerValues.appLanguage)

            // KUR TOPICINE ABONE AL
            messaging.subscribeToTopic("currency_" + CustomerValues.appCurrency)

            // PLATFORM TOPICINE ABONE AL
            messaging.subscribeToTopic("platform_android")
                .addOnSuccessListener {
                    Logger.d("Extension", "platform_android -> 1")
                }.addOnFailureListener {
                    Logger.d("Extension", "platform_android -> 0")
                }

            // APP TOPICINE ABONE AL
            val app =
                ApplicationsManager.appConfig().host.replace("https://", "").replace("http://", "").replace("www.", "").replace(".", "_").replace("/rest1/", "").replace(":", "_")
            Logger.d("Extension", "app_$app")
            messaging.subscribeToTopic("app_$app")
                .addOnSuccessListener {
                    Logger.d("Extension", "app_$app -> 1")
                }.addOnFailureListener {
                    Logger.d("Extension", "app_$app -> 0")
                }
        }
    }

    /**
     * Shows a stored, still unread notification; tapping it opens the app with its id, which
     * marks it opened, and its url, which the app then opens.
     */
    fun displayNotification(context: Context, notification: NotificationModel) {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel("notifications", context.getString(R.string.notifications_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra("notification_id", notification.id.toLong())?.putExtra("url", notification.url)
            ?.putExtra("notification_title", notification.title)?.putExtra("notification_body", notification.body)
        val builder = NotificationCompat.Builder(context, "notifications")
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(notification.title.ifEmpty { context.getString(R.string.app_name) })
            .setContentText(notification.body.ifEmpty { context.getString(R.string.unread_notification) })
            .setAutoCancel(true)
        if (open != null) builder.setContentIntent(PendingIntent.getActivity(context, notification.id, open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        @Suppress("MissingPermission")
        manager.notify(notification.id, builder.build())
    }

    fun setupTestNotificationTopic(){
        val topic = "android_${
            ApplicationsManager.appConfig().host.replace("https://", "").replace("http://", "").replace("www.", "").replace(".", "_").replace("/rest1/", "").replace(":", "_")
        }_test_demo_store_example"
        // Only a logged-in account with this exact email is subscribed; every other state
        // unsubscribes, so logging out or switching accounts removes the topic.
        if (CustomerValues.isLogin() && CustomerValues.customerEmail == "test@demo-store.example") {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        }
    }

    fun tryAgainRequest(context: Context, yesAction: () -> Unit, noAction: () -> Unit, progressAction: () -> Unit) {
        val d = CustomDialog(context)
        d.apply {
            setPositiveButtonText(context.getString(R.string.try_again))
            setNegativeButtonText(context.getString(R.string.cancel))
            // Dismisses first, then runs yesAction and only after it progressAction.
            setPositiveButtonClick {
                d.dismiss()
                yesAction.invoke()
                progressAction.invoke()
            }
            setNegativeButtonClick {
                d.dismiss()
                noAction.invoke()
            }
        }
        d.setMyTitle(context.getString(R.string.unsuccessful))
        d.setContent(isNetworkOrOtherErrorMessage)
        // Not cancelable, so the dialog is closed only through its two buttons and one of the two
        // actions always runs.
        d.setCancelable(false)
        d.show()
    }

    /**
     * Removes the same three gender topics as setupNotificationTopics, without subscribing to a
     * new one.
     */
    fun unsubscribeGenderTopic() {
        FirebaseMessaging.getInstance().let { messaging ->
            // ÖNCEKİ CINSIYET TOPİKLERİNİ UNSUBSCRIBE ET
            messaging.unsubscribeFromTopic("gender_")
            messaging.unsubscribeFromTopic("gender_female")
            messaging.unsubscribeFromTopic("gender_male")
        }
    }

    fun getSdfForOrder(): SimpleDateFormat {
        // The pattern has a line break between date and weekday, with names in the default locale,
        // such as "05 March" then "Wed, 14:30".
        return SimpleDateFormat("dd MMMM\nE, HH:mm", Locale.getDefault())
    }

    /**
     * Despite the name, the pattern stops at minutes.
     */
    val sdfWithSecond: SimpleDateFormat get() = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
    val sdf: SimpleDateFormat get() = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    val sdfTR: SimpleDateFormat get() = SimpleDateFormat("dd.MM.yyyy", Locale("tr", "TR"))
}
