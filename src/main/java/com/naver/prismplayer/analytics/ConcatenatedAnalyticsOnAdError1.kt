/*
 * Holds one AdErrorEvent and, when invoked with a listener and an EventSnippet, forwards both to
 * that listener's onAdError, snippet first.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdErrorEvent

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnAdError1(
        private val event: AdErrorEvent
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onAdError(snapshot, event)
}
