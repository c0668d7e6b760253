/*
 * Counts down a 120-minute live limit with two Handlers bound to the constructing thread's Looper.
 * timeoutHandler waits until ten minutes remain. startAlert then publishes the minutes left to
 * viewModel.liveTimeoutLeft once a minute and calls requestFinishLive at zero. restartTimer
 * resumes the countdown from a start date, and finish cancels everything pending on both handlers.
 */
package com.navercorp.android.selective.live.ui.live

import android.os.Handler
import com.navercorp.android.selective.live.tools.LiveLogger
import java.util.Date

class LiveTimeoutManager(private val viewModel: LiveViewModel) {
    private val timeoutHandler = Handler()
    private val alertHandler = Handler()

    fun start(time: Long = LIVE_TIMEOUT) {
        if (time < BEGINNING_TIMEOUT_ALERT_TIME) {
            // Under ten minutes, the first alert is aligned to a whole-minute boundary: 185000 ms
            // waits 5000 ms, then shows 3, 2 and 1, and finishes 185 s in. A time already past
            // gives a quotient of 0 or less, so the broadcast finishes at once.
            timeoutHandler.postDelayed({
                startAlert((time / ALERT_INTERVAL).toInt())
            }, time % ALERT_INTERVAL)
            return
        }

        timeoutHandler.postDelayed({
            startAlert(TIMEOUT_LEFT_TEN_MINUTES)
        }, time - BEGINNING_TIMEOUT_ALERT_TIME)
    }

    private fun startAlert(remains: Int) {
        LiveLogger.iWithNelo(TAG, "방송 종료 ${remains} 분 전입니다.")
        if (remains <= 0) {
            LiveLogger.iWithNelo(TAG, "방송 종료 타이머가 완료되어 방송을 종료합니다.")
            viewModel.requestFinishLive()
            return
        }
        viewModel.liveTimeoutLeft.value = remains
        alertHandler.postDelayed({
            startAlert(remains - 1)
        }, ALERT_INTERVAL)
    }

    fun finish() {
        LiveLogger.iWithNelo(TAG, "방송 종료 타이머 finish")
        timeoutHandler.removeCallbacksAndMessages(null)
        alertHandler.removeCallbacksAndMessages(null)
    }

    fun restartTimer(startDate: Date) {
        val diff = Date().time.minus(startDate.time)
        start(LIVE_TIMEOUT - diff)
    }

    companion object {
        private const val TAG = "LiveTimeoutManager"
        private const val ALERT_INTERVAL = 60000L
        private const val BEGINNING_TIMEOUT_ALERT_TIME = ALERT_INTERVAL * 10L
        private const val LIVE_TIMEOUT = 120 * ALERT_INTERVAL
        const val TIMEOUT_LEFT_FIVE_MINUTES = 5
        const val TIMEOUT_LEFT_TEN_MINUTES = 10
    }
}
