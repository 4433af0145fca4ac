/*
 * The loading state of one BaseFragment, bound to fragment_base: loading shows the loader and
 * hideContent hides the content behind it.
 */
package com.velvania.shopper.app_modules.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BaseFragmentViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()
    val hideContent = MutableLiveData<Boolean>()
}
