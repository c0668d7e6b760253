/*
 * Captures an untyped metadata value at construction. Each invoke hands that same reference, with
 * the snippet, to the listener's onLiveMetadataChanged.
 */
package com.naver.prismplayer.analytics

internal class AnalyticsCollectorOnLiveMetadataChanged1(private val metadata: Any) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onLiveMetadataChanged(dispatchContext, metadata)
    }
}
