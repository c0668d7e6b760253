/*
 * Implements EventReporter by writing each call to Android logcat under the tag Nelogger. Events
 * go out at the priority matching their LogLevel2, with the code in brackets; pairs and keys go
 * out at info level.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Log

public class AndroidNeloLogger : EventReporter {

    override fun logEvent(type: LogLevel2, code: String, msg: String) {
        when (type) {
            LogLevel2.DEBUG -> {
                Log.d("Nelogger", "[$code] $msg")
            }
            LogLevel2.INFO -> {
                Log.i("Nelogger", "[$code] $msg")
            }
            LogLevel2.WARN -> {
                Log.w("Nelogger", "[$code] $msg")
            }
            LogLevel2.ERROR -> {
                Log.e("Nelogger", "[$code] $msg")
            }
        }
    }

    /**
     * The pair is only printed; nothing here keeps it.
     */
    override fun logPair(key: String, value: String) {
        Log.i("Nelogger", "[addCustomField] $key : $value")
    }

    override fun logMessage(key: String) {
        Log.i("Nelogger", "[removeCustomField] $key")
    }

}
