/*
 * Action that reads playbackSpeed from the held snippet at invocation time, not at construction,
 * and records it as the playback rate.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.analytics.EventSnippet

/** [event.playbackRate]. */
internal class PlaybackSpeedSetter(
    private val snippet: EventSnippet,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.playbackRate(snippet.playbackSpeed)
    }
}
