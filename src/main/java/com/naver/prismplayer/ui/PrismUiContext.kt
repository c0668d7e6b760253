package com.naver.prismplayer.ui

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.MediaUtils

public val PrismPlayer.isSeekable: Boolean
    get() = seekable(this)

/**
 * Low-latency DASH live media is reported as not seekable even when the media says it is. Null
 * media is never seekable.
 */
private fun seekable(player: PrismPlayer): Boolean {
    var seekable = player.media?.isSeekable == true
    if (player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY) {
        val lowLatencyProtocol = player.media
            ?.mediaStreamSets
            ?.let { streamSets ->
                MediaUtils.findStream(streamSets) {
                    it.isLowLatency
                }
            }
            ?.protocol
        if (lowLatencyProtocol == MediaStreamProtocol.DASH) {
            seekable = seekable && player.media?.isLive != true
        }
    }
    return seekable
}
