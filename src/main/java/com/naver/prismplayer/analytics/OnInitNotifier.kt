/*
 * Holds a reference to the player and hands it, along with the snapshot, to a listener's init
 * callback whenever the instance is invoked as a function.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayer

/**
 * 초기화에 대한 이벤트를 플레이어와 함께 전달
 */
internal class OnInitNotifier(private val player: PrismPlayer) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyInit(listener, snapshot)

    fun notifyInit(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onInit(snapshot, player)
}
