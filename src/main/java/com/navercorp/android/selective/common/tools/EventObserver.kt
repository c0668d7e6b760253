/*
 * Runs the callback only for `Event` content not yet taken, so a redelivered value is not handled
 * twice.
 */
package com.navercorp.android.selective.common.tools

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>) {
        event.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
