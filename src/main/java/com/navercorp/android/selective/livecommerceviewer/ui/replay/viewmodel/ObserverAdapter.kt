/*
 * Adapts a function with a nullable argument to a LiveData Observer. Equality and hash code follow
 * the wrapped function, so two adapters around the same function compare equal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 옵저버 adapter class
internal class ObserverAdapter<T>(private val function: (T?) -> Unit) :
    Observer<T>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
    override fun onChanged(value: T) = function.invoke(value)
}
