/*
 * Builds a source from an array of stream sets and takes its id from the first set, or an empty
 * string when the array is empty. The init block passes the dimension and the flag value to the
 * base class through setMediaDimension and setLive. Both secondary constructors wrap single
 * streams into sets and delegate to the primary constructor.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.mediaStreamSetOf

class MediaStreamSource(
    val mediaStreamSets: Array<MediaStreamSet>,
    val mediaDimension: MediaDimension = MediaDimension(),
    flag: Boolean = false,
    val option: Boolean = false,
    description: String? = null,
    coverUrl: String? = null,
    title: String? = null
) : MediaSource2(
    id = mediaStreamSets.firstOrNull()?.id ?: "",
    title = title,
    description = description,
    coverUrl = coverUrl
) {
    init {
        setMediaDimension(mediaDimension)
        setLive(flag)
    }

    // Each stream becomes its own stream set, indexed by its position.
    constructor(
        mediaStreams: List<MediaStream>,
        mediaDimension: MediaDimension = MediaDimension(),
        flag: Boolean = false,
        option: Boolean = false,
        description: String? = null,
        coverUrl: String? = null,
        title: String? = null
    ) : this(
        mediaStreams.mapIndexed { index, stream -> mediaStreamSetOf(index, listOf(stream)) }.toTypedArray(),
        mediaDimension,
        flag,
        option,
        description,
        coverUrl,
        title
    )

    /**
     * A single stream becomes one set at index 0, the same result the list constructor gives for a
     * one-element list.
     */
    constructor(
        mediaStream: MediaStream,
        mediaDimension: MediaDimension = MediaDimension(),
        flag: Boolean = false,
        option: Boolean = false,
        description: String? = null,
        coverUrl: String? = null,
        title: String? = null
    ) : this(
        arrayOf(mediaStreamSetOf(0, listOf(mediaStream))),
        mediaDimension,
        flag,
        option,
        description,
        coverUrl,
        title
    )
}
