/*
 * Observable player state that sends a StateEvent to the player whenever a new value differs from
 * the old one; assigning the current state again sends nothing.
 */
package com.naver.prismplayer.player

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PlayerStateObserver(state: Player.State, private val player: OxePlayer) :
    ObservableProperty<Player.State>(state) {
    override fun afterChange(property: KProperty<*>, oldValue: Player.State, newValue: Player.State) {
        val state = newValue
        if (oldValue != state) {
            player.sendEvent(PlayerEvent.StateEvent(state))
        }
    }
}
