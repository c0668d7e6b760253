/*
 * Turns a source's track groups into a TrackBundle of video, audio and text lists. It also offers
 * Uri and URL entry points that run ProgressiveTrackExtractor with a timeout and report through a
 * callback. The string form parses itself to a Uri and delegates to the Uri form, which returns
 * the extractor's Cancelable.
 */
package com.naver.prismplayer.player.exocompat

import com.naver.prismplayer.utils.parseUri
import android.content.Context
import android.net.Uri
import com.naver.prismplayer.utils.MimeTypes
import androidx.media3.exoplayer.source.TrackGroupArray
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.utils.Cancelable
fun TrackGroupArray.toTrackBundle(): TrackBundle {
    return buildTrackBundle(this)
}

/**
 * Uri에서 트랙 파일이 있는 경우 파싱하여 트랙 정보를 반환합니다.
 * @param context context
 * @param timeoutMs 타임아웃 시간 (ms).
 * @param callback 결과를 받는 callback.
 */
fun Uri.extractTracksFromUri(
    context: Context = PrismPlayer.requireConfig.application,
    timeoutMs: Long = 15000L,
    callback: (TrackBundle?, Throwable?) -> Unit
): Cancelable {
    // With the defaults, extraction uses the application context from PrismPlayer.requireConfig
    // and a 15000 ms timeout.
    val extractor = ProgressiveTrackExtractor(context, timeoutMs)
    return extractor.prepare(this, callback)
}

/**
 * Url에서 트랙 파일이 있는 경우 파싱하여 트랙 정보를 반환합니다.
 * @param context context
 * @param timeoutMs 타임아웃 시간 (ms).
 * @param callback 결과를 받는 callback.
 */
fun String.extractTracksFromUrl(
    context: Context = PrismPlayer.requireConfig.application,
    timeoutMs: Long = 15000L,
    callback: (TrackBundle?, Throwable?) -> Unit
): Cancelable {
    return this.parseUri().extractTracksFromUri(context, timeoutMs, callback)
}

private fun buildTrackBundle(trackGroups: TrackGroupArray): TrackBundle {
    val audios = mutableListOf<AudioTrack>()
    val videos = mutableListOf<VideoTrack>()
    val texts = mutableListOf<TextTrack>()

    // Each format of each group is classified on its own, so one group can add several tracks.
    for (trackGroupIndex in 0 until trackGroups.length) {
        val trackGroup = trackGroups.get(trackGroupIndex)
        for (formatIndex in 0 until trackGroup.length) {
            val format = trackGroup.getFormat(formatIndex)
            // track types: 1 audio, 2 video, 3 text
            when {
                // A null sample MIME type is checked as an empty string. The checks run audio,
                // then video, then text, and a format that matches none of them is skipped.
                MimeTypes.isAudio(format.sampleMimeType ?: "") -> {
                    // A null result drops the format; a non-null one is cast to the matching track
                    // class.
                    val track = qualityTrackOf(format, 1)
                    track?.also { t ->
                        audios.add(t as AudioTrack)
                    }
                }
                MimeTypes.isVideo(format.sampleMimeType ?: "") -> {
                    val track = qualityTrackOf(format, 2)
                    track?.also { t ->
                        videos.add(t as VideoTrack)
                    }
                }
                MimeTypes.isText(format.sampleMimeType ?: "") -> {
                    val track = qualityTrackOf(format, 3)
                    track?.also { t ->
                        texts.add(t as TextTrack)
                    }
                }
            }
        }
    }

    // Each empty list becomes null, and the arguments go in the order videos, audios, texts.
    return TrackBundle(
        if (videos.isNotEmpty()) videos else null,
        if (audios.isNotEmpty()) audios else null,
        if (texts.isNotEmpty()) texts else null)
}
