package com.naver.prismplayer.analytics

/**
 * 배속 변화에 대한 이벤트를 전달
 */
internal object PlaybackSpeedChangedNotifier :
    Function2<AnalyticsEventListener, EventSnippet, Unit> {
    /**
     * Stateless singleton; the new speed is not captured here, only the snapshot is forwarded.
     */
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        notifyPlaybackSpeedChanged(listener, snapshot)

    fun notifyPlaybackSpeedChanged(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        listener.onPlaybackSpeedChanged(snapshot)
}
