package com.navercorp.vtech.broadcast.record

/**
 * Delivers a stored throwable to an error listener as a running error, passing the manager as
 * source.
 */
class RunningErrorDispatcher(
        val manager: AVCaptureMgr, val error: Throwable
) : Function1<AVCaptureMgr.OnErrorListener, Unit> {
    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        listener.onRunningError(manager, error)
    }
}
