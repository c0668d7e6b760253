/*
 * Posts a lambda after a delay, tagged with a token so removeCallbacksAndMessages(token) can
 * cancel it.
 */
package com.navercorp.vtech.source

import android.os.Handler
import android.os.SystemClock

fun Handler.postDelayed(token: Any, delayMillis: Long, runnable: () -> Unit) =
    postAtTime(
        {
            runnable()

        },
        token,
        SystemClock.uptimeMillis() + delayMillis
    )
