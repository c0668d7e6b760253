/*
 * Builds a named HandlerThread and starts it only when start is true.
 */
package com.navercorp.vtech.livesdk.core

import android.os.HandlerThread

public fun createHandlerThread(name: String, start: Boolean): HandlerThread = HandlerThread(name).apply {
    if (start) start()
}
