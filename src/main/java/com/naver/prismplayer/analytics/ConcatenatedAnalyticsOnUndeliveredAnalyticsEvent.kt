/*
 * Reports to a listener, through onUndeliveredAnalyticsEvent, a player event held since
 * construction, paired with the snapshot supplied when the callback is invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class ConcatenatedAnalyticsOnUndeliveredAnalyticsEvent(private val event: PlayerEvent2) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onUndeliveredAnalyticsEvent(snapshot, event)
    }
}
