package com.naver.prismplayer.analytics

/**
 * 라이브 상태 변화에 대한 이벤트를 전달
 */
internal object LiveStatusChangedNotifier :
    Function2<AnalyticsEventListener, EventSnippet, Unit> {
    /**
     * Stateless singleton; the event carries nothing beyond the snapshot given per call.
     */
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        notifyLiveStatusChanged(listener, snapshot)

    fun notifyLiveStatusChanged(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        listener.onLiveStatusChanged(snapshot)
}
