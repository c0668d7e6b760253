/*
 * Quits the looper behind the given Handler, ending its message loop.
 */
package com.navercorp.vtech.broadcast.record

import android.os.Handler

internal object HandlerLooperQuitter : (Handler) -> Unit {
    override fun invoke(handler: Handler) = handler.looper.quit()
}
