/*
 * Builds a Media from a DetailedMediaSource. The URL becomes offline or online tracks carrying the
 * optional DRM protection, and those tracks become stream sets. Source fields then fill MediaMeta,
 * MediaResource and MediaDimension.
 */
package com.naver.prismplayer

import androidx.core.net.toUri
import com.naver.prismplayer.utils.MediaUtils
import io.reactivex.Single

/**
 * MediaSource2에 대한 MediaLoader2 구현체
 */
class SourceMediaLoader : MediaLoader2 {
    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {

        // Any other source type yields the unsupported-error Single.
        val mediaSource = source as? DetailedMediaSource
                ?: return MediaLoader2.unsupportedError()

        val protection = mediaSource.drm
        // A DRM entry becomes a one-element list; with no DRM this stays null.
        val contentProtectons = protection?.let { listOf(it) }

        val initialPosition = source.initialPosition

        // Offline sources skip the resolution argument.
        val mediaTracks = if (mediaSource.offline) {
            MediaUtils.buildOfflineTracks(source.url, contentProtections = contentProtectons, cacheable = mediaSource.cacheable)
        } else {
            MediaUtils.buildTracks(source.url, source.resolution, contentProtections = contentProtectons, cacheable = mediaSource.cacheable)
        }

        val mediaStreamSets = MediaUtils.toStreamSets(mediaTracks)
        val mediaDimension = source.mediaDimension

        val isLive = source.isLive
        // An empty or null cover URL gives a null coverImage rather than an empty Uri.
        val media = Media(
                mediaStreamSets = mediaStreamSets,
                isLive = isLive,
                initialPositionMs = initialPosition,
                mediaMeta = MediaMeta(
                        id = source.id,
                        videoId = source.id,
                        title = source.title,
                        description = source.description
                ),
                mediaResource = MediaResource(coverImage = source.coverUrl.takeIf { s -> !s.isNullOrEmpty() }?.toUri()),
                mediaDimension = mediaDimension
        )

        // Only non-live media without preload return at once; live or preload media go through
        // loadManifest.
        return if (!media.isLive && !mediaSource.preload) {
            Single.just(media)
        } else {
            loadManifest(media)
        }
    }
}
