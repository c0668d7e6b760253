/*
 * Stores three Long values and passes them to onBandwidthThresholdChanged after the snippet,
 * keeping their first, second, third order.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnBandwidthThresholdChanged1(
        private val first: Long,
        private val second: Long,
        private val third: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBandwidthThresholdChanged(snapshot, first, second, third)
}
