package com.naver.prismplayer.analytics

/**
 * Dispatcher for [AnalyticsListener.onUserInteraction] with a captured
 * [interaction] string.
 */
internal class UserInteractionDispatch(private val interaction: String) : (AnalyticsListener, EventSnippet) -> Unit {
    /**
     * Needs one instance per interaction value, unlike the stateless singleton dispatchers.
     */
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) {
        listener.onUserInteraction(event, interaction)
    }
}
