package com.navercorp.vtech.livesdk.core

import android.app.Application
import com.navercorp.nelo2.android.NeloSessionMode
import com.navercorp.nelo2.android.e_2
import com.navercorp.nelo2.android.r_2

class NeloLogger(application: Application, serviceId: String, deviceId: String) : EventReporter {
    private val logName = "livesdk_and_test"

    init {
        r_2.B2(logName, NeloSessionMode.SEND_SESSION_WITH_SAVE)
        r_2.x1(logName, application, "https://log-collector.example/_store", e_2(), "YOUR_PROJECT_TOKEN", "1.3.6.17")
        r_2.E2(logName, deviceId)
        r_2.D1(logName, "ServiceId", serviceId)
    }

    override fun logEvent(type: LogLevel2, code: String, msg: String) {
        when (type) {
            LogLevel2.ERROR -> {
                r_2.E(logName, code, "[$code] $msg")
            }
            LogLevel2.WARN -> {
                r_2.o1(logName, code, "[$code] $msg")
            }
            LogLevel2.INFO -> {
                r_2.L2(logName, code, "[$code] $msg")
            }
            else -> {
            }
        }
    }

    override fun logPair(key: String, value: String) {
        r_2.D1(logName, key, value)
    }

    override fun logMessage(key: String) {
        r_2.F1(logName, key)
    }
}
