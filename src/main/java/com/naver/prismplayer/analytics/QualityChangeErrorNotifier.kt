/*
 * Keeps one exception from a failed quality change and, whenever invoked as a (listener, snapshot)
 * function, reports it with the snapshot to the listener's quality-change-error callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

/**
 * 품질 변화 에러 이벤트를 전달
 */
internal class QualityChangeErrorNotifier(private val error: PrismPlayerException) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyQualityChangeError(listener, snapshot)

    fun notifyQualityChangeError(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onQualityChangeError(snapshot, error)
}
