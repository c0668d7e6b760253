package com.naver.prismplayer.utils

import android.net.Uri
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.resolutionOf

/**
 * The label a video quality is listed under: its standard resolution ("720p"), followed by
 * [adaptiveTag] (e.g. "+" for a quality listed more than once).
 */
fun buildLabel(quality: VideoTrack, type: MediaDimensionType, adaptiveTag: String = ""): String {
    val resolution = resolutionOf(quality.resolution)
    val label = if (resolution > 0) "${resolution}p" else quality.displayName
    return label + adaptiveTag
}

/**
 * The label a track is listed under: a video track's quality label, another track's shown name.
 */
fun qualityLabel(track: QualityTrack, type: MediaDimensionType): String =
    (track as? VideoTrack)?.let { buildLabel(it, type) } ?: track.displayName

/**
 * A subtitle of a manifest: its language, id, URI and label; [embedded] when the stream carries
 * it (not loaded on the side).
 */
fun mediaTextOf(language: String?, id: String, uri: Uri?, label: String?, embedded: Boolean = false): MediaText =
    MediaText(id = id, uri = uri, language = language, displayName = label, embedded = embedded)
