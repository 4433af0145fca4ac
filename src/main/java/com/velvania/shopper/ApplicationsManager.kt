/*
 * Which app of the family this build is, and its web-service settings. The host is the shop
 * backend this build talks to: the Java system property `velvania.backend`, else the local
 * backend stand-in. ws_password is BuildConfig.PASSWORD handed on as it stands.
 */
package com.velvania.shopper

object ApplicationsManager {

    const val DEFAULT_HOST = "http://127.0.0.1:8765/rest1/"

    enum class AppName {
        Robotistan, VelvaniaMobile, SupportDemo, Marasmarket, BkmKitap, Arzum, Mubiko, DermoEczanem2022, Gusto,
        ModaSena, ModaSelvim, VipBrands, EAlkan, EyeConnection, Eyyo, GuvenSanat, Haibrag, Hatemoglu, Pelagos,
        Procsin, ReisKuyumculuk, StoreExpress, Zulays
    }

    class AppConfig(val appName: AppName, val ws_user: String, val ws_password: String, val isMultiProject: Boolean) {
        val host: String get() = System.getProperty("velvania.backend") ?: DEFAULT_HOST
    }

    private var config: AppConfig? = null

    /** Picks the app by the last part of the package name (com.velvania.robotistan → Robotistan). */
    @JvmStatic
    fun setAppConfig(packageName: String) {
        val last = packageName.substringAfterLast('.')
        val name = AppName.values().firstOrNull { it.name.equals(last, ignoreCase = true) }
            ?: AppName.values().first { it.name.equals(BuildConfig.FLAVOR, ignoreCase = true) }
        config = AppConfig(name, BuildConfig.FLAVOR, BuildConfig.PASSWORD, false)
    }

    @JvmStatic
    fun appConfig(): AppConfig = config ?: run { setAppConfig(BuildConfig.APPLICATION_ID); config!! }

    @JvmStatic
    fun isCurrentApp(vararg names: AppName): Boolean = appConfig().appName in names
}
