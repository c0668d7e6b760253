/*
 * Stores a live position and a watching time, both in ms and fixed at construction, and passes
 * them with the given snapshot to a listener's live-time callback.
 */
package com.naver.prismplayer.analytics

/**
 * 라이브 타임 업데이트에 대한 이벤트를 전달
 */
internal class LiveTimeUpdatedNotifier(private val livePositionMs: Long,
                                      private val watchingTimeMs: Long) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyLiveTimeUpdated(listener, snapshot)

    fun notifyLiveTimeUpdated(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onLiveTimeUpdated(snapshot, livePositionMs, watchingTimeMs)
}
