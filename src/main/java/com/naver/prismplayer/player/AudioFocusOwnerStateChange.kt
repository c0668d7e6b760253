/*
 * Deferred action that, when invoked, sends the stored integer state to the player as a
 * DefaultValueEvent.
 */
package com.naver.prismplayer.player

internal class AudioFocusOwnerStateChange(private val player: OxePlayer, private val state: Int) :
    () -> Unit {
    override fun invoke() {
        player.sendEvent(PlayerEvent.DefaultValueEvent(state))
    }
}
