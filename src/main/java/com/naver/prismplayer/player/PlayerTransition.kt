package com.naver.prismplayer.player

import androidx.annotation.FloatRange

interface PlayerTransition {

    /**
     * Switches playback from srcPlayer to dstPlayer (the default-argument bridge names it start).
     */
    fun start(
        srcPlayer: Player,
        dstPlayer: Player,
        onSwitched: ((Player, Player) -> Unit)? = null
    )

    /**
     * Stops the transition.
     */
    fun stop()

    companion object {
        const val DEFAULT_DELAY = 500L

        /**
         * One shared NoEffect, built once; every read returns this same object.
         */
        val noEffect: NoEffect = NoEffect(0L)
    }

    interface PlayerItem {
        /**
         * Sets the volume of the given player, from 0 to 1.
         */
        fun setVolume(
            player: Player,
            @FloatRange(from = 0.0, to = 1.0) volume: Float
        )

        // The item is not consulted, so every item gets DEFAULT_DELAY, 500.
        val duration: Long
            get() = DEFAULT_DELAY
    }
}
