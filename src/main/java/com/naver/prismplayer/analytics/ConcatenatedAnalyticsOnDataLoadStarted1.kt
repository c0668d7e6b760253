/*
 * Captures one MediaLoadEventInfo and passes it, after the snippet, to the listener's
 * onDataLoadStarted when invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaLoadEventInfo

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDataLoadStarted1(
        private val info: MediaLoadEventInfo
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDataLoadStarted(snapshot, info)
}
