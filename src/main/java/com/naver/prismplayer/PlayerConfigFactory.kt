/*
 * Builds PlaybackParams for a media from its live flag, its traffic throttling and its multi-track
 * setting.
 */
package com.naver.prismplayer

import android.content.Context
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer

/**
 * 플레이어를 구성합니다.
 */
open class PlayerConfigFactory : PlaybackParams.PlaybackParamsFactory {
    override fun create(media: Media): PlaybackParams =
        createPlayer(
            PrismPlayer.requireConfig.application,
            media
        )

    companion object {

        /**
         * 미디어에 맞는 옵션을 가진 [PlaybackParams]를 생성합니다.
         */
        @JvmStatic
        fun createPlayer(context: Context, media: Media): PlaybackParams = PlaybackParams()
            .apply {
                // Live media start with a bitrate hint of 1,000,000 and other media with 750,000.
                // The cap comes straight from mediaMeta.trafficThrottling.
                val initialBitrateHint = if (media.isLive) 1000000L else 750000L
                initialBitrate = initialBitrateHint
                maxBitrate = media.mediaMeta.trafficThrottling
                if (media.isMultiTrackEnabled) {
                    // With multi-track enabled, buffering is narrowed to 2000 to 4000 ms, and
                    // playback starts or resumes once 1000 ms is buffered. Otherwise the
                    // PlaybackParams defaults stay.
                    minBufferMs = 2000
                    maxBufferMs = 4000
                    bufferForPlaybackMs = 1000
                    bufferForPlaybackAfterRebufferMs = 1000
                }
            }
    }
}
