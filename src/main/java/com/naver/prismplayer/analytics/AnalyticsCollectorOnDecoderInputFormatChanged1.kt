/*
 * Holds one QualityTrack fixed at construction. Each invoke passes that track, after the given
 * snippet, to the listener's onDecoderInputFormatChanged.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack

internal class AnalyticsCollectorOnDecoderInputFormatChanged1(private val track: QualityTrack) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onDecoderInputFormatChanged(dispatchContext, track)
    }
}
