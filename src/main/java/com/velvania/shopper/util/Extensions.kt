/*
 * The app's top-level and extension helpers. Where the first commit calls one both as an
 * extension and as a plain function, both exist; the plain form carries its own JVM name.
 */
package com.velvania.shopper.util

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.custom_views.CustomTypefaceSpan
import com.velvania.shopper.model.MessageItem
import com.velvania.shopper.model.Result
import com.velvania.shopper.model.Translation
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// ---- fragments ---------------------------------------------------------------------------------

/** Adds the fragment over the current content and puts it on the back stack under its tag. */
fun FragmentManager.addFragment(fragment: Fragment, tag: String, animEnter: Int = 0, animExit: Int = 0) {
    beginTransaction().setCustomAnimations(animEnter, 0, 0, animExit).add(android.R.id.content, fragment, tag).addToBackStack(tag).commit()
}

@JvmName("addFragmentTo")
fun addFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String) = fragmentManager.addFragment(fragment, tag)

fun FragmentManager.addFragmentStateLoss(fragment: Fragment, tag: String) {
    beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss()
}

fun FragmentManager.replaceFragment(fragment: Fragment, tag: String) {
    beginTransaction().replace(android.R.id.content, fragment, tag).commit()
}

/** Removes the fragment; one that addFragment put on the back stack leaves it with its entry. */
fun FragmentManager.removeFragment(fragment: Fragment) {
    if ((0 until backStackEntryCount).any { getBackStackEntryAt(it).name == fragment.tag }) {
        popBackStack(fragment.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    } else {
        beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}

// ---- colours, text and numbers -----------------------------------------------------------------

/** "ff0000" or "#ff0000" as "#ff0000". */
fun String.addSharp(): String = if (startsWith("#")) this else "#$this"

/** The colour that the settings text names, or null when it is missing or no colour. */
@JvmName("addSharpColor")
fun addSharp(color: String?): Int? =
    if (color.isNullOrBlank()) null else runCatching { Color.parseColor(color.trim().addSharp()) }.getOrNull()

/** "1" and "true" are true, anything else false. */
fun String?.toBooleanVelvaNia(): Boolean = this == "1" || this.equals("true", ignoreCase = true)

fun String.toHtmlSpanned(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(this)

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)

fun Boolean.toVisible(): Int = if (this) View.VISIBLE else View.GONE

fun Double.addVat(vat: Int?): Double = this + this * (vat ?: 0) / 100.0

@JvmName("addVatOf")
fun addVat(price: Double?, vat: Int?): Double = (price ?: 0.0).addVat(vat)

fun Double.toFixed(digits: Int): Double = BigDecimal.valueOf(this).setScale(digits, RoundingMode.HALF_UP).toDouble()

fun Double.toFixedWithFormat(digits: Int = 2): Double = toFixed(digits)

fun Double.decimalFormatWithZero(): String = DecimalFormat("0.00").format(this)

/** A count as the product list shows it: 2.0 as "2", 1.5 as "1.5". */
fun Double.productDecimalFormat(): String = DecimalFormat("#.##").format(this)

@JvmName("productDecimalFormatOf")
fun productDecimalFormat(value: Double): String = value.productDecimalFormat()

/** "1.234,56 TL" or "1,234.56" as a number; throws ParseException when no number is found. */
fun String.getDoubleFromString(): Double {
    val digits = replace(Regex("[^0-9.,-]"), "")
    val normal = if (digits.lastIndexOf(',') > digits.lastIndexOf('.')) digits.replace(".", "").replace(',', '.') else digits.replace(",", "")
    return normal.toDoubleOrNull() ?: throw java.text.ParseException(this, 0)
}

/** The currency code as the shop writes it: TRY becomes TL. */
fun String.currencyFixTL(): String = if (equals("TRY", ignoreCase = true)) "TL" else this

@JvmName("currencyFixTLOf")
fun currencyFixTL(currency: String?): String = (currency ?: "").currencyFixTL()

fun String.currencyTRYtoTL(): String = currencyFixTL()

fun String.trCharacterToEn(): String = map {
    when (it) {
        'ç' -> 'c'; 'Ç' -> 'C'; 'ğ' -> 'g'; 'Ğ' -> 'G'; 'ı' -> 'i'; 'İ' -> 'I'
        'ö' -> 'o'; 'Ö' -> 'O'; 'ş' -> 's'; 'Ş' -> 'S'; 'ü' -> 'u'; 'Ü' -> 'U'
        else -> it
    }
}.joinToString("")

/** Turkish identity number check: 11 digits, the last two computed from the others. */
fun String.isValidTcNo(): Boolean {
    if (length != 11 || any { !it.isDigit() } || this[0] == '0') return false
    val d = map { it - '0' }
    val odd = d[0] + d[2] + d[4] + d[6] + d[8]
    val even = d[1] + d[3] + d[5] + d[7]
    val tenth = ((odd * 7 - even) % 10 + 10) % 10
    return tenth == d[9] && (d.take(10).sum() % 10) == d[10]
}

fun String.spannableCustomization(style: Int, title: String?): CharSequence =
    SpannableStringBuilder(this).apply {
        setSpan(StyleSpan(style), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!title.isNullOrEmpty()) append(" ").append(title)
    }

fun String.withTypeFace(typeface: Typeface?): SpannableString = SpannableString(this).apply {
    if (typeface != null) setSpan(CustomTypefaceSpan("", typeface), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

@JvmName("withTypeFaceOf")
fun withTypeFace(text: String, typeface: Typeface?): SpannableString = text.withTypeFace(typeface)

/** Refuses emoji and other symbol characters in a text field. */
fun setEmojiDisableFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
    val blocked = (start until end).any { Character.getType(source[it]) in listOf(Character.SURROGATE.toInt(), Character.OTHER_SYMBOL.toInt()) }
    if (blocked) "" else null
}

fun getDp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

/** The product list shows the page-up button from the third page on. */
fun shouldPageUpShow(page: Int): Boolean = page > 2

fun EditText.customAfterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) = afterTextChanged(editable.toString())
    })
}

