/*
 * Shared ViewModel base that exposes loading and error LiveData and collects RxJava subscriptions
 * so they are disposed together when the ViewModel is cleared.
 */
package com.velvania.shopper.app_modules.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvania.shopper.api.model.RequestErrorModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()

    val requestErrorManager = MutableLiveData<RequestErrorModel>()

    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Member extension, so only subclass code can call it on a Disposable.
     */
    fun Disposable.addInComposite() {
        compositeDisposable.add(this)
    }

    @JvmName("addDisposable") fun addInComposite(d: Disposable) = d.addInComposite()

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every collected subscription but keeps the composite usable.
        compositeDisposable.clear()
    }
}
