/*
 * Invoking this stateless singleton passes just the snapshot to a listener's playback-speed
 * callback, so no per-event data is carried and one instance serves all calls.
 */
package com.naver.prismplayer.analytics

/**
 * 배속 변화에 대한 이벤트를 전달
 */
internal object PlaybackSpeedChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPlaybackSpeedChanged(listener, snapshot)

    fun notifyPlaybackSpeedChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPlaybackSpeedChanged(snapshot)
}
