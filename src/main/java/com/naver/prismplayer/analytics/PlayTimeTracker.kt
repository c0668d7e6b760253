/*
 * Keeps separate play-time totals for foreground and background playback, using two timers on the
 * same clock. update first picks the timer for the background flag, then starts it while PLAYING
 * and pauses it in any other state. elapsedTime reads only the timer picked last.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.Clock
import com.naver.prismplayer.utils.ElapsedTimer
import com.naver.prismplayer.utils.TimeSource

class PlayTimeTracker(
    wallClock: Clock = TimeSource()
) {
    private val normalTimer = ElapsedTimer(wallClock)
    private val backgroundTimer = ElapsedTimer(wallClock)

    private var activeTimer: ElapsedTimer = normalTimer

    val elapsedTime: Long
        get() = activeTimer.elapsed

    fun update(state: PrismPlayer.State, background: Boolean) {
        val updatedTimer = if (background) backgroundTimer else normalTimer
        if (activeTimer != updatedTimer) {
            // Leaving background calls reset on its timer, while leaving foreground only pauses
            // the normal timer.
            if (activeTimer == backgroundTimer) {
                activeTimer.reset()
            } else {
                activeTimer.pause()
            }
            activeTimer = updatedTimer
        }

        if (state == PrismPlayer.State.PLAYING) {
            activeTimer.start()
        } else {
            activeTimer.pause()
        }
    }

    fun reset() {
        normalTimer.reset()
        backgroundTimer.reset()
    }

}
