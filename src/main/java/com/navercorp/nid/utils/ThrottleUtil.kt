/*
 * Drops repeated events that arrive too soon after an accepted one. An accepted invoke passes the
 * event to the listener and closes a gate. A coroutine on the main dispatcher reopens the gate
 * after interval milliseconds. lock closes the gate the same way without passing an event on.
 */
package com.navercorp.nid.utils

import androidx.annotation.Keep
import com.navercorp.nid.log.NidLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
class ThrottleUtil(
    private val interval: Long = DEFAULT_INTERVAL,
    private var listener: EventListener?
) : EventListener {

    /**
     * True while events may pass. Each accepted invoke or lock sets it false until the delayed
     * reset runs.
     */
    private var throttleFlag = true

    /**
     * With the default 300 ms, calls at 0 and 100 ms pass on only the first; a call at 350 ms
     * passes again because the reset ran at 300 ms.
     */
    override fun invoke() {
        if (throttleFlag) {
            throttleFlag = false
            // With no listener set, the event is dropped, but the gate still closes for the
            // interval.
            listener?.invoke()
            CoroutineScope(Dispatchers.Main).launch {
                delay(interval)
                throttleFlag = true
            }
        } else {
            NidLog.d(TAG,"invoke() | flag is true (Lock)")
        }
    }

    fun lock() {
        throttleFlag = false
        CoroutineScope(Dispatchers.Main).launch {
            delay(interval)
            throttleFlag = true
        }
    }

    fun setListener(eventListener: EventListener) {
        this.listener = eventListener
    }

    companion object {
        const val DEFAULT_INTERVAL = 300L
        const val TAG = "ThrottleUtil"
    }
}
