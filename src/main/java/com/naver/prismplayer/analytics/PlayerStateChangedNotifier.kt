/*
 * Holds the new player state and an optional exception from construction, then forwards both with
 * the snapshot to a listener's state-changed callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException

/**
 * 플레이어 상태 변화에 대한 이벤트를 전달
 */
internal class PlayerStateChangedNotifier(private val state: PrismPlayer.State,
                                         private val error: PrismPlayerException?) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPlayerStateChanged(listener, snapshot)

    /**
     * The error is nullable and passed on as is, so the listener must handle a state change that
     * arrives with no exception.
     */
    fun notifyPlayerStateChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPlayerStateChanged(snapshot, state, error)
}
