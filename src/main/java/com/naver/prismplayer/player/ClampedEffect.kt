/*
 * Clamps each requested volume to 0..1 and forwards it to the wrapped item only when it changed;
 * duration and text come from that item.
 */
package com.naver.prismplayer.player

class ClampedEffect(val effect: PlayerTransition.PlayerItem) : PlayerTransition.PlayerItem {
    /**
     * -1 lies outside 0..1, so the first call always forwards.
     */
    private var lastLevel = -1F

    override fun setVolume(player: Player, volume: Float) {
        val clampedLevel = volume.coerceAtLeast(0F).coerceAtMost(1F)
        if (lastLevel != clampedLevel) {
            lastLevel = clampedLevel
            effect.setVolume(player, clampedLevel)
        }
    }

    override val duration: Long
        get() = effect.duration

    override fun toString(): String {
        return effect.toString()
    }
}
