/*
 * Bridges video player events to a suspended coroutine. The first state change resumes the
 * coroutine with the renderer context, and a player error resumes it with that error.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class VideoPlayerContinuationListener(
    private val continuation: CancellableContinuation<VideoSourceRendererContext>,
    private val context: VideoSourceRendererContext
) : VideoSourceRendererContext.VideoEventListener {

    override fun onPlayerStateChanged(state: Int) {
        // The isActive check keeps later state changes, or events that arrive after cancellation,
        // from resuming the continuation a second time, which would throw.
        if (continuation.isActive) {
            continuation.resume(context)
        }
    }

    override fun onPlayerError(error: Throwable) {
        if (continuation.isActive) {
            // Only the first outcome counts: an error after a successful resume is not delivered
            // here.
            continuation.resumeWithException(error)
        }
    }

    /**
     * File and size changes do not affect loading, so they are ignored.
     */
    override fun onFileChanged(fileIndex: Long) {
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }
}
