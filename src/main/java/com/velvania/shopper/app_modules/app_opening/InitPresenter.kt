package com.velvania.shopper.app_modules.app_opening

/** The start chain the splash screen drives: mobile/init, then language and currency choice. */
interface InitPresenter {
    fun startInit()
    fun logicSelectLanguage()
    fun logicSelectCurrency()
}
