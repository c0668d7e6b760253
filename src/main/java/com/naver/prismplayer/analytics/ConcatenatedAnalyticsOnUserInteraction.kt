/*
 * Forwards the snapshot and the action string fixed at construction to the listener's
 * onUserInteraction, leaving the string unchanged.
 */
package com.naver.prismplayer.analytics

internal class ConcatenatedAnalyticsOnUserInteraction(private val action: String) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onUserInteraction(snapshot, action)
    }
}
