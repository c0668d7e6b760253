/*
 * Logs a throwable through the manager, then passes it as a preview error to the manager's error
 * listener when one is present.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.ktlib.ifPresent

class ErrorNotifier(
        val manager: AVCaptureMgr
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        manager.nelog(
                9002,
                error
        )

        manager.errorListener.ifPresent(
                PreviewErrorDispatcher(manager, error)
        )
    }
}
