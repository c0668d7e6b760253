/*
 * Measures how long a text ad has been OPENED by observing its ObservableState. Each change to
 * OPENED stamps the start time, and any other state clears all totals. pause folds the running
 * interval into accumulatedMillis and stops the clock until the next OPENED. release must be
 * called to drop the subscription.
 */
package com.naver.prismplayer.ui.component.advertise

import android.os.SystemClock
import com.naver.prismplayer.ui.ObservableState

class DisplayTimeClock(
    private val viewState: ObservableState<TextAdState>,
    private val displayDuration: Long
) {

    private var accumulatedMillis: Long = 0L
    private var openedAtMillis: Long = 0L
    private var paused: Boolean = false

    private val viewStateObserver: (TextAdState) -> Unit = { state ->
        when (state) {
            TextAdState.OPENED -> {
                openedAtMillis = SystemClock.elapsedRealtime()
            }
            else -> {
                reset()
            }
        }
    }

    init {
        viewState.subscribe(false, viewStateObserver)
    }

    /**
     * openedAtMillis > 0 means the clock is running. Example: 2000 ms accumulated plus an opening
     * 1500 ms ago gives 3500.
     */
    val elapsedMillis: Long
        get() {
            return if (openedAtMillis > 0) {
                accumulatedMillis + (SystemClock.elapsedRealtime() - openedAtMillis)
            } else {
                accumulatedMillis
            }
        }

    /**
     * Only OPENED counts down. Example: displayDuration 5000 with elapsed 6000 gives a negative
     * value, clamped to 0. NONE and FOLDED report the full duration, and other states report 0.
     */
    val remainingMillis: Long
        get() {
            return when (viewState.get()) {
                TextAdState.NONE -> displayDuration
                TextAdState.OPENED ->
                    (displayDuration - elapsedMillis).takeIf { it > 0L } ?: 0L
                TextAdState.FOLDED -> displayDuration
                else -> 0L
            }
        }

    fun pause() {
        paused = true
        accumulatedMillis = elapsedMillis
        openedAtMillis = 0L
    }

    fun release() {
        reset()
        viewState.unsubscribe(viewStateObserver)
    }

    private fun reset() {
        accumulatedMillis = 0L
        openedAtMillis = 0L
        paused = false
    }
}
