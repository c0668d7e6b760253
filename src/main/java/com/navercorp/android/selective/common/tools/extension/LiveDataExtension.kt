package com.navercorp.android.selective.common.tools.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Null values are dropped, so body never receives null.
 */
fun <T> MutableLiveData<T>.observeNonNull(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) {
        if (it != null) {
            body(it)
        }
    }
}

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) {
        if (it != null) {
            body(it)
        }
    }
}

fun <T> MutableLiveData<T>.observe(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) { body(it) }
}
