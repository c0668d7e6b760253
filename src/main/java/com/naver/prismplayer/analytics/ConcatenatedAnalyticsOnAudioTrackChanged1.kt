/*
 * A stateless singleton that, given a listener and a snippet, calls onAudioTrackChanged with only
 * the snippet.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private object ConcatenatedAnalyticsOnAudioTrackChanged1
    : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onAudioTrackChanged(snapshot)
}
