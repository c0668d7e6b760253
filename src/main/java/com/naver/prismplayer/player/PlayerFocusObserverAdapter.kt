/*
 * Adapts a lambda to PlayerFocus.FocusListener, passing each focus change straight through to it.
 */
package com.naver.prismplayer.player

internal class PlayerFocusObserverAdapter(private val observer: (PlayerFocus, Boolean, PrismPlayer) -> Unit) : PlayerFocus.FocusListener {
    override fun onFocusChanged(playerFocus: PlayerFocus, focused: Boolean, player: PrismPlayer) {
        return observer(playerFocus, focused, player)
    }
}
