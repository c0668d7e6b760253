package com.naver.prismplayer

/**
 * A descriptor of a media (PlaybackSource.descriptors) that turns on the player's own HLS playlist
 * handling (the playlist parser trims a live playlist to its live part) when [isEnabled].
 */
data class HlsOption(
    val isEnabled: Boolean = false
) : PlaybackMarker
