/*
 * Groups several sources into one; its id joins their count with the first source's id, or is
 * empty when there are none.
 */
package com.naver.prismplayer

class ConcatenatedSource(
    val sources: List<MediaSource2>,
    title: String? = null
) : MediaSource2(
    id = if (sources.isEmpty()) {
        ""
    } else {
        "concat[${sources.size}]: ${sources[0].id}..."
    }, title = title
)
