/*
 * Wraps another loader. load accepts only a TrimmedMedia, loads its inner source with baseLoader,
 * and then applies the trim to the resulting Media as a Clip.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.PlayerErrorCode
import com.naver.prismplayer.player.toException
import io.reactivex.Single

/**
 * 감싼 source를 로드한 뒤 clipping 구간을 Media에 적용한다.
 */
class ClippingMediaLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    private fun clipMedia(source: MediaSource2, media: Media): Media {
        if (media.isLive) {
            // This throws inside map, so the returned Single fails with NOT_SEEKABLE for live
            // media.
            throw PlayerErrorCode.Player.Clip.NOT_SEEKABLE.toException("Illegal clipping: not seekable. (live)")
        }
        val trimmedMedia = source as TrimmedMedia

        val start: Long = trimmedMedia.start.coerceAtLeast(0)
        val end: Long = trimmedMedia.end
        // Long.MIN_VALUE as the end means no end. Any other end at or before the start fails, for
        // example start 5000 and end 5000.
        if (end != Long.MIN_VALUE && trimmedMedia.end <= start) {
            throw PlayerErrorCode.Player.Clip.START_EXCEEDS_END.toException("Illegal clipping: start exceeds end.")
        }

        // An end beyond a known positive duration becomes Long.MIN_VALUE, for example end 90000 on
        // a 60000 ms media. An unknown duration (0 or less) keeps the end.
        val actualEnd: Long =
            if (media.durationInMsec <= 0L || trimmedMedia.end <= media.durationInMsec) {
                trimmedMedia.end
            } else {
                Long.MIN_VALUE
            }

        return if (start > 0L || trimmedMedia.end > 0L) { // If clipping info exists,
            media.toBuilder()
                .setClip(Clip(start, actualEnd))
                .build()
        } else {
            media
        }
    }

    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        source as? TrimmedMedia ?: return MediaLoader2.unsupportedError()
        return baseLoader.load(source.source, param)
            .map { media ->
                clipMedia(source, media)
            }
    }
}
