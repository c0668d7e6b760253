/*
 * Carries loudness, peak and range values fixed at construction and hands them, in that order,
 * with the snapshot to a listener's loudness-measured callback, passing them through unchanged.
 */
package com.naver.prismplayer.analytics

/**
 * 음량 측정에 대한 이벤트를 전달
 */
internal class LoudnessMeasuredNotifier(private val loudness: Float,
                                       private val peak: Float,
                                       private val range: Float) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyLoudnessMeasured(listener, snapshot)

    fun notifyLoudnessMeasured(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onLoudnessMeasured(snapshot, loudness, peak, range)
}
