/*
 * Implements Logger by passing every event and value unchanged to a single NeLogger, built once at
 * construction from an AndroidNeloLogger adapter and IdentityTransform.
 */
package com.navercorp.vtech.log

import com.navercorp.vtech.livesdk.core.IdentityTransform
import com.navercorp.vtech.livesdk.core.NeLogger
import com.navercorp.vtech.livesdk.core.AndroidNeloLogger

class LogcatLogger : Logger {

    private val delegate: NeLogger

    init {
        val adapter = AndroidNeloLogger()
        delegate = NeLogger(adapter, IdentityTransform)
    }

    override fun log(event: Int, value: Any) {
        delegate.log(event, value)
    }
}
