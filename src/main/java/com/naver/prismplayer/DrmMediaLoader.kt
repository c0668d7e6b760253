/*
 * Builds a one-stream Media from a SecurePathSource. The source's secure key becomes a SECURE_VOD
 * license token, and the extras ask for a horizontal flip. Any other source gets the unsupported
 * error.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.utils.toStreamSets
import io.reactivex.Single

class DrmMediaLoader : MediaLoader2 {

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        // Only a SecurePathSource supplies the url, version and secureKey read below.
        if (source !is SecurePathSource) {
            return MediaLoader2.unsupportedError()
        }
        // The source id fills both id fields of MediaMeta and also names the track.
        val media = Media(
            mediaStreamSets = MediaStream(
                Uri.parse(source.url),
                track = VideoQuality2(source.id, version = source.version),
                contentProtections = listOf(
                    ContentProtection(
                        ProtectionSystem.SECURE_VOD,
                        licenseToken = source.secureKey
                    )
                )
            ).toStreamSets(),
            mediaMeta = MediaMeta(source.id, source.id, title = source.title),
            mediaDimension = MediaDimension(extras = mapOf("flipHorizontal" to true))
        )
        return Single.just(media)
    }
}
