/*
 * A stateless singleton whose invocation calls a listener's power-connectivity callback with only
 * the snapshot, so the one shared instance needs no per-event setup.
 */
package com.naver.prismplayer.analytics

/**
 * 전원 연결 상태 변화에 대한 이벤트를 전달
 */
internal object PowerConnectivityChangedNotifier :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyPowerConnectivityChanged(listener, snapshot)

    fun notifyPowerConnectivityChanged(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onPowerConnectivityChanged(snapshot)
}
