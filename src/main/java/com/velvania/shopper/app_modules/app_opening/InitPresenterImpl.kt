/*
 * Drives app startup: it fetches mobile init settings, applies them, and then chooses one path
 * from the returned config. The paths are web-app mode, a stored social-login recheck, or country
 * detection by IP followed by automatic or manual language and currency selection. IP detection
 * tries the paid geo lookup first, then a free lookup, then the device country. State is shared
 * through the CustomerValues and InitConstants singletons rather than returned. Calls run in
 * order: startInit, mobileInitSettings, isWebView, the IP lookup, logicSelectLanguage,
 * logicSelectCurrency, and finally view.openApplication or a manual-selection request.
 */
package com.velvania.shopper.app_modules.app_opening

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.facebook.applinks.AppLinkData
import com.velvania.shopper.ApplicationsManager
import com.velvania.shopper.Config
import com.velvania.shopper.CustomerValues
import com.velvania.shopper.InitConstants
import com.velvania.shopper.R
import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.analytic.AnalyticsFunctions
import com.velvania.shopper.refactoring.VelvaniaService
import com.velvania.shopper.refactoring.core.ResResult
import com.velvania.shopper.refactoring.core.base.BaseRepository
import com.velvania.shopper.util.Tool

import es.dmoral.toasty.Toasty

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * The view passed in must also be a Context, because the constructor casts it.
 */
class InitPresenterImpl(view: InitCallback) : BaseRepository(), InitPresenter {
	private val view: InitCallback = MainThreadInitCallback(view)
	private val initSettings: InitSettings = InitSettings()
	/**
	 * Throws ClassCastException at construction if the view is not a Context.
	 */
	private val context: Context = view as Context

	/* Uygulama açılmadan çağrılan servisler */
	private fun customerCheckAndOpenApplication() = CoroutineScope(Dispatchers.IO).launch {
		// Only the two social login kinds are rechecked with the server; any other logged-in state
		// is cleared before the app opens.
		if (CustomerValues.isLogin) {
			when {
				CustomerValues.isLoginGoogle == true -> {
					googleOrFacebookLogin("google")
				}
				CustomerValues.isLoginFacebook == true -> {
					googleOrFacebookLogin("facebook")
				}
				else -> {
					CustomerValues.clearCustomerInformations()
					view.openApplication()
				}
			}
		} else {
			view.openApplication()
		}
	}

	/**
	 * An unknown service name falls through to the default provider. For example, "MAXMINDDB"
	 * passed on from the paid lookup uses the same URL as "IPINFO", while only "IPAPICO" selects
	 * the other provider.
	 */
	private suspend fun findIpLocationFree(service: String) {
		Timber.e("ip lokasyon servis sağlayıcı -> $service")
		var postUrl = "https://ipinfo.io/json"

		when (service) {
			"IPINFO" -> {
				postUrl = "https://ipinfo.io/json"
			}
			"IPAPICO" -> {
				postUrl = "https://ipapi.co/json"
			}
			else -> { // "IPINFO"
				postUrl = "https://ipinfo.io/json"
			}
		}

		try {
			apiResponse { VelvaniaService.on().ipLocationFree(postUrl) }
					.collect {
						when (it) {
							is ResResult.Success -> {
								// A null country keeps the previous countryGeoCode, which
								// isWebView seeded with the device ISO before any lookup started.
								it.result.country?.let { code -> CustomerValues.countryGeoCode = code }
								Timber.e("findIpLocationFree onResponse country_code : " + CustomerValues.countryGeoCode)
								logicSelectLanguage()
							}
							is ResResult.Empty -> {
								Timber.e("findIpLocationFree empty")
								logicSelectLanguage()
							}
							is ResResult.Error -> {
								Timber.e("findIpLocationFree error")
								logicSelectLanguage()
							}
							is ResResult.Failure -> {
								// On failure the lookup continues with whatever countryGeoCode
								// already holds.
								Timber.e("findIpLocationFree failure")
								// Burada alınan en son değer ile işleme devam edecek. Dil ve Para birimi yapılacak.
								logicSelectLanguage()
							}
						}
					}
		} catch (e: Exception) {
			// Any exception falls back to the device country ISO, and language selection still
			// runs.
			CustomerValues.countryGeoCode = Tool.getCountryIso();
			logicSelectLanguage()
		}
	}

