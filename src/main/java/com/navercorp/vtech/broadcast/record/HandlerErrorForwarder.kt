/*
 * Error listener that re-posts preview and running errors onto a given Android Handler, so the
 * wrapped listener runs on that Handler's thread instead of the reporting thread. Each callback
 * returns as soon as the message is queued, and delivery order follows the Handler's queue.
 */
package com.navercorp.vtech.broadcast.record

import android.os.Handler

internal class HandlerErrorForwarder(private val handler: Handler, private val listener: AVCaptureMgr.OnErrorListener) :
    AVCaptureMgr.OnErrorListener {
    private companion object {
        fun notifyPreviewError(listener: AVCaptureMgr.OnErrorListener, avCaptureMgr: AVCaptureMgr, t: Throwable) =
            listener.onPreviewError(avCaptureMgr, t)

        fun notifyRunningError(listener: AVCaptureMgr.OnErrorListener, avCaptureMgr: AVCaptureMgr, t: Throwable) =
            listener.onRunningError(avCaptureMgr, t)
    }

    override fun onPreviewError(avCaptureMgr: AVCaptureMgr, t: Throwable) {
        // Handler.post returns false without running the block if the looper is exiting, so such
        // an error never reaches the listener.
        handler.post {
            notifyPreviewError(listener, avCaptureMgr, t)
        }
    }

    override fun onRunningError(avCaptureMgr: AVCaptureMgr, t: Throwable) {
        handler.post {
            notifyRunningError(listener, avCaptureMgr, t)
        }
    }
}
