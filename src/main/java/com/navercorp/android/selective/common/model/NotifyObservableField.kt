/*
 * ObservableField that runs an optional callback after each set. When the new value equals the old
 * one, it calls notifyChange itself, so observers hear about every set, even an unchanged value.
 */
package com.navercorp.android.selective.common.model

import androidx.databinding.ObservableField

class NotifyObservableField<T>(
    value: T? = null,
    private val actionAfterSet: ((value: T) -> Unit)? = null,
) : ObservableField<T>() {
    init {
        if (value != null) {
            set(value)
        }
    }

    override fun set(value: T) {
        val isEqualToOldValue = get() == value
        super.set(value)
        actionAfterSet?.invoke(value)
        if (isEqualToOldValue) {
            notifyChange()
        }
    }
}
