/*
 * Observable playWhenReady flag; only a change from false to true calls setTrackLanguage, passing
 * 2 and the value held in debugInfo slot 2.
 */
package com.naver.prismplayer.player

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PlayWhenReadyObserver(playWhenReady: Boolean, private val player: OxePlayer) :
    ObservableProperty<Boolean>(playWhenReady) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        if (oldValue != newValue && newValue) {
            player.setTrackLanguage(2, player.debugInfo[2] as String?)
        }
    }
}
