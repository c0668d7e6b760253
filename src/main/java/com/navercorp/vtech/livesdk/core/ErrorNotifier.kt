/*
 * Holds a capture manager and an error, and passes both to each OnErrorListener it is invoked with
 * through onRunningError.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class ErrorNotifier(val mgr: AVCaptureMgr, val error: Throwable) : Function1<AVCaptureMgr.OnErrorListener, Unit> {
    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        listener.onRunningError(mgr, error)
    }
}
