package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * Keeps the ad event; each listener receives it with the invoke-time snapshot.
 */
@Suppress("ClassName")
private class ConcatenatedAnalyticsOnAdEvent1(
        private val event: AdEvent
) : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onAdEvent(snapshot, event)
}
