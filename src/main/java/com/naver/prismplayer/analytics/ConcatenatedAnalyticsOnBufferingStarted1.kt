/*
 * Holds one Boolean flag and passes it, after the snippet, to onBufferingStarted whenever it is
 * invoked with a listener.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBufferingStarted1(
        private val flag: Boolean
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBufferingStarted(snapshot, flag)
}
