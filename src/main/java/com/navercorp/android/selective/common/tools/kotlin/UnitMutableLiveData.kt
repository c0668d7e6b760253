/*
 * A Unit LiveData used as a signal. call sets the value directly and falls back to postValue if
 * setValue throws, as it does off the main thread.
 */
package com.navercorp.android.selective.common.tools.kotlin

import androidx.lifecycle.MutableLiveData

class UnitMutableLiveData : MutableLiveData<Unit>() {
    fun call() {
        try {
            value = Unit
        } catch (err: Exception) {
            postValue(Unit)
        }
    }
}
