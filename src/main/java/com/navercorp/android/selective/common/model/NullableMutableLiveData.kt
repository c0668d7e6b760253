/*
 * Nullable counterpart of NonNullMutableLiveData: it has no initial value and getValue may return
 * null. setValue likewise retries through postValue when the direct set throws, then runs the
 * optional callback with the value immediately.
 */
package com.navercorp.android.selective.common.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class NullableMutableLiveData<T>(
    private val actionAfterSet: ((value: T?) -> Unit)? = null,
) : MutableLiveData<T>() {
    fun observe(owner: LifecycleOwner, body: (T?) -> Unit) {
        observe(owner, Observer { body(it) })
    }

    override fun getValue(): T? = super.getValue()

    override fun setValue(value: T?) {
        try {
            super.setValue(value)
        } catch (e: Exception) {
            postValue(value)
        }
        actionAfterSet?.invoke(value)
    }
}
