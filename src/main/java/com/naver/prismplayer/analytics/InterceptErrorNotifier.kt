/*
 * Keeps the throwable, error code, position in ms and interceptor given at construction, and hands
 * all four with each snapshot to a listener's intercept-error callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.ErrorInterceptor

/**
 * 인터셉터 에러 발생에 대한 이벤트를 전달
 */
internal class InterceptErrorNotifier(
    private val error: Throwable,
    private val code: Int,
    private val positionMs: Long,
    private val interceptor: ErrorInterceptor
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    /**
     * Delegating here lets the instance be passed wherever a (listener, snapshot) function is
     * expected.
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyInterceptError(listener, snapshot)

    fun notifyInterceptError(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onInterceptError(snapshot, error, code, positionMs, interceptor)
}
