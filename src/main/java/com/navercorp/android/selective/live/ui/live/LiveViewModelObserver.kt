/*
 * Wraps a function as a LiveData Observer that forwards each emitted value to it unchanged.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.Observer

class LiveViewModelObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        function.invoke(it)
    }
}
