/*
 * A singleton with no state; invoking it hands only the snapshot to a listener's
 * quality-change-completed callback, so the same instance can be used for every completion.
 */
package com.naver.prismplayer.analytics

/**
 * 품질 변경 완료 이벤트를 전달
 */
internal object QualityChangeCompletedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyQualityChangeCompleted(listener, snapshot)

    fun notifyQualityChangeCompleted(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onQualityChangeCompleted(snapshot)
}
