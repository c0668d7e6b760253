package com.naver.prismplayer.analytics

/**
 * Dispatches both [AnalyticsListener.onReset] overloads; the captured
 * `hasResidualState` flag is passed to the two-argument one.
 */
internal class ResetDispatch(private val hasResidualState: Boolean) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) {
        // Each listener gets the single-argument overload first, then the flagged one.
        listener.onReset(event)
        listener.onReset(event, hasResidualState)
    }
}
