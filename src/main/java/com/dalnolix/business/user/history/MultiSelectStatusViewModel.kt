/*
 * Holds the multi-select mode flag and reads an unset value as false.
 */
package com.dalnolix.business.user.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MultiSelectStatusViewModel : ViewModel() {

    val multiSelectLiveData = MutableLiveData<Boolean>()

    val isMultiSelect: Boolean get() = multiSelectLiveData.value ?: false

}
