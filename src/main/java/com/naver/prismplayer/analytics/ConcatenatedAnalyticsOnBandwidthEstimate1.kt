/*
 * Keeps one Long bandwidth value and passes it, after the snippet, to onBandwidthEstimate each
 * time it is invoked.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBandwidthEstimate1(
        private val bandwidth: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBandwidthEstimate(snapshot, bandwidth)
}
