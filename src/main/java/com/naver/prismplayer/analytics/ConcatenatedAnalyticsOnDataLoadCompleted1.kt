/*
 * Holds a Boolean flag and a MediaLoadEventInfo and forwards both, after the snippet, to
 * onDataLoadCompleted each time it is invoked.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaLoadEventInfo

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDataLoadCompleted1(
        private val flag: Boolean,
        private val info: MediaLoadEventInfo
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDataLoadCompleted(snapshot, flag, info)
}