	/**
	 * Every non-success result, a blank code and any exception hand over to findIpLocationFree
	 * with the same service name. Language selection runs only after a country is stored.
	 */
	private suspend fun findIpLocationWithMaxmindDDB(service: String) {
		// Başarısız durumlara karşı Free servisler kontrol edilecek.
		try {
			val maxmindDDBBaseUrl = "http://geoip.vendor.example"
			// The app host from resources is sent as the lookup parameter.
			val host = VelvaniaApplication.getContext().getString(R.string.app_host)
			apiResponse { VelvaniaService.on(maxmindDDBBaseUrl).geoIpMaxmind(host) }
					.collect {
						when (it) {
							is ResResult.Success -> {
								val iso_code = it.result.data?.country?.iso_code
								Timber.e("findIpLocationWithMaxmindDDB iso_code : $iso_code")
								// A null code and a blank code are both treated as missing.
								if (iso_code == null || iso_code.isBlank()) {
									Timber.e("findIpLocationWithMaxmindDDB iso_code sorunlu, ücretsiz servislere bakılacak.")
									findIpLocationFree(service)
								} else {
									Timber.e("findIpLocationWithMaxmindDDB iso_code sorunsuz, ip ülkesi tespit edildi.")
									CustomerValues.countryGeoCode = iso_code
									logicSelectLanguage()
								}
							}
							is ResResult.Empty -> {
								Timber.e("findIpLocationWithMaxmindDDB empty")
								findIpLocationFree(service)
							}
							is ResResult.Error -> {
								Timber.e("findIpLocationWithMaxmindDDB patladı, ücretsiz servislere bakacağız.")
								findIpLocationFree(service)
							}
							is ResResult.Failure -> {
								Timber.e("findIpLocationWithMaxmindDDB  onFailure message : ${it.message}, ücretsiz servisler sorgulanacak.")
								findIpLocationFree(service)
							}
						}
					}
		} catch (e: Exception) {
			Timber.e("findIpLocationWithMaxmindDDB patladı, ücretsiz servislere bakacağız.")
			findIpLocationFree(service)
		}
	}

	/**
	 * Sends a one-element JSON array under "data" holding id, name, picture URL and email, where
	 * id is the customer id for the given login kind. A successful check opens the app; any other
	 * result clears stored customer data before opening.
	 */
	private suspend fun googleOrFacebookLogin(type: String) {
		val jsonObject = JSONObject()
		try {
			when (type) {
				"facebook" -> jsonObject.put("id", CustomerValues.customerFacebookId)
				"google" -> jsonObject.put("id", CustomerValues.customerGoogleId)
			}

			jsonObject.put("name", CustomerValues.customerName)
			jsonObject.put("picture_url", CustomerValues.customerPicUrl)
			jsonObject.put("email", CustomerValues.customerEmail)
		} catch (e: JSONException) {
			e.printStackTrace()
		}

		val jsonArray = JSONArray()
		jsonArray.put(jsonObject)
		val params = Config.getDefaultParams()
		params["data"] = jsonArray

		// Only the two recognized login kinds produce a request; for any other value the collect
		// block below is skipped.
		val getService = when (type) {
			"facebook" -> {
				VelvaniaService.on().customerFacebookCheck(params)
			}
			"google" -> {
				VelvaniaService.on().customerGoogleCheck(params)
			}
			else -> null
		}

		getService?.let { response -> apiResponse { response }
				.collect {
					when (it) {
						is ResResult.Success -> view.openApplication()
						else -> {
							Timber.e("$type giriş kontrolü başarısız.")
							CustomerValues.clearCustomerInformations()
							view.openApplication()
						}
					}
				}
		}
	}
	/* Bitiş */

