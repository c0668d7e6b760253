package com.naver.prismplayer.analytics

/**
 * One captured flag, forwarded unchanged to every listener after the snapshot.
 */
@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBufferingStarted1(
        private val flag: Boolean
) : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onBufferingStarted(snapshot, flag)
}
