/*
 * Applies one ad event to the shared log context: a skip increments frameCount, and a load stores
 * the ad's load time, or 0 when adInfo is missing.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdEvent

internal class AdEventAction(
    private val event: AdEvent
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        when (event.type) {
            AdEvent.AdEventType.SKIPPED -> log.frameCount = log.frameCount + 1
            AdEvent.AdEventType.LOADED -> log.loadTime = event.adInfo?.adLoadTime ?: 0L
            else -> {}
        }
    }
}
