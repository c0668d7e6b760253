/*
 * Unpacks a VideoInfoEvent into index, width, height and frame rate and passes them to one
 * listener; other subtypes make the cast throw.
 */
package com.naver.prismplayer.player

internal class VideoSizeChangedNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyVideoSizeChanged(listener)

    fun notifyVideoSizeChanged(listener: EventListener) {
        val videoInfo = event as PlayerEvent.VideoInfoEvent
        listener.onVideoSizeChanged(videoInfo.index, videoInfo.width, videoInfo.height, videoInfo.frameRate)
    }
}
