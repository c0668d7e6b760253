/*
 * A stateless singleton whose invocation calls onCurrentPageChanged on the given listener with
 * only the snippet.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnCurrentPageChanged1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onCurrentPageChanged(snapshot)
}
