/*
 * Implements EventReporter by forwarding to the NeloLog library under one fixed log instance name.
 * The constructor sets up that instance once, with the session mode, library init, a user ID taken
 * from deviceId and a ServiceId custom field. After that, logEvent sends leveled entries, and
 * logPair and logMessage add and remove custom key/value fields on the same instance.
 */
package com.navercorp.vtech.livesdk.core

import android.app.Application
import com.navercorp.nelo2.android.NeloSessionMode
import com.navercorp.nelo2.android.NeloTransport
import com.navercorp.nelo2.android.NeloLog

class NeloLogger(application: Application, serviceId: String, deviceId: String) : EventReporter {
    private val logName = "livesdk_and_test"

    init {
        // The session mode is set on the named instance before NeloLog.init is called for it.
        NeloLog.setNeloSessionMode(logName, NeloSessionMode.SEND_SESSION_WITH_SAVE)
        NeloLog.init(logName, application, "https://log-collector.example/_store", NeloTransport(), "YOUR_PROJECT_TOKEN", "1.3.6.17")
        NeloLog.setUserID(logName, deviceId)
        NeloLog.putCustomMessage(logName, "ServiceId", serviceId)
    }

    override fun logEvent(type: LogLevel2, code: String, msg: String) {
        // For example (WARN, "E01", "late") sends a warn entry with the text "[E01] late"; any
        // level other than ERROR, WARN or INFO is dropped by the empty else.
        when (type) {
            LogLevel2.ERROR -> {
                NeloLog.error(logName, code, "[$code] $msg")
            }
            LogLevel2.WARN -> {
                NeloLog.warn(logName, code, "[$code] $msg")
            }
            LogLevel2.INFO -> {
                NeloLog.info(logName, code, "[$code] $msg")
            }
            else -> {
            }
        }
    }

    override fun logPair(key: String, value: String) {
        NeloLog.putCustomMessage(logName, key, value)
    }

    /**
     * Deletes the custom field stored under the key for this log instance, which can undo logPair
     * or the ServiceId field set in init.
     */
    override fun logMessage(key: String) {
        NeloLog.removeCustomMessage(logName, key)
    }
}
