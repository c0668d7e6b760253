/*
 * A MediaSource whose single url serves as both of its first two arguments, with playback flags
 * and an optional ContentProtection.
 */
package com.naver.prismplayer

class DetailedMediaSource @JvmOverloads constructor(
    title: String,
    url: String,
    dimension: MediaDimension = MediaDimension(),
    resolution: Int = 0,
    live: Boolean = false,
    val autoPlay: Boolean = false,
    val cacheable: Boolean = false,
    val offline: Boolean = false,
    description: String? = null,
    coverUrl: String? = null,
    val drm: ContentProtection? = null,
    val preload: Boolean = false
) : MediaSource(url, url, title = title, description = description, coverUrl = coverUrl) {

    /**
     * Dimension, resolution and live are applied through setters rather than kept as properties.
     */
    init {
        setMediaDimension(dimension)
        setResolution(resolution)
        setLive(live)
    }
}
