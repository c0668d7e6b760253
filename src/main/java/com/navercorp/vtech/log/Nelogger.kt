/*
 * Implements Logger by passing each event and value to a NeLogger built once at construction. That
 * NeLogger uses a NeloLogger adapter made from the given application, service id and device id,
 * together with NeloTransform.DEFAULT.
 */
package com.navercorp.vtech.log

import android.app.Application
import com.navercorp.vtech.livesdk.core.NeLogger
import com.navercorp.vtech.livesdk.core.NeloLogger
import com.navercorp.vtech.livesdk.core.NeloTransform

class Nelogger(
        application: Application,
        serviceId: String,
        deviceId: String
) : Logger {

    private val delegate: NeLogger

    init {
        val adapter = NeloLogger(application, serviceId, deviceId)
        delegate = NeLogger(adapter, NeloTransform.DEFAULT)
    }

    override fun log(event: Int, value: Any) {
        delegate.log(event, value)
    }

}
