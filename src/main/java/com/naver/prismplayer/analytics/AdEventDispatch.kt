/*
 * Holds one AdEvent and, on each invoke, hands it with the caller's snapshot to the listener's
 * onAdEvent.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

private class AdEventDispatch(
    private val event: AdEvent
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onAdEvent(snapshot, event)
    }
}
