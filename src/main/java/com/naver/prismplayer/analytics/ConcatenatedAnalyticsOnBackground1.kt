/*
 * A stateless singleton whose invocation calls the listener's onBackground with the snippet and
 * nothing else.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnBackground1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onBackground(snapshot)
}
