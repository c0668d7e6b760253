/*
 * A LiveData that is expected to always hold a value. getValue asserts non-null, so reading before
 * the first set throws NullPointerException, and observe takes a plain Kotlin lambda.
 */
package com.navercorp.android.selective.common.tools.kotlin

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

open class LiveData2<T : Any> : LiveData<T>() {
    override fun getValue(): T {
        return super.getValue()!!
    }

    fun observe(
        owner: LifecycleOwner,
        body: (
            value: T
        ) -> Unit
    ) {
        observe(owner, Observer { value ->
            body(value)
        })
    }

    /**
     * Assigns the current value to itself so observers are notified again even though nothing
     * changed.
     */
    fun setSameValue() {
        this.value = value
    }
}
