package com.naver.prismplayer.utils

import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.VideoTrack

/**
 * The dimension a stream plays with: the source's [dimension], with the Dolby Vision HDR type when
 * the stream's video is Dolby Vision; null without a source dimension.
 */
fun MediaUtils.dimensionOf(stream: MediaStream, dimension: MediaDimension?): MediaDimension? {
    dimension ?: return null
    val mimeType = (stream.track as? VideoTrack)?.sampleMimeType ?: stream.track.mimeType
    return if (mimeType == DOLBY_VISION_MIME_TYPE && dimension.hdrType != HdrType.DOLBY_VISION) {
        dimension.copy(hdrType = HdrType.DOLBY_VISION)
    } else {
        dimension
    }
}

private const val DOLBY_VISION_MIME_TYPE = "video/dolby-vision"
