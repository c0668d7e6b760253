/*
 * Holds one QualityTrack and forwards it with the snippet to onDecoderInputFormatChanged whenever
 * it is invoked with a listener.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDecoderInputFormatChanged1(
        private val track: QualityTrack
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDecoderInputFormatChanged(snapshot, track)
}
