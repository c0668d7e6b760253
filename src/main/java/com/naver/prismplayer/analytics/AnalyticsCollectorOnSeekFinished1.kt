/*
 * Stores a position fixed at construction. Each invoke passes it unchanged, after the snippet, to
 * the listener's onSeekFinished.
 */
package com.naver.prismplayer.analytics

internal class AnalyticsCollectorOnSeekFinished1(private val position: Long) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onSeekFinished(dispatchContext, position)
    }
}
