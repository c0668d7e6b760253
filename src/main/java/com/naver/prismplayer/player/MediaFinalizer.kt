package com.naver.prismplayer.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.MediaUtils

// The steps PrismPlayerImpl.onFinalizeMedia runs over a loaded media before it is played.

private const val TAG = "MediaFinalizer"

private val DOLBY_VISION_CODECS = listOf("dvh1", "dvhe", "dvav", "dva1")

/** The stream is Dolby Vision video (its codecs or mime type say so). */
private fun MediaStream.isDolbyVision(): Boolean {
    val codecs = track.codecs?.lowercase()
    return track.mimeType == "video/dolby-vision" ||
        (codecs != null && DOLBY_VISION_CODECS.any { codecs.startsWith(it) })
}

/** The media with its stream sets mapped by [transform]; sets left without streams are dropped. */
private fun Media.mapStreamSets(transform: (MediaStreamSet) -> List<MediaStream>): Media {
    val sets = mediaStreamSets.mapNotNull { set ->
        transform(set).takeIf { it.isNotEmpty() }?.let { MediaStreamSet(it, set.id) }
    }
    return toBuilder().replaceMediaStreamSets(sets).build()
}

/**
 * Logs every stream of [media] (when logging is on), each line after [prefix]; the media is returned as it is.
 */
fun MediaUtils.dumpMedia(media: Media, prefix: String): Media {
    if (Logger.isEnabled) {
        media.mediaStreamSets.forEach { set ->
            set.streams.forEach { Logger.verbose(TAG, "$prefix set=${set.id} stream=${it.trackId} ${it.uri}") }
        }
    }
    return media
}

/**
 * Drops the streams whose content protections are all unsupported on this device (a stream without
 * protection stays).
 */
fun MediaUtils.filterUnsupportedStreams(media: Media): Media = media.mapStreamSets { set ->
    set.streams.filter { stream ->
        val protections = stream.contentProtections
        protections.isNullOrEmpty() || protections.any { isSupportedContentProtection(it) }
    }
}

/**
 * Puts the Dolby Vision streams of each set first.
 */
fun MediaUtils.preferDolbyVision(media: Media): Media = media.mapStreamSets { set ->
    set.streams.sortedByDescending { it.isDolbyVision() }
}

/**
 * Drops the Dolby Vision streams (the display can't show them).
 */
fun MediaUtils.removeDolbyVision(media: Media): Media = media.mapStreamSets { set ->
    set.streams.filterNot { it.isDolbyVision() }
}

/**
 * Logs the number of stream sets and streams of [media] under [tag]; the media is returned as it is.
 */
fun MediaUtils.logMedia(media: Media, tag: String): Media {
    Logger.info(tag, "media: sets=${media.mediaStreamSets.size}, streams=${media.mediaStreamSets.sumOf { it.streams.size }}")
    return media
}
