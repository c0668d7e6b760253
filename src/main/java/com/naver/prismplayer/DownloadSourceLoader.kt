/*
 * Loads a DownloadMediaSource into a Media. buildOfflineMedia first makes a single-stream Media
 * from the local download file, or from the source URL when there is no file. If the source has an
 * upstream, load asks the source's base loader for the online Media, and mergeMedia then swaps in
 * the offline streams, texts and any existing local cover file. With no upstream, or when the
 * upstream load fails, the offline Media is the result.
 */
package com.naver.prismplayer

import androidx.core.net.toFile
import com.naver.prismplayer.offline.DownloadType
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.toStreamSets
import androidx.core.net.toUri
import io.reactivex.Single

/**
 * DownloadSource에 대한 MediaLoader2
 *
 */
class DownloadSourceLoader : MediaLoader2 {
    companion object {
        private const val TAG = "DownloadSourceLoader"
    }

    private fun buildOfflineMedia(mediaSource: DownloadMediaSource): Media {
        val id = mediaSource.id
        val download = mediaSource.download

        // AUDIO_CLOUD downloads get an audio track carrying the download bitrate, or -1 when it is
        // unknown. Any other type, including a null download, gets a video quality whose
        // resolution is 0 when unknown.
        val fallbackFormat = when (download?.downloadType) {
            DownloadType.AUDIO_CLOUD -> {
                AudioTrack2(
                    id,
                    download?.bitrate ?: -1
                )
            }
            else -> {
                VideoQuality2(
                    id,
                    resolution = download?.resolution ?: 0
                )
            }
        }

        // The downloaded file takes priority over the source URL, so playback reads the local copy
        // whenever the download has one.
        val trackUri = download?.file?.toUri() ?: mediaSource.url.toUri()
        val mediaTracks = MediaStream(
            uri = trackUri,
            track = fallbackFormat,
            secureParameters = download?.secureParameters,
            contentProtections = download?.contentProtections
        )
        val mediaStreamSets = mediaTracks.toStreamSets()
        val mediaTexts = download?.mediaTexts


        // copyProtected is true only when the download lists at least one content protection; a
        // null download or an empty list gives false.
        return Media(
            mediaMeta = MediaMeta(
                id = id,
                videoId = id,
                title = mediaSource.title
            ),
            mediaResource = MediaResource(coverImage = download?.coverImageUri),
            mediaDimension = MediaDimension(
                copyProtected = download?.contentProtections?.isNotEmpty() == true
            ),
            mediaStreamSets = mediaStreamSets,
            mediaTexts = mediaTexts
        )
    }

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (source !is DownloadMediaSource) {
            return MediaLoader2.unsupportedError("'${source.javaClass.simpleName}' is not supported. Use 'DownloadSource' only.")
        }

        val offlineMedia = buildOfflineMedia(source)
        // Without an upstream there is no online metadata to fetch. The upstream request forces
        // offlinePlayback = false, and on error offlineMedia is substituted, which then also
        // passes through mergeMedia.
        val upstream = source.upstream ?: return Single.just(offlineMedia)

        // 로딩 후에 로컬 캐시에 있는 파일 정보 교체
        return source.baseLoader.load(upstream, param.copy(offlinePlayback = false))
                .onErrorReturn { offlineMedia }
                .map { media -> mergeMedia(media, offlineMedia) }
    }

    /**
     * Equal Media, as when the error fallback returned offlineMedia, pass through unchanged.
     * Otherwise the online metadata is kept, and only the stream sets, the texts and possibly the
     * cover come from the offline Media.
     */
    private fun mergeMedia(media: Media, offlineMedia: Media) = if (media == offlineMedia) {
        media
    } else {
        val builder = media.toBuilder()
        builder.replaceMediaStreamSets(offlineMedia.mediaStreamSets)
        builder.setMediaTexts(offlineMedia.mediaTexts)
        val coverImageUri = offlineMedia.mediaResource.coverImage
        // The cover is replaced only by a file: URI whose file exists on disk; an http cover or a
        // deleted file keeps the online cover.
        if (coverImageUri?.scheme == "file" && coverImageUri.toFile().exists()) {
            val mediaResource = media.mediaResource.copy(coverImage = coverImageUri)
            // 새로운 로컬 파일이 있는 경우 변경
            builder.setMediaResource(mediaResource)
        }

        builder.build()
    }
}
