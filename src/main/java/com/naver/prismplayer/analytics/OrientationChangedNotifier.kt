/*
 * A stateless singleton that, as a (listener, snapshot) function, calls the listener's orientation
 * callback with the snapshot and nothing else, so it is shared freely.
 */
package com.naver.prismplayer.analytics

/**
 * 화면 방향 전환에 대한 이벤트를 전달
 */
internal object OrientationChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyOrientationChanged(listener, snapshot)

    fun notifyOrientationChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onOrientationChanged(snapshot)
}
