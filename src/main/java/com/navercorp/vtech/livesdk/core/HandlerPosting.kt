/*
 * Posts action to run delayMillis from now on the uptime clock, tagged with token.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import android.os.SystemClock

internal inline fun Handler.postDelayed(
    token: Any?, delayMillis: Long, crossinline action: () -> Unit) =
    postAtTime(
        { action() },
        token,
        SystemClock.uptimeMillis() + delayMillis
    )
