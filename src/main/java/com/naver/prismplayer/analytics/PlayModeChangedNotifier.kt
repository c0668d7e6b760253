/*
 * A singleton with no fields; invoking it sends only the snapshot to a listener's play-mode
 * callback, so the single instance can be reused everywhere.
 */
package com.naver.prismplayer.analytics

/**
 * 재생 모드 전환에 대한 이벤트를 전달
 */
internal object PlayModeChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPlayModeChanged(listener, snapshot)

    fun notifyPlayModeChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPlayModeChanged(snapshot)
}
