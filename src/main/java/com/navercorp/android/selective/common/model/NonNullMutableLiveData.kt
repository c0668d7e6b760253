/*
 * LiveData seeded at construction so getValue can assert non-null. setValue falls back to
 * postValue when the direct set throws, as LiveData does off the main thread. It then runs the
 * optional callback at once, even if posting defers delivery.
 */
package com.navercorp.android.selective.common.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class NonNullMutableLiveData<T : Any>(
    initValue: T,
    private val actionAfterSet: ((value: T) -> Unit)? = null,
) : MutableLiveData<T>() {
    init {
        value = initValue
    }

    override fun getValue() = super.getValue()!!

    fun observe(owner: LifecycleOwner, body: (T) -> Unit) {
        observe(owner, Observer { body(it!!) })
    }

    override fun setValue(value: T) {
        try {
            super.setValue(value)
        } catch (e: Exception) {
            postValue(value)
        }
        actionAfterSet?.invoke(value)
    }
}
