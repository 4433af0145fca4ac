/*
 * The main shell's state shared by its fragments: the cart count behind the basket badge, the
 * language, currency and country changes that rebuild the shell, the unread notifications, the
 * active menu, the loading flag and sign-out.
 */
package com.velvania.shopper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvania.shopper.app_modules.login_logout.UserLogoutCallback
import com.velvania.shopper.app_modules.login_logout.UserLogoutRepository
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationModel

class SharedViewModel : ViewModel() {
    val cartCount = MutableLiveData<Double>()
    val languageChanged = MutableLiveData<String>()
    val currencyChanged = MutableLiveData<String>()
    val countryChanged = MutableLiveData<String>()
    val unreadNotifications: LiveData<List<NotificationModel>>? =
        AppDataBase.getInstance(VelvaniaApplication.getContext()).notificationDaoAccess().getUnreadNotifications()
    val activeMenuId = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()
    /** The request code the shell's own sign-in requests carry. */
    val loginRequestCode = 1001

    private var logoutCallback: UserLogoutCallback? = null

    fun setLogoutCallback(callback: UserLogoutCallback) {
        logoutCallback = callback
    }

    fun logout() {
        logoutCallback?.let { UserLogoutRepository(it).LogoutService() }
    }
}
