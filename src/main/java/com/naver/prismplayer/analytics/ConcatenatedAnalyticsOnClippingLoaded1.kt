/*
 * Keeps one Long position and delivers it with the snippet to the listener's onClippingLoaded when
 * invoked.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnClippingLoaded1(
        private val position: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onClippingLoaded(snapshot, position)
}
