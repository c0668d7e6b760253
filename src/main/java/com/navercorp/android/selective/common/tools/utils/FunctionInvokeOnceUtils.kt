/*
 * Runs action only while the LiveData flag is null or false, then sets it true.
 */
package com.navercorp.android.selective.common.tools.utils

import androidx.lifecycle.MutableLiveData

fun invokeOnce(flag: MutableLiveData<Boolean?>, action: () -> Unit) {
    if (flag.value == null || flag.value == false) {
        flag.value = true
        action()
    }
}
