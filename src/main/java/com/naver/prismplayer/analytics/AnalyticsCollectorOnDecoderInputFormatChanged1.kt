package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

/**
 * Forwards the quality track captured at construction, the same one for every listener.
 */
internal class AnalyticsCollectorOnDecoderInputFormatChanged1(private val track: QualityTrack) : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsEventListener, dispatchContext: EventSnippet) {
        dispatchEvent.onDecoderInputFormatChanged(dispatchContext, track)
    }
}
