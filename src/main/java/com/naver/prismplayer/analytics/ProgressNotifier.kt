/*
 * A stateless singleton that, when invoked, gives a listener's progress callback only the
 * snapshot, so one instance is reused for each update.
 */
package com.naver.prismplayer.analytics

/**
 * 플레이 타임 업데이트에 대한 이벤트를 전달
 */
internal object ProgressNotifier : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyProgress(listener, snapshot)

    fun notifyProgress(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onProgress(snapshot)
}
