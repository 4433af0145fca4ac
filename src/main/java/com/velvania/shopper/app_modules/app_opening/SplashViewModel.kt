/*
 * Backs the splash screen by registering the device token through SplashRepository and by reading
 * and updating stored notifications through NotificationDao. Registration runs on RxJava IO
 * threads, raises the inherited loading flag until a result arrives, and posts that result to
 * _setRegisterDevice. Its subscription joins the base class's composite, so it is disposed when
 * the ViewModel is cleared.
 */
package com.velvania.shopper.app_modules.app_opening

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.velvania.shopper.VelvaniaApplication
import com.velvania.shopper.app_modules.base.BaseViewModel
import com.velvania.shopper.db.AppDataBase
import com.velvania.shopper.db.notification.NotificationDao
import com.velvania.shopper.db.notification.NotificationModel
import com.velvania.shopper.model.GetRegisterResponse

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashViewModel : BaseViewModel() {
    private val notificationDao: NotificationDao =
        AppDataBase.getInstance(VelvaniaApplication.getContext()).notificationDaoAccess()
    private val repository: SplashRepository = SplashRepository()

    private val _setRegisterDevice = MutableLiveData<GetRegisterResponse>()

    fun fetchNotificationById(notificationID: Int): LiveData<NotificationModel>? {
        return notificationDao.getNotificationById(notificationID)
    }

    fun setRegisterDevice(token: String) {
        // postValue is used throughout because the callbacks run on Schedulers.io(), not the main
        // thread.
        loading.postValue(true)
        repository.setRegisterDevice(token)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({
                // Loading is reset in both the success and the error branch, so the flag never
                // stays true after a response.
                loading.postValue(false)
                _setRegisterDevice.postValue(it)
            }, {
                loading.postValue(false)
                // On failure an empty response is posted instead of the error
                _setRegisterDevice.postValue(GetRegisterResponse(emptyList(), emptyList(), 0, ""))
            }).also { it.addInComposite() }
    }

    fun updateNotification(notification: NotificationModel) {
        // GlobalScope is not tied to this ViewModel, so the update still runs after onCleared.
        GlobalScope.launch { notificationDao.update(notification) }
    }
}
