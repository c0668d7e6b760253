/*
 * Copies every field of another source unchanged and keeps a Media transform beside it.
 */
package com.naver.prismplayer

internal class FilteredMediaSource(
        val source: MediaSource2,
        val filter: (Media) -> Media
) : MediaSource2(
        source.id,
        source.url,
        source.data,
        source.extras,
        source.title,
        source.description,
        source.coverUrl
)
