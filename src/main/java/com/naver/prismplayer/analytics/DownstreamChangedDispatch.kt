/*
 * Passes a track segment event to an analytics listener's onDownstreamChanged with the snapshot
 * and the segment's track, start and end milliseconds.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.AnalyticsEvent

internal class DownstreamChangedDispatch(private val segment: PlayerEvent2.TrackSegment) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onDownstreamChanged(
            snapshot,
            segment.track, segment.startMs, segment.endMs
        )
    }
}
