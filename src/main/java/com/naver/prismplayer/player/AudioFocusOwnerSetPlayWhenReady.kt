/*
 * Deferred action that, when run, applies the stored playWhenReady flag to the player, attributed
 * to AudioFocusOwner.
 */
package com.naver.prismplayer.player

internal class AudioFocusOwnerSetPlayWhenReady(private val player: OxePlayer, private val playWhenReady: Boolean) :
    () -> Unit {
    override fun invoke() {
        player.updatePlayWhenReady(playWhenReady, by = "AudioFocusOwner")
    }
}
