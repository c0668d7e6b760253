/*
 * Observes LiveData for an owner's lifecycle: observeNonNull forwards only non-null values to
 * body, while the MutableLiveData observe passes every value to body, nulls included.
 */
package com.navercorp.android.selective.common.tools.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

fun <T : Any> MutableLiveData<out T?>.observeNonNull(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) {
        if (it != null) {
            body(it)
        }
    }
}

fun <T : Any> LiveData<out T?>.observeNonNull(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) {
        if (it != null) {
            body(it)
        }
    }
}

fun <T> MutableLiveData<T>.observe(owner: LifecycleOwner, body: (T) -> Unit) {
    observe(owner) { body(it) }
}
