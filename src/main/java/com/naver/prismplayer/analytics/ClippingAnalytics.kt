package com.naver.prismplayer.analytics

import com.naver.prismplayer.Clip

/**
 * Analytics layer that adjusts event timestamps for clipped playback.
 *
 * ClippingAnalytics adds [Clip.startMs] to seek positions of non-ad events and
 * transforms outgoing snippets by the clip once the clipping is loaded.
 */
class ClippingAnalytics(
    baseAnalytics: AnalyticsListener,
    private val clip: Clip,
) : FilterAnalytics(baseAnalytics) {

    /** Currently-registered clip transform, cached so removal can match by reference. */
    private var clipTransform: ((EventSnippet) -> EventSnippet)? = null

    /** Adds clip start offset to position for non-ad events. */
    private fun adjustPosition(position: Long, event: EventSnippet): Long =
        if (!event.isAd) position + clip.startMs else position

    /**
     * Does nothing when no transform is installed; clearing the field prevents removing it twice.
     */
    private fun removeClipTransform() {
        clipTransform?.let { removeInterceptors(it) }
        clipTransform = null
    }

    override fun onClippingLoaded(eventSnippet: EventSnippet, contentDuration: Long) {
        // Install a transform that shifts outgoing snippets by the clip.
        val transform: (EventSnippet) -> EventSnippet = { EventSnippetShifter.shift(it, clip, contentDuration) }
        // This exact lambda must be kept, since a new one would not match on removal.
        clipTransform = transform
        addInterceptors(transform)
        super.onClippingLoaded(eventSnippet, contentDuration)
    }

    override fun onReset(eventSnippet: EventSnippet) {
        // The reset is forwarded while the transform is still installed, and removed only
        // afterwards.
        super.onReset(eventSnippet)
        removeClipTransform()
    }

    override fun onSeekFinished(eventSnippet: EventSnippet, position: Long) {
        // Example: clip.start 10000, position 2000 gives 12000; an ad event keeps 2000.
        super.onSeekFinished(eventSnippet, adjustPosition(position, eventSnippet))
    }

    override fun onSeekStarted(eventSnippet: EventSnippet, from: Long, to: Long) {
        // Both ends get the same offset, so the seek distance is unchanged.
        super.onSeekStarted(eventSnippet, adjustPosition(from, eventSnippet), adjustPosition(to, eventSnippet))
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        // Tear down the old shift first so the timeline change is not emitted with the previous clip's offset.
        removeClipTransform()
        super.onTimelineChanged(oldEventSnippet, newEventSnippet)
    }
}
