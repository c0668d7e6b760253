/*
 * Counts live starts for a log line: sendNeloLog logs at most once until clear() rearms it, while
 * init() resets the running count.
 */
package com.navercorp.android.selective.live.tools

object LiveStartCountHelper {
    private const val TAG = "LiveStartCountHelper"
    private var count = 0
    private var alreadySendNeloLog: Boolean = false

    fun init() {
        count = 0
    }

    fun sendNeloLog() {
        if (alreadySendNeloLog) return

        alreadySendNeloLog = true
        // Incremented only on the first call after each clear(), so two clear-then-send cycles log
        // 1 and then 2.
        count++
        LiveLogger.dWithNelo(TAG, "라이브 연속 실행 횟수 : $count")
    }

    fun clear() {
        alreadySendNeloLog = false
    }
}
