/*
 * Observable content-protection value that reports each change to a non-null value to the player's
 * analytics as a ContentProtectionEvent.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.ContentProtection
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SourceObserver(contentProtection: ContentProtection?, private val player: OxePlayer) :
    ObservableProperty<ContentProtection?>(contentProtection) {
    override fun afterChange(property: KProperty<*>, oldValue: ContentProtection?, newValue: ContentProtection?) {
        val contentProtection = newValue
        if (oldValue != contentProtection) {
            // A change to null is not reported, and reassigning an equal value is already skipped
            // by the check above.
            if (contentProtection != null) {
                player.sendAnalytics(PlayerEvent2.ContentProtectionEvent(contentProtection))
            }
        }
    }
}
