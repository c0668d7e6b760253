/*
 * Function object that casts its argument to an OnErrorListener and reports the stored error
 * through onPreviewError.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class ErrorListenerNotifier(private val captureManager: AVCaptureMgr, private val error: Throwable) :
    (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        (p1 as AVCaptureMgr.OnErrorListener).onPreviewError(captureManager, error)
    }
}
