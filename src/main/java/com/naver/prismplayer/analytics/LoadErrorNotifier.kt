/*
 * Wraps one load failure and, when invoked as a (listener, snapshot) function, reports that same
 * exception with the snapshot to the listener's load-error callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

/**
 * 미디어 로딩 에러에 대한 이벤트를 전달
 */
internal class LoadErrorNotifier(private val error: PrismPlayerException) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyLoadError(listener, snapshot)

    fun notifyLoadError(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onLoadError(snapshot, error)
}
