/*
 * Captures an earlier snippet at construction. On invoke, onTimelineChanged receives that captured
 * snippet first and the dispatch snippet second.
 */
package com.naver.prismplayer.analytics

internal class AnalyticsCollectorOnTimelineChanged1(private val oldSnapshot: EventSnippet) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onTimelineChanged(oldSnapshot, dispatchContext)
    }
}
