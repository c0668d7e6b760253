package com.naver.prismplayer.player.quality

/**
 * A text (subtitle) track: its label, language, selection flags and container format.
 */
open class TextTrack @JvmOverloads constructor(
    id: String,
    val label: String?,
    language: String?,
    val selectionFlags: Int = 0,
    val containerMimeType: String? = null
) : QualityTrack(
    id = id,
    displayName = label ?: language.orEmpty(),
    mimeType = containerMimeType,
    language = language
)
