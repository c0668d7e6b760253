package com.naver.prismplayer.player.quality

/**
 * The tracks a media offers, by kind; a kind the media has none of is null.
 */
data class TrackBundle(
    val videoTracks: List<VideoTrack>?,
    val audioTracks: List<AudioTrack>?,
    val textTracks: List<TextTrack>?
) {
    val isEmpty: Boolean
        get() = videoTracks.isNullOrEmpty() && audioTracks.isNullOrEmpty() && textTracks.isNullOrEmpty()

    /**
     * Whether the bundle offers an adaptive (automatic) video or audio entry.
     */
    val isAdaptive: Boolean
        get() = videoTracks?.any { it.isAdaptive } == true || audioTracks?.any { it.isAdaptive } == true
}
