/*
 * Holds one Boolean flag and forwards it, after the snippet, to the listener's
 * onBufferingCompleted each time it is invoked.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBufferingCompleted1(
        private val flag: Boolean
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBufferingCompleted(snapshot, flag)
}
