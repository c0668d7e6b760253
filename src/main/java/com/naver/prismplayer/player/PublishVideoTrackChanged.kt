/*
 * Callback that reports the stored video quality track itself to a listener's video-track hook,
 * where the quality-changed callback reports only a label.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoQuality2

internal class PublishVideoTrackChanged(
    private val track: VideoQuality2
) : (EventListener) -> Unit {
    override fun invoke(reactor: EventListener) = notifyVideoTrackChanged(reactor)

    internal fun notifyVideoTrackChanged(
        reactor: EventListener
    ) {
        reactor.onVideoTrackChanged(track)
    }
}
