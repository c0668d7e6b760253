package com.naver.prismplayer.analytics

/**
 * Carries no payload; the listener receives only the snapshot passed to invoke.
 */
@Suppress("ClassName")
private object ConcatenatedAnalyticsOnBatteryChanged1
    : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
            listener.onBatteryChanged(snapshot)
}