	/* ip lokasyonunu bulmak için o anki çalışan ortamın servisi ekstra mı ödenen mi kontrol edilir  */
	private fun isWebView(service: String) {
		// In web-app mode the view takes over through initForceWebApp and no IP or customer step
		// runs.
		if (InitConstants.webApp) // Uygulama WebView modunda açılıyor ise
			view.initForceWebApp(true)
		else {
			val config = ApplicationsManager.appConfig()
			if (config != null) {
				// Multi-project configs skip country, language and currency detection and go
				// straight to the customer check.
				if (config.isMultiProject)
					customerCheckAndOpenApplication()
				else if (CustomerValues.ipConstantCountry) {
					// The device ISO is stored first, so lookup paths that never set a country
					// still leave a usable value.
					CustomerValues.countryGeoCode = Tool.getCountryIso();
					// "MAXMINDDB" selects the paid chain; any other value goes directly to the
					// free lookup.
					if (service == "MAXMINDDB")
						CoroutineScope(Dispatchers.IO).launch { findIpLocationWithMaxmindDDB(service) }
					else
						CoroutineScope(Dispatchers.IO).launch { findIpLocationFree(service) }
				}
				// Uygulamanın ülkesi kullanıcıdan sorulacak.
				else {
					// Kullanıcıdan ülke seçmesi istenecek.
					Timber.d("Ülke bilgisi kullanıcıdan istenecek.")
					// The flag is set before the view is asked, so the country screen knows it
					// must be shown.
					InitConstants.showCountry = true
					view.selectCountryManuel()
				}
			}
		}
	}

	private suspend fun mobileInitSettings() {
		// The deferred app-link callback runs asynchronously and may finish after the init request
		// below. It stores the target URI with the custom scheme rewritten to https.
		AppLinkData.fetchDeferredAppLinkData(context) { appLinkData ->
			if (appLinkData != null) {
				val deepLink = appLinkData.targetUri.toString().replace("velvania://", "https://");
				CustomerValues.deepLink = deepLink;
			}
		}

		val defaultParams = Config.getDefaultParams()
		apiResponse { VelvaniaService.on().mobileInit(defaultParams) }
				.collect {
					when (it) {
						is ResResult.Success -> {
							// Settings are applied only when the response reports success, and
							// before the IP-location step starts. If ip_location or its service is
							// null, no further step runs from here.
							if (it.result.success) {
								initSettings.startSettings(it.result)
								it.result.data.ip_location?.let { ipLocation ->
									ipLocation.service?.let { service ->
										isWebView(service)
									}
								}
							}
						}
						is ResResult.Empty -> Timber.e("Empty")
						is ResResult.Error -> {
							// Toast yalnızca ana thread üzerinde gösterilebilir.
							withContext(Dispatchers.Main) {
								// Toasts must be shown on the main thread, so this switches
								// dispatcher.
								Toasty.error(context, "İnit Error ${it.exception}").show()
							}
							Timber.e("Error ${it.exception}")
						}
						is ResResult.Failure -> {
							// Failure is reported to the view, which decides what the user sees.
							view.mobileInitFailure()
							Timber.e("init ayarları çekilirken failure'a düştü. : ${it.message}")
						}
					}
				}
	}

	private fun setAutoCurrency() {
		Timber.i("Otomatik Para birimi seçimi fonksiyonuna girildi.")
		// Matches the detected country against country defaults ignoring case; "TR" matches an
		// entry with code "tr".
		val selectedItem = CustomerValues.getCountryDefaults()?.firstOrNull {
			it.code?.lowercase(Locale.ROOT) == CustomerValues.countryGeoCode.lowercase(Locale.ROOT)
		}
		// A missing entry or a blank currency falls back to manual currency selection.
		if (selectedItem == null || selectedItem.currency.isNullOrBlank()) {
			Timber.i("Geo para birimi country defaults içerisinde bulunamadı bu yüzden manuel para birimi seçimine.")
			setManuelCurrency()
		} else {
			CustomerValues.appCurrency = selectedItem.currency.orEmpty()
			InitConstants.showCurrency = false;
			Timber.i("para birimi seçimi otomatik yapıldı. dil ve para birimi seçimi bitirilmiş oldu. dil : ${CustomerValues.appLanguage} para birimi : ${CustomerValues.appCurrency}")
			// Analytics
			AnalyticsFunctions.currency(AnalyticsFunctions.CurrencyAnalyticData(selectedItem.currency.orEmpty(), "uygulama_acilisi", "ip Bazlı Otomatik Seçim -> ${selectedItem.currency?.uppercase(Locale.ROOT)}"))
			view.openApplication()
		}
	}

