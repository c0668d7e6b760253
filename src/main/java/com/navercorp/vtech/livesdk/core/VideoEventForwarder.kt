/*
 * Adapts a VideoOverlayFilter.VideoEventListener to the renderer context's listener interface:
 * each of the four callbacks is passed on to the target listener with unchanged arguments, and
 * nothing else is stored.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.VideoOverlayFilter
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext

internal class VideoEventForwarder(
    private val listener: VideoOverlayFilter.VideoEventListener): VideoSourceRendererContext.VideoEventListener {

    override fun onVideoSizeChanged(width: Int, height: Int) {
        listener.onVideoSizeChanged(width, height)
    }

    override fun onPlayerStateChanged(state: Int) {
        listener.onPlayerStateChanged(state)
    }

    override fun onPlayerError(error: Throwable) {
        listener.onPlayerError(error)
    }

    override fun onFileChanged(file: Long) {
        listener.onFileChanged(file)
    }
}
