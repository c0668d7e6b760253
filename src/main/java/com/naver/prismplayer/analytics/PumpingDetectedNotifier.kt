/*
 * Stores a position in ms and a rate fixed at construction and passes both, position first, with
 * the snapshot to a listener's pumping-detected callback each time it runs.
 */
package com.naver.prismplayer.analytics

/**
 * pumping 현상에 대한 이벤트를 전달
 */
internal class PumpingDetectedNotifier(private val positionMs: Long,
                                      private val rate: Float) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPumpingDetected(listener, snapshot)

    fun notifyPumpingDetected(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPumpingDetected(snapshot, positionMs, rate)
}
