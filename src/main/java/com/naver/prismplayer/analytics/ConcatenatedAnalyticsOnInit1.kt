/*
 * A stateless singleton whose invocation calls the listener's onInit with the snippet and nothing
 * more.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnInit1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onInit(snapshot)
}
