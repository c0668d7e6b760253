package com.naver.prismplayer.analytics

/** Cached dispatcher that ignores its arguments. */
internal object NoOpDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    /**
     * Never touches the listener, so dispatching this notifies nobody at all.
     */
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) = Unit
}
