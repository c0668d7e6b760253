package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaLoadEventInfo

/**
 * Only the load info is captured; this call carries no flag.
 */
@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDataLoadStarted1(
        private val info: MediaLoadEventInfo
) : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onDataLoadStarted(snapshot, info)
}
