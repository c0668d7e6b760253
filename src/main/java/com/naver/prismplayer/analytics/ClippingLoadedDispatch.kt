/*
 * Reports a clipping-loaded event to analytics listeners, passing its start time.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class ClippingLoadedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Throws ClassCastException unless the event is Range2; only startMs is forwarded.
        listener.onClippingLoaded(snapshot, (event as PlayerEvent2.Range2).startMs)
    }
}
