package com.naver.prismplayer.analytics

/**
 * Singleton with no fields; every listener call differs only by snapshot.
 */
@Suppress("ClassName")
private object ConcatenatedAnalyticsOnCurrentPageChanged1
    : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onCurrentPageChanged(snapshot)
}
