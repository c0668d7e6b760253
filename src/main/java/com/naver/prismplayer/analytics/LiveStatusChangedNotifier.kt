/*
 * A stateless singleton that, when invoked as a two-argument function, forwards only the snapshot
 * to a listener's live-status callback, with no extra event data.
 */
package com.naver.prismplayer.analytics

/**
 * 라이브 상태 변화에 대한 이벤트를 전달
 */
internal object LiveStatusChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyLiveStatusChanged(listener, snapshot)

    fun notifyLiveStatusChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onLiveStatusChanged(snapshot)
}
