/*
 * Wraps one AdErrorEvent in a function value that, when invoked, reports it with the given
 * snapshot to onAdError.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdErrorEvent

private class AdErrorDispatch(
    private val event: AdErrorEvent
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onAdError(snapshot, event)
    }
}
