/*
 * Lets a plain Kotlin function stand in where an androidx lifecycle Observer is needed, passing
 * each value straight to that function.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// 함수를 Observer로 감싸는 어댑터
class ShortClipObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Two adapters are equal when their wrapped functions are equal, so removing with a new
     * adapter around the same function matches the first.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
