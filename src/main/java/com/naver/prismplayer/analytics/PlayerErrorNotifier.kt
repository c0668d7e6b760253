/*
 * Captures one player exception at construction and, on each invocation, reports that same
 * exception together with the snapshot to a listener's player-error callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayerException

/**
 * 플레이어 에러 발생에 대한 이벤트를 전달
 */
internal class PlayerErrorNotifier(private val error: PrismPlayerException) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPlayerError(listener, snapshot)

    fun notifyPlayerError(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPlayerError(snapshot, error)
}
