package com.navercorp.vtech.broadcast.filter

import android.content.Context
import android.net.Uri
import com.navercorp.vtech.ktlib.toUri
import java.io.File
import java.nio.ByteBuffer
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmOverloads

data class VideoOverlayFilter @JvmOverloads constructor(
    val context: Context,
    val requestHwDecoder: Boolean = true,
    val audioBufferListener: AudioBufferListener? = null
) : OverlayFilter<VideoOverlayFilter.Control> {

    /**
     * Lets callers pass a listener without naming the decoder flag. The hardware decoder request
     * stays true, matching the default.
     */
    constructor(context: Context, audioBufferListener: AudioBufferListener?) :
        this(context, true, audioBufferListener)

    interface Control : OverlayFilter.Control {
        fun play()
        fun stop()
        fun pause()
        fun resume()

        /**
         * Change video file.
         */
        @Deprecated("대신 changeVideoUri(Context, Uri) 를 사용하라.")
        fun changeVideoFile(context: Context, videoFilePath: String) {
            // The path is turned into a Uri and passed to changeVideoUri, so implementing
            // changeVideoUri covers this call as well.
            val uri = File(videoFilePath).toUri()
            changeVideoUri(context, uri)
        }

        fun changeVideoUri(context: Context, videoUri: Uri)

        val durationMs: Long
        val currentPositionMs: Long
        var volume: Float

        fun seekTo(positionMs: Long)

        fun addEventListener(listener: VideoEventListener)
        fun removeEventListener(listener: VideoEventListener)
    }

    interface AudioBufferListener {
        fun onMix(
            buffer: ByteBuffer,
            length: Int,
            sampleRate: Int,
            channelCount: Int
        )
    }

    interface VideoEventListener {

        /**
         * Invoked when an error occurs.
         */
        fun onPlayerError(error: Throwable)

        /**
         * playbackState is expected to be STATE_STOPPED, STATE_STARTED or STATE_PAUSED.
         */
        fun onPlayerStateChanged(@State playbackState: Int)

        fun onFileChanged(durationMs: Long)

        /**
         * Called when the video size changes.
         *
         * @param width The video width in pixels.
         * @param height The video height in pixels.
         */
        fun onVideoSizeChanged(width: Int, height: Int)

    }

    companion object {
        /**
         * Value indicating that a time is unset.
         */
        const val TIME_UNSET = -9223372036854775807L

        /**
         * The playback has stopped.
         */
        const val STATE_STOPPED = 0

        /**
         * The playback has started.
         */
        const val STATE_STARTED = 1

        /**
         * The playback has paused.
         */
        const val STATE_PAUSED = 2

        /**
         * SOURCE retention drops this annotation at compile time, so nothing checks State values
         * at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class State
    }
}
