/*
 * Track entry constructible only inside its module, with optional title, default flag and layout.
 */
package com.naver.prismplayer

data class MultiTrack internal constructor(
    val id: String,
    val title: String = "",
    val defaultTrack: Boolean = false,
    val layout: MultiTrackLayout? = null
)
