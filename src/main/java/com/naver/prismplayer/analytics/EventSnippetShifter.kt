package com.naver.prismplayer.analytics

import com.naver.prismplayer.Clip

/**
 * Moves a snippet of clipped playback onto the timeline of the whole content (ClippingAnalytics
 * installs it once the clipping is loaded): content positions are offset by the clip's start and
 * the duration is the content's. Ad snippets keep their own timeline.
 */
internal object EventSnippetShifter {

    fun shift(snippet: EventSnippet, clip: Clip, contentDuration: Long): EventSnippet {
        if (snippet.isAd) {
            return snippet
        }
        return snippet.copy(
            currentPositionMs = snippet.currentPositionMs + clip.startMs,
            bufferedPositionMs = snippet.bufferedPositionMs + clip.startMs,
            durationMs = contentDuration
        )
    }
}
