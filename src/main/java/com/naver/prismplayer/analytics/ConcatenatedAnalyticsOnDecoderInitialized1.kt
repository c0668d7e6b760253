/*
 * Stores an Int id, a String name and a Long timeMs, and passes them in that order after the
 * snippet to onDecoderInitialized.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDecoderInitialized1(
        private val id: Int,
        private val name: String,
        private val timeMs: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDecoderInitialized(snapshot, id, name, timeMs)
}
