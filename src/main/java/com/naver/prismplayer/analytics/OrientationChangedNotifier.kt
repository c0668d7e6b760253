package com.naver.prismplayer.analytics

/**
 * 화면 방향 전환에 대한 이벤트를 전달
 */
internal object OrientationChangedNotifier :
    Function2<AnalyticsEventListener, EventSnippet, Unit> {
    /**
     * Stateless singleton; the listener reads orientation details from the snapshot alone.
     */
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        notifyOrientationChanged(listener, snapshot)

    fun notifyOrientationChanged(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        listener.onOrientationChanged(snapshot)
}
