package com.naver.prismplayer.player.quality

/**
 * A track of media stored on the device (an offline download): the player plays it from local storage
 * instead of the network (OxePlayer takes a stream whose track is a LocalTrack as offline).
 */
open class LocalTrack @JvmOverloads constructor(
    id: String,
    index: Int = 0,
    displayName: String = "",
    mimeType: String? = null,
    codecs: String? = null,
    language: String? = null
) : QualityTrack(
    id = id,
    index = index,
    displayName = displayName,
    mimeType = mimeType,
    codecs = codecs,
    language = language
)
