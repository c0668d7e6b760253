/*
 * Reports a stored error to an OnErrorListener as a running error of the manager, wrapping its
 * cause, or the error itself when there is none, in a FilterInitException.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

private class NotifyRunningErrorAction(private val error: Throwable, private val manager: AVCaptureMgr) : (AVCaptureMgr.OnErrorListener) -> Unit {
    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        val cause = error.cause
        listener.onRunningError(manager, FilterInitException(cause ?: error))
    }
}
