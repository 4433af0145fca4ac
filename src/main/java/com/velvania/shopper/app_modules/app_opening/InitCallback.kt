package com.velvania.shopper.app_modules.app_opening

/** What the init presenters ask of the splash screen. */
interface InitCallback {
    fun openApplication()
    fun selectLanguageManuel()
    fun selectCurrencyManuel()
    fun selectCountryManuel()
    fun initForceWebApp(forceWebView: Boolean)
    fun initSetLocale(languageCode: String)
    fun mobileInitFailure()
    fun finishActivity()
}
