/*
 * Builds a Media straight from the fields a MediaStreamSource already carries: streams, dimension,
 * start position, title, description and cover image. Live media then passes through loadManifest
 * before it is emitted, while non-live media is emitted unchanged. Other source types get the
 * factory's unsupported error.
 */
package com.naver.prismplayer

import android.net.Uri
import io.reactivex.Single

class PlaylistMediaLoader : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        return if (source is MediaStreamSource) {
            val initialPosition = source.initialPosition
            val mediaStreamSets = source.mediaStreamSets.toList()
            val mediaDimension = source.mediaDimension

            val mediaMetadata = MediaMeta(
                id = source.id,
                videoId = source.id,
                title = source.title,
                description = source.description
            )
            val mediaResource = MediaResource(
                coverImage = if (!source.coverUrl.isNullOrEmpty()) Uri.parse(source.coverUrl) else null
            )
            val media = Media(
                mediaStreamSets = mediaStreamSets,
                isLive = source.isLive,
                mediaMeta = mediaMetadata,
                mediaResource = mediaResource,
                mediaDimension = mediaDimension,
                initialPositionMs = initialPosition
            )
            if (source.isLive) loadManifest(media) else Single.just(media)
        } else MediaLoader2.LoaderFactory.unsupportedError()
    }
}
