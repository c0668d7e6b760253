/*
 * Adapts a MediaItem and an optional DownloadMeta into a source. The download supplies data and
 * title when it is given; otherwise the item's id and metadata supply them.
 */
package com.naver.prismplayer

import androidx.media3.common.MediaItem
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.player.PrismPlayer

internal class DownloadMediaSource(
        mediaItem: MediaItem,
        download: DownloadMeta? = null,
        val upstream: MediaSource2? = null,
        val baseLoader: MediaLoader2 = PrismPlayer.requireConfig.defaultMediaLoader
) : MediaSource2(
        id = mediaItem.mediaId,
        url = mediaItem.localConfiguration?.uri?.toString() ?: mediaItem.mediaId,
        data = download ?: mediaItem.mediaId,
        title = download?.title ?: mediaItem.mediaMetadata.title?.toString()
) {
        /**
         * Null when no download was given, because data then holds the media id string.
         */
        val download: DownloadMeta?
                get() = data as? DownloadMeta
}
