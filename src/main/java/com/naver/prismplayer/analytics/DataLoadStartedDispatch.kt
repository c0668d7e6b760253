/*
 * Forwards the load info of a media-load-started event to onDataLoadStarted.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class DataLoadStartedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // The cast throws ClassCastException for any event other than MediaLoadStarted.
        listener.onDataLoadStarted(snapshot, (event as PlayerEvent2.MediaLoadStarted).eventInfo)
    }
}
