package com.naver.prismplayer.analytics

/**
 * Stateless, so the object form avoids allocating an instance per dispatch.
 */
@Suppress("ClassName")
private object ConcatenatedAnalyticsOnForeground1
    : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onForeground(snapshot)
}
