/*
 * Schedule a block on a Handler as a token-tagged Runnable, so removeCallbacksAndMessages(token)
 * can later cancel it.
 */
package com.navercorp.vtech.source

import android.os.Handler
import android.os.SystemClock

fun Handler.postAtTime(token: Any, uptimeMillis: Long, block:() -> Unit) = postAtTime(Runnable{ block() }, token, uptimeMillis)
fun Handler.postDelayed(token: Any, delayMillis: Long, block: () -> Unit) = postAtTime(Runnable{ block() }, token, SystemClock.uptimeMillis() + delayMillis)
