/*
 * Video overlay control that forwards playback, seeking, volume, video changes and event listeners
 * to the renderer context held by the shared VideoSourceOverlayFilter state. Position and duration
 * are read from that context on each access.
 */
package com.navercorp.vtech.livesdk.core

import android.content.Context
import android.net.Uri
import com.navercorp.vtech.broadcast.filter.VideoOverlayFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class VideoOverlayFilterControl(
    captureMgr: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    private val state: VideoSourceOverlayFilter
) : OverlayFilterControl<VideoSourceOverlayFilter>(captureMgr, zOrderHelper, state), VideoOverlayFilter.Control {

    override fun addEventListener(listener: VideoOverlayFilter.VideoEventListener) {
        // Each call wraps the listener in a new VideoEventForwarder before registering it with the
        // renderer context.
        state.rendererContext.addEventListener(VideoEventForwarder(listener))
    }

    @Deprecated("대신 changeVideoUri(Context, Uri) 를 사용하라.")
    override fun changeVideoFile(
        context: Context,
        path: String,
    ) {
        // Delegates to the superclass implementation instead of the renderer context;
        // changeVideoUri is the method that calls rendererContext.changeVideo.
        super.changeVideoFile(context, path)
    }

    override fun changeVideoUri(context: Context, videoUri: Uri) {
        state.rendererContext.changeVideo(context, videoUri)
    }

    override val currentPositionMs: Long get() = state.rendererContext.currentPositionMs

    override val durationMs: Long get() = state.rendererContext.durationMs

    override var volume: Float
        get() = state.rendererContext.volume
        set(volume) {
            state.rendererContext.volume = volume
        }
    override fun pause() {
        state.rendererContext.pause()
    }

    override fun play() {
        state.rendererContext.playOrResume()
    }

    override fun removeEventListener(listener: VideoOverlayFilter.VideoEventListener) {
        state.rendererContext.addEventListener(null)
    }

    override fun resume() {
        // Same call as play, so both resuming and starting go through playOrResume.
        state.rendererContext.playOrResume()
    }

    override fun seekTo(positionMs: Long) {
        state.rendererContext.seekTo(positionMs)
    }

    override fun stop() {
        state.rendererContext.stop()
    }
}
