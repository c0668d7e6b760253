/*
 * A singleton with no state, so one shared instance serves every dispatch; invoking it passes just
 * the snapshot to a listener's media-text callback.
 */
package com.naver.prismplayer.analytics

/**
 * 미디어 텍스트 정보 변화에 대한 이벤트를 전달
 */
internal object MediaTextChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyMediaTextChanged(listener, snapshot)

    fun notifyMediaTextChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onMediaTextChanged(snapshot)
}
