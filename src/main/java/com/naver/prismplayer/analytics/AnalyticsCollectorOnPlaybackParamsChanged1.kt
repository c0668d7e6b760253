/*
 * Holds the old and new PlaybackParams given at construction. Each invoke reports that pair to the
 * listener through onUndeliveredAnalyticsEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.AnalyticsEvent
import com.naver.prismplayer.player.PlaybackParams

/**
 * Forwards a playback params change as an undelivered analytics event.
 */
internal class AnalyticsCollectorOnPlaybackParamsChanged1(private val oldParams: PlaybackParams, private val newParams: PlaybackParams) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onUndeliveredAnalyticsEvent(
            dispatchContext,
            PlayerEvent2.AudioParamsChanged(oldParams, newParams)
        )
    }
}
