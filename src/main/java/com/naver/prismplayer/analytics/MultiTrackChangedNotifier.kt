/*
 * A stateless singleton whose invocation gives a listener's multi-track callback only the
 * snapshot, so the same instance can be reused for each notification.
 */
package com.naver.prismplayer.analytics

/**
 * 멀티 트랙 정보 변화에 대한 이벤트를 전달
 */
internal object MultiTrackChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyMultiTrackChanged(listener, snapshot)

    fun notifyMultiTrackChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onMultiTrackChanged(snapshot)
}
