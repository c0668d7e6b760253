package com.naver.prismplayer.analytics

/**
 * pumping 현상에 대한 이벤트를 전달
 */
internal class PumpingDetectedNotifier(private val positionMs: Long,
                                      private val rate: Float) :
    Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        notifyPumpingDetected(listener, snapshot)

    /**
     * positionMs is in milliseconds; rate is forwarded unchanged. Both are fixed at construction.
     */
    fun notifyPumpingDetected(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        listener.onPumpingDetected(snapshot, positionMs, rate)
}
