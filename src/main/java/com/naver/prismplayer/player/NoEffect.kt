/*
 * A transition item that ignores volume changes and only reports its duration.
 */
package com.naver.prismplayer.player

class NoEffect(override val duration: Long = 0) : PlayerTransition.PlayerItem {
    override fun setVolume(player: Player, volume: Float) = Unit

    override fun toString(): String = "NoEffect {$duration}"
}
