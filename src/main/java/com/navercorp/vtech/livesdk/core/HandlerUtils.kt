/*
 * A Handler extension that schedules an action at the current uptime plus a delay, tagged with a
 * token so it can be removed later.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import android.os.SystemClock

internal fun Handler.postDelayed(token: Any?, delay: Long, action: () -> Unit): Boolean {
    return postAtTime({ action() }, token, SystemClock.uptimeMillis() + delay)
}
