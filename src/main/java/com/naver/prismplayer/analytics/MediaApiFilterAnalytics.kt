/*
 * Wraps a source-aware listener in FilterAnalytics, passing events by default only when the
 * listener has a URL. onInit and onRelease call the base listener directly.
 */
package com.naver.prismplayer.analytics

class MediaApiFilterAnalytics(
    private val base: SourceAwareAnalyticsListener,
    filterPredicate: ((EventSnippet) -> Boolean)? = { base.hasUrl() }
) : FilterAnalytics(base, filterPredicate) {
    override fun onInit(eventSnippet: EventSnippet) {
        base.onInit(eventSnippet)
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        base.onRelease(eventSnippet)
    }
}
