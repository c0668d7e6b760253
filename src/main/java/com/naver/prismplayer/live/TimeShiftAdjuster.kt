package com.naver.prismplayer.live

import com.naver.prismplayer.player.Player

/**
 * Estimates how far a live playback is behind the live edge.
 */
interface TimeShiftAdjuster {
    /**
     * Reads the live window length and the playback position.
     */
    interface PositionProvider {
        val duration: Long
        val position: Long
    }

    val timeShift: Long

    fun start(positionProvider: PositionProvider)

    fun stop()

    fun onPlaybackStateChanged(state: Player.State)

    fun onPositionDiscontinuity(reason: Int) {
    }

    fun onSeekBy(offset: Long) {
    }

    fun onLoadCompleted() {
    }

    fun onBroadcastEnded()
}

/**
 * Starts the adjuster on the player's duration and current position.
 */
fun TimeShiftAdjuster.start(player: Player) {
    start(object : TimeShiftAdjuster.PositionProvider {
        override val duration: Long
            get() = player.duration
        override val position: Long
            get() = player.currentPosition
    })
}
