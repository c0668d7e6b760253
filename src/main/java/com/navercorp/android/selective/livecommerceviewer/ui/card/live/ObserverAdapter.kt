/*
 * Wraps a Kotlin function as an AndroidX lifecycle Observer and forwards each onChanged value to
 * it. Equality and hashing go through the wrapped function, so two adapters around the same
 * function count as the same observer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, not only this class, as long as
        // both delegate to an equal function.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()
}
