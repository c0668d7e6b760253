/*
 * Error callback for capture: it logs the throwable on the manager, then hands it to the manager's
 * error listener if one is set.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.ktlib.ifPresent

internal class CaptureErrorHandler(private val manager: AVCaptureMgr) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        // Logging comes first, so the error is recorded even when no listener is present.
        manager.nelog(9002, t)

        manager.errorListener.ifPresent(ErrorListenerNotifier(manager, t))
    }
}
