/*
 * Holds a QualityTrack and two Long values and forwards them after the snippet to
 * onDownstreamChanged, in the order track, first, second.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDownstreamChanged1(
        private val track: QualityTrack,
        private val first: Long,
        private val second: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDownstreamChanged(snapshot, track, first, second)
}
