/*
 * Adapts a plain (Any?) -> Unit function to a LiveData Observer, passing each onChanged value
 * straight to that function. Equality and hashing both go through the wrapped function, so two
 * adapters over the same function are treated as the same observer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * 함수 타입을 Observer로 감싸는 SAM 어댑터 람다 클래스.
 */
internal class ShoppingLiveViewerLiveViewModelSamObserver0(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: Any?) {
        this.function(value)
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate compares equal, so a new
     * wrapper around the same function matches an existing one in equals-based lookups.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
