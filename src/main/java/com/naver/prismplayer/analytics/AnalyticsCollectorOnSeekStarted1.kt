/*
 * Stores a position and a target position at construction. Each invoke passes both, in that order
 * after the snippet, to the listener's onSeekStarted.
 */
package com.naver.prismplayer.analytics

internal class AnalyticsCollectorOnSeekStarted1(private val position: Long, private val targetPosition: Long) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onSeekStarted(
            dispatchContext,
            position, targetPosition
        )
    }
}
