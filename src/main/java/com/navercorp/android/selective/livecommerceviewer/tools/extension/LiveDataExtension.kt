/*
 * LiveData helpers that pass on only non-null or changed values, observe a single non-null value,
 * and add, skip or replace MediatorLiveData sources.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// Emits only when the compared item changes: the whole pair if allPairItems is true, otherwise the second.
fun <T> LiveData<Pair<T, T>>.distinctPairItems(
    allPairItems: Boolean
): LiveData<Pair<T, T>> {
    val mediatorLiveData = MediatorLiveData<Pair<T, T>>()
    // The observer lambda captures this and keeps it across emissions. Because it starts as null,
    // the first pair is emitted in either mode unless the compared value is itself null.
    var lastData: Pair<T, T>? = null
    mediatorLiveData.addSource(this) { pairData ->
        if (allPairItems) {
            if (lastData != pairData) {
                lastData = pairData
                mediatorLiveData.value = pairData
            }
        } else {
            if (lastData?.second != pairData.second) {
                lastData = pairData
                mediatorLiveData.value = pairData
            }
        }
    }
    return mediatorLiveData
}

fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    observe(owner, object : Observer<T> {
        override fun onChanged(t: T) {
            // Null values are skipped and do not count, so the wrapper stays registered until the
            // first non-null value. The removal uses this, meaning the anonymous wrapper, not the
            // caller's observer.
            t?.let {
                observer.onChanged(it)
                this@observeOnce.removeObserver(this)
            }
        }
    })
}

fun <T : Any> LiveData<out T?>.observeNonNull(
    owner: LifecycleOwner,
    body: (T) -> Unit
) {
    observe(owner) { it?.let { t -> body(t) } }
}

fun <T, S> MediatorLiveData<T>.addSourceIfNotNull(
    source: LiveData<S>?,
    onChanged: Observer<in S>
) {
    // The return inside the elvis exits early when source is null, so nothing is added.
    return addSource(source ?: return, onChanged)
}

fun <T, S> MediatorLiveData<T>.replaceSource(
    source: LiveData<S>,
    onChanged: Observer<in S>
) {
    // Removing first lets the same source be added again with a new observer;
    // MediatorLiveData.addSource throws when a source is already added with a different observer.
    removeSource(source)
    addSource(source, onChanged)
}

fun <T> MutableLiveData<T>.observeWithBody(
    owner: LifecycleOwner,
    body: (T) -> Unit
) {
    observe(owner) { body(it) }
}


fun <T> MutableLiveData<out T>.observeNonNullBody(
    owner: LifecycleOwner,
    body: (T) -> Unit
) {
    observe(owner) { it?.let { t -> body(t) } }
}
