/*
 * Stores the decoder's format as the context's video track; the format must be a VideoQuality2, or
 * the cast throws ClassCastException.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoQuality2

internal class DecoderFormatAction(
    private val format: QualityTrack
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        log.videoTrack = format as VideoQuality2
    }
}
