package com.naver.prismplayer.analytics

/**
 * The flag is captured at construction and passed unchanged to each listener.
 */
@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBufferingCompleted1(
        private val flag: Boolean
) : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onBufferingCompleted(snapshot, flag)
}