val deviceBrandModel: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"

// ---- urls ---------------------------------------------------------------------------------------

fun String.isPdf(): Boolean = substringBefore('?').lowercase(Locale.ROOT).endsWith(".pdf")

@JvmName("isPdfOf")
fun isPdf(url: String): Boolean = url.isPdf()

/** The url ready for one more parameter: ends in "?" or "&". */
fun String.urlParameterHelper(): String = when {
    endsWith("?") || endsWith("&") -> this
    contains("?") -> "$this&"
    else -> "$this?"
}

/** A shop page url that keeps the signed-in customer signed in on the web: adds login_key. */
fun String.urlWithUserLoginSafety(): String =
    if (CustomerValues.isLogin && isNotEmpty() && !contains("login_key=")) urlParameterHelper() + "login_key=" + CustomerValues.customerHash else this

@JvmName("urlWithUserLoginSafetyOf")
fun urlWithUserLoginSafety(url: String): String = url.urlWithUserLoginSafety()

/** How many installed apps can handle the intent. */
fun Intent.showShareOptions(packageManager: PackageManager): Int = packageManager.queryIntentActivities(this, 0).size

fun ImageView.loadUrl(url: String?) {
    Glide.with(this).load(url).into(this)
}

// ---- settings translations ---------------------------------------------------------------------

/** The value for the app's language, or null when there is none. */
fun <T> Translation<T>.getLocaleValue(): T? = valueFor(CustomerValues.appLanguage)

val <T> Translation<T>.localeValue: T?
    @JvmName("localeValueOf") get() = getLocaleValue()

/** The value for the app's language, else the Turkish one. */
fun <T> Translation<T>.getLocaleValueWithDefault(): T? =
    getLocaleValue()?.takeUnless { it is String && it.isEmpty() } ?: valueFor("tr")

// ---- api answers --------------------------------------------------------------------------------

/** The texts of the answer's messages, one a line. */
fun List<MessageItem>?.getApiMessage(): String =
    this?.flatMap { it.text.orEmpty() }?.filter { it.isNotBlank() }?.joinToString("\n") ?: ""

@JvmName("getApiMessageOf")
fun getApiMessage(messages: List<MessageItem>?): String = messages.getApiMessage()

fun List<MessageItem>?.getApiErrorCode(): String = this?.firstOrNull { !it.code.isNullOrEmpty() }?.code ?: ""

@JvmName("getApiErrorCodeOf")
fun getApiErrorCode(messages: List<MessageItem>?): String = messages.getApiErrorCode()

/** The text shown when a request fails: no connection, or something else. */
val isNetworkOrOtherErrorMessage: String get() = isNetworkOrOtherErrorMessage()

@JvmName("isNetworkOrOtherErrorMessageText")
fun isNetworkOrOtherErrorMessage(): String = Share.application().getString(R.string.check_connection_try_again)

/**
 * Runs the call and hands on its outcome: Success with the body of a 2xx answer, else Error with
 * the reason.
 */
fun <T> Call<T>.fetchServiceWithErrorHandling(onResult: (Result<T>) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            onResult(if (response.isSuccessful && body != null) Result.Success(body) else Result.Error(Exception(response.message()), response.message()))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onResult(Result.Error(Exception(t), isNetworkOrOtherErrorMessage()))
        }
    })
}

@JvmName("fetchServiceWithErrorHandlingOf")
fun <T> fetchServiceWithErrorHandling(service: Call<T>, onResult: (Result<T>) -> Unit) = service.fetchServiceWithErrorHandling(onResult)

// ---- the shop's settings ------------------------------------------------------------------------

/** What is still missing to free shipping, as the basket banner shows it ("25,00"). */
fun freeShipping(total: Double): String {
    val limit = InitConstants.freeShippingLimit.toDoubleOrNull() ?: return ""
    return DecimalFormat("###,##0.00").format((limit - total).coerceAtLeast(0.0))
}
