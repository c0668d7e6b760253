package com.naver.prismplayer.player.quality

/**
 * Tracks of one kind offered together (one adaptation set or rendition group), under a label.
 */
data class TrackGroup<T : QualityTrack> @JvmOverloads constructor(
    val tracks: List<T>,
    val label: String? = null,
    val isEnabled: Boolean = true
)
