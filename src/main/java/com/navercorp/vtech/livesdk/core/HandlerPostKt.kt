/*
 * Posts a block at an absolute uptime, tagged with a token so it can be removed later.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import android.os.SystemClock

internal typealias DeferredTask = () -> Unit

internal fun Handler.postAt(token: Any?, uptimeMillis: Long, block: DeferredTask): Boolean {
    return postAtTime(block, token, uptimeMillis)
}
