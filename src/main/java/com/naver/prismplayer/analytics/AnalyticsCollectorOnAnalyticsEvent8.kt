package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.AnalyticsEvent

/**
 * Holds a track segment; each call forwards its track with start and end milliseconds.
 */
internal class AnalyticsCollectorOnAnalyticsEvent8(private val segment: PlayerEvent2.TrackSegment) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onDownstreamChanged(
            dispatchContext,
            segment.track, segment.startMs, segment.endMs
        )
    }
}
