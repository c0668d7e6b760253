/*
 * Notifies a listener of a reset, calling the snapshot-only overload before the one that takes the
 * flag fixed at construction.
 */
package com.naver.prismplayer.analytics

internal class ConcatenatedAnalyticsOnReset(private val flag: Boolean) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Both overloads are notified.
        listener.onReset(snapshot)
        listener.onReset(snapshot, flag)
    }
}
