/*
 * A stateless singleton whose invocation calls onBatteryChanged on the listener with just the
 * snippet.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnBatteryChanged1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBatteryChanged(snapshot)
}
