package com.naver.prismplayer.analytics

/**
 * 라이브 메타 정보 변화에 대한 이벤트를 전달
 */
internal class LiveMetadataChangedNotifier(private val metadata: Any) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    /**
     * Usable as a (listener, snapshot) -> Unit function.
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyLiveMetadataChanged(listener, snapshot)

    /**
     * metadata is forwarded unchanged (non-null, as EventListener.onLiveMetadataChanged gives it).
     */
    fun notifyLiveMetadataChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onLiveMetadataChanged(snapshot, metadata)
}
