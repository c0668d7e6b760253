/*
 * Adds Handler helpers that post a block tagged with a token, which
 * Handler.removeCallbacksAndMessages(token) can later cancel.
 */
@file:JvmName("NullVideoSourceKt")

package com.navercorp.vtech.source

import android.os.Handler
import android.os.SystemClock

private fun Handler.postAtTime(token: Any?, uptimeMillis: Long, block: () -> Unit): Boolean =
    this.postAtTime(block, token, uptimeMillis)

/**
 * The delay is turned into an absolute SystemClock.uptimeMillis time, the clock that
 * Handler.postAtTime expects.
 */
private fun Handler.postDelayed(token: Any?, delayMillis: Long, block: () -> Unit): Boolean =
    this.postAtTime(block, token, SystemClock.uptimeMillis() + delayMillis)

// 지연 없이 token과 함께 block을 게시한다.
internal fun Handler.post(token: Any?, block: () -> Unit): Boolean =
    postDelayed(token, 0L, block)
