/*
 * Keeps a toast visible about five seconds by re-showing it on every one-second tick, then cancels
 * it when the 5100 ms countdown ends.
 */
package com.navercorp.android.selective.common.tools.utils

import android.os.CountDownTimer
import android.widget.Toast

private const val TIMER_MILLIS_COUNT_DOWN_INTERVAL = 1000L
private const val TIMER_MILLIS_IN_FUTURE = 5100L

private class ToastShowTimer(private val toast: Toast) :
    CountDownTimer(TIMER_MILLIS_IN_FUTURE, TIMER_MILLIS_COUNT_DOWN_INTERVAL) {

    override fun onTick(millisUntilFinished: Long) {
        toast.show()
    }

    override fun onFinish() {
        toast.cancel()
    }
}
