/*
 * Captures one AdEvent so that a later call with a listener and a snippet can deliver it through
 * onAdEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnAdEvent1(
        private val event: AdEvent
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onAdEvent(snapshot, event)
}
