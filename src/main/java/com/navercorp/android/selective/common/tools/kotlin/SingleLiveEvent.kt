package com.navercorp.android.selective.common.tools.kotlin

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 한번 setValue 를 통해서 observer() 가 구독해서 함수가 실행되었지만,
 * setValue 를 한번 더할때마다 동일하게 작동하는 즉 함수가 실행되는 것을 막기 위해서 한번 실행된 observer 는 false로 해놓고,
 * 다시 setValue 가 되었을때 true 일 경우에만 함수가 실행되도록 한다.
 *
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * True between a setValue and the first observer wrapper that consumes it.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // With several observers, the first wrapper to flip pending consumes the value and the
        // others skip it.
        if (hasActiveObservers()) {
            Log.w(
                Companion.TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { value ->
            if (pending.compareAndSet(true, false)
            ) {
                // A consumed value is never delivered again, for example to an observer that
                // re-subscribes.
                observer.onChanged(value)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before super.setValue, which dispatches synchronously, so the wrappers see pending
        // as true.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        // Goes through the overridden setValue, so it also marks pending.
        value = null
    }

    companion object {
        private const val TAG: String = "SingleLiveEvent"
    }
}
