/*
 * Builds a one-stream Media straight from a source url when MediaStreamProtocol recognizes its
 * protocol. Unknown protocols are rejected as unsupported.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

class UrlMediaLoader2 : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        if (MediaStreamProtocol.fromString(source.url) == MediaStreamProtocol.UNKNOWN) {
            return MediaLoader2.unsupportedError()
        }
        val uri = Uri.parse(source.url)
        // The title is the url's last path segment, so .../videos/clip.m3u8 gives clip.m3u8. A url
        // without path segments gives an empty title.
        val media = Media(
            mediaStreamSets = MediaStream(
                uri,
                track = VideoQuality2(source.id, version = 0)
            ).toStreamSets(),
            mediaMeta = MediaMeta(source.id, source.id, title = uri.lastPathSegment ?: "")
        )
        return Single.just(media)
    }
}
