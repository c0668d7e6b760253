/*
 * Deferred action that applies its stored volume as the player's volume multiplier when invoked.
 */
package com.naver.prismplayer.player

internal class AudioFocusOwnerSetVolumeMultiplier(private val player: OxePlayer, private val volume: Float) :
    () -> Unit {
    override fun invoke() {
        player.updateVolumeMultiplier(volume)
    }
}
