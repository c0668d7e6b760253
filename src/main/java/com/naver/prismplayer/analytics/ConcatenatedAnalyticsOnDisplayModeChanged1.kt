/*
 * A stateless singleton whose invocation calls onDisplayModeChanged on the listener with the
 * snippet alone.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnDisplayModeChanged1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDisplayModeChanged(snapshot)
}
