/*
 * Builds playback parameters for a media item. It takes the parent factory's result and has Gpop
 * adjust it using the current Wi-Fi state, the configured service id and the media's video id.
 * Dolby Vision content then gets its seek parameters overridden.
 */
package com.naver.prismplayer

import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.SeekParams
import com.naver.prismplayer.utils.isWifiConnected

class GpopPlayerFactory : PlayerConfigFactory() {

    override fun create(media: Media): PlaybackParams = super.create(media).also {
        val context = PrismPlayer.requireConfig.application
        // Wi-Fi is sampled once per create call, so the parameters reflect connectivity when they
        // are built.
        val wifi = isWifiConnected(context)
        Gpop.updatePlaybackParams(
            it,
            wifi,
            PrismPlayer.requireConfig.serviceId, media.mediaMeta.videoId ?: ""
        )
        // Runs after the Gpop update, so Dolby Vision always ends with SeekParams.ZERO.
        if (media.mediaDimension.hdrType == HdrType.DOLBY_VISION) {
            it.seekParams = SeekParams.ZERO
        }
    }

}
