package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(private val function: (T?) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    // Adapters wrapping the same function are equal, so observers can be removed by function.
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter<*> && function == other.function

    /**
     * Hashes the wrapped function so equal adapters hash alike, keeping hashCode consistent with
     * equals.
     */
    override fun hashCode(): Int = function.hashCode()
}
