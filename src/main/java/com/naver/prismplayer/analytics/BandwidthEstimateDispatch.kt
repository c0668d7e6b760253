package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class BandwidthEstimateDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // OxePlayer's SegmentLoaded carries the bitrate estimate in endMs; invoke throws unless the
        // event is SegmentLoaded.
        listener.onBandwidthEstimate(snapshot, (event as PlayerEvent2.SegmentLoaded).endMs)
    }
}
