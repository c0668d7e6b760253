/*
 * A MediaSource2 copying another source's id, title, description and cover URL, adding start and
 * end bounds.
 */
package com.naver.prismplayer

class TrimmedMedia @JvmOverloads constructor(
        val source: MediaSource2,
        val start: Long,
        val end: Long = Long.MIN_VALUE
) : MediaSource2(source.id,
        title = source.title,
        description = source.description,
        coverUrl = source.coverUrl)
