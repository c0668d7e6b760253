package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player

/**
 * Time shift read from the distance between the position and the live edge (the end of the
 * window); a distance below [minTimeShift] counts as real time.
 */
class DefaultTimeShiftAdjuster(
    private val minTimeShift: Long
) : BaseTimeShiftAdjuster() {

    override val timeShift: Long
        get() = when (state) {
            Player.State.PLAYING,
            Player.State.PAUSED,
            Player.State.BUFFERING -> (duration - position).let { if (it < minTimeShift) 0L else it }
            else -> 0L
        }
}
