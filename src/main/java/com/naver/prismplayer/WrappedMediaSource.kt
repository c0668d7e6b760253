/*
 * Wraps another source, copies its id, title, description and cover URL, and adds a flag and an
 * optional PlayerOption.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.PlayerSnapshot as PlayerOption

class WrappedMediaSource(
    val source: MediaSource2,
    val flag: Boolean = false,
    val option: PlayerOption? = null
) : MediaSource2(
    id = source.id,
    title = source.title,
    description = source.description,
    coverUrl = source.coverUrl
)
