/*
 * Holds a URL template and tracks; hasMultiTracks reports a non-empty list.
 */
package com.naver.prismplayer

data class MultiTrackSet(
    val mediaUrlTemplate: String,
    val multiTracks: List<MultiTrack>
) {
    val hasMultiTracks: Boolean
        get() = multiTracks.isNotEmpty()
}
