package com.navercorp.vtech.livesdk.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Handler.createAsync needs API 28; its messages are not held back by sync barriers.
 */
public fun Looper.createHandler(async: Boolean): Handler = if (async) {
    Handler.createAsync(this)
} else {
    Handler(this)
}
public fun HandlerThread.createHandler(async: Boolean): Handler = looper.createHandler(async)