	/**
	 * Uses the same matching as setAutoCurrency. A hit sets the language, applies the locale
	 * through the view, hides the language screen and moves on to currency; a miss asks the user.
	 */
	private fun setAutoLanguage() {
		Timber.e("Otomatik dil seçimi fonksiyonuna girildi.")
		val selectedItem = CustomerValues.getCountryDefaults()?.firstOrNull {
			it.code?.lowercase(Locale.ROOT) == CustomerValues.countryGeoCode.lowercase(Locale.ROOT)
		}

		if (selectedItem == null || selectedItem.lang.isNullOrBlank()) {
			Timber.e("geo dil country defaults içerisinde bulunamadı bu yüzden manuel dil seçimine geçiliyor.")
			view.selectLanguageManuel()
		} else {
			CustomerValues.appLanguage = selectedItem.lang
			view.initSetLocale(CustomerValues.appLanguage)
			InitConstants.showLanguage = false;
			Timber.e("dil seçimi otomatik yapıldı. Para birimi seçimine geçiliyor. dil -> ${CustomerValues.appLanguage}")
			// Analytics
			AnalyticsFunctions.language(AnalyticsFunctions.LanguageAnalyticData(selectedItem.lang, "uygulama_acilisi", "ip Bazlı Otomatik Seçim -> ${selectedItem.lang?.uppercase(Locale.ROOT)}"))
			logicSelectCurrency()
		}
	}

	private fun setManuelCurrency() {
		Timber.i("Manuel Para birimi seçimi fonksiyonuna girildi.")
		var changeCurrency = true
		// The currency screen is flagged only when more than one currency is offered.
		if (InitConstants.itemsCurrencies.size > 1) {
			InitConstants.showCurrency = true
		}
		// changeCurrency stays true unless the stored currency matches an offered id ignoring
		// case. With items TRY and USD and stored "usd", the app opens directly unless this is the
		// first start; with stored "EUR", the user is asked.
		InitConstants.itemsCurrencies.forEach { item ->
			if (item.id.lowercase(Locale.ROOT) == CustomerValues.appCurrency.lowercase(Locale.ROOT)) {
				changeCurrency = false
			}
		}

		if (CustomerValues.isFirstAppStart || changeCurrency) {
			view.selectCurrencyManuel()
		} else {
			Timber.i("Para birimi öncesen seçilmiş Para birimi : ${CustomerValues.appCurrency}")
			view.openApplication()
		}
	}

	/**
	 * Automatic selection still falls back to manual when the country has no default currency.
	 */
	override fun logicSelectCurrency() {
		if (CustomerValues.ipConstantCurrency)
			setAutoCurrency()
		else
			setManuelCurrency()
	}

	/**
	 * The manual language request is posted on the main dispatcher; the automatic path runs on the
	 * caller's thread.
	 */
	override fun logicSelectLanguage() {
		if (CustomerValues.ipConstantLanguage)
			setAutoLanguage()
		else
			CoroutineScope(Dispatchers.Main).launch { view.selectLanguageManuel() }
	}

	/**
	 * Entry point: the whole chain starts on the IO dispatcher.
	 */
	override fun startInit() {
		CoroutineScope(Dispatchers.IO).launch {
			mobileInitSettings()
		}
	}

}

/**
 * Hands every call of the init chain to the splash screen on the main thread, where it may build
 * dialogs and touch views; the chain itself runs on Dispatchers.IO.
 */
private class MainThreadInitCallback(private val view: InitCallback) : InitCallback {
	private fun main(block: () -> Unit) {
		if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
	}

	override fun openApplication() = main { view.openApplication() }
	override fun selectLanguageManuel() = main { view.selectLanguageManuel() }
	override fun selectCurrencyManuel() = main { view.selectCurrencyManuel() }
	override fun selectCountryManuel() = main { view.selectCountryManuel() }
	override fun initForceWebApp(forceWebView: Boolean) = main { view.initForceWebApp(forceWebView) }
	override fun initSetLocale(languageCode: String) = main { view.initSetLocale(languageCode) }
	override fun mobileInitFailure() = main { view.mobileInitFailure() }
	override fun finishActivity() = main { view.finishActivity() }
}
