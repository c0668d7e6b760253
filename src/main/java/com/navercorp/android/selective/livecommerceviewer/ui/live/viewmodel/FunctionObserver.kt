/*
 * Adapts a (T?) -> Unit callback into a LiveData Observer whose identity is the callback itself.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 함수를 Observer 로 감싼다. 같은 함수를 감싼 Observer 끼리는 같은 것으로 본다.
 */
internal class FunctionObserver<T>(private val callback: (T?) -> Unit) :
    Observer<T?>, FunctionAdapter {

    override fun onChanged(value: T?) {
        callback(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return callback
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, so two
     * wrappers around the same lambda instance match.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate, so equal wrappers share a hash code.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
