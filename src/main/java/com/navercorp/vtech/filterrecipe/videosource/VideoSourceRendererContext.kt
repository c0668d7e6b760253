/*
 * Wraps an ExoPlayer that runs on its own handler thread and decodes video into a SurfaceTexture
 * whose frames the render thread reads as a GL texture. Each player access goes through
 * runBlocking on that handler's immediate dispatcher, so a caller on any thread waits until the
 * block has run on the player thread. The player itself is built by a FutureTask posted to the
 * handler at construction and fetched lazily on first use. A Player.Listener added in init reports
 * converted play states and, on the first STATE_READY after changeVideo, reports the file and
 * rebuilds the output Surface if the video size differs. The render thread calls initialize before
 * consume, and releaseInternal tears down the player, surface, texture and thread.
 */
package com.navercorp.vtech.filterrecipe.videosource

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Handler
import android.view.Surface
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.util.Size
import com.navercorp.vtech.gl.GL
import java.nio.ByteBuffer
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.FutureTask
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking

class VideoSourceRendererContext(
    context: Context,
    forceUseSwDecoder: Boolean = false,
    audioBufferListener: AudioBufferListener = AudioBufferListener { _, _, _, _ ->
        // default does nothing
    }
) : RendererContext() {
    // A random id per instance; equals and hashCode compare only this.
    internal val id = UUID.randomUUID()

    private val playerHandler: Handler = createHandlerWithThread("FilterRecipe.Video")
    // With immediate, a block started while already on the player thread runs in place instead of
    // being posted; runBlocking there would otherwise wait on a post its own blocked thread must
    // run, as when the listener reads size.
    private val playerDispatcher =
        playerHandler.asCoroutineDispatcher(playerHandler.looper.thread.name).immediate
    // Posted at once, so the player is built on the player thread while the rest of construction
    // continues.
    private val playerTask: FutureTask<ExoPlayer> = FutureTask {
        createExoPlayer(context, forceUseSwDecoder, audioBufferListener.wrap())
    }.also { playerHandler.post(it) }

    // The first access blocks until the posted task finishes; a cancelled task throws
    // CancellationException, which the withPlayerFold and withPlayerOrNull getters turn into
    // fallback values.
    internal val player: ExoPlayer by lazy { playerTask.get() }

    // VideoSource properties
    internal val surfaceTexture: SurfaceTexture = SurfaceTexture(0).also {
        it.setDefaultBufferSize(1, 1)
    }

    // Stays null until the first source reaches STATE_READY, and is replaced on each video size
    // change.
    internal var surface: Surface? = null
    // Stays -1 until initialize runs on the render thread.
    private var textureExt: Int = -1

    // player status
    internal var videoEventListener: VideoEventListener? = null
    internal var currentSource: MediaSource? = null
    // Set by a post to the player handler after prepare and cleared by the listener once it has
    // handled that source's first STATE_READY.
    internal var isVideoUriChanged = false

    val size: Size
        get() = Size(width, height)

    val durationMs: Long
        get() = withPlayerFold({ TIME_UNSET }) { it.duration }

    val currentPositionMs: Long
        get() = withPlayerFold({ 0L }) { it.currentPosition }

    // Width and height are swapped when the video is rotated by 90 or 270 degrees
    val width: Int
        get() = withPlayerOrNull { it.videoFormat }?.let { format ->
            when (format.rotationDegrees) {
                90, 270 -> format.height
                else -> format.width
            }
        } ?: -1

    val height: Int
        get() = withPlayerOrNull { it.videoFormat }?.let { format ->
            when (format.rotationDegrees) {
                90, 270 -> format.width
                else -> format.height
            }
        } ?: -1

    var repeat: Boolean
        get() = withPlayerOrNull { it.repeatMode } == Player.REPEAT_MODE_ALL
        set(value) {
            // The setter uses player directly, so a cancelled player task throws here instead of
            // falling back as the getters do.
            runBlocking(playerDispatcher) {
                player.repeatMode = if (value) {
                    Player.REPEAT_MODE_ALL
                } else {
                    Player.REPEAT_MODE_OFF
                }
            }
        }

    var volume: Float
        get() = withPlayerFold({ 0f }) { it.volume }
        set(value) {
            runBlocking(playerDispatcher) {
                player.volume = value
            }
        }

    init {
        val playerListener = object : Player.Listener {
            // cached state
            private var lastPlayWhenReady: Boolean = false
            private var lastOriginalState: Int = Player.STATE_IDLE
            private var lastConvertedState: Int = 0
            private var lastVideoSize = Size(-1, -1)

            // The listener is told only when the converted value differs from the last one sent,
            // so repeated callbacks that convert to the same state are dropped.
            private fun updateConvertedState(playWhenReady: Boolean, prevPlaybackState: Int, currPlaybackState: Int, listener: VideoEventListener?) {
                val newState = convertPlayState(playWhenReady, prevPlaybackState, currPlaybackState)
                if (lastConvertedState != newState) {
                    lastConvertedState = newState
                    listener?.onPlayerStateChanged(newState)
                }
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                val listener = videoEventListener
                val prevState = lastOriginalState
                lastPlayWhenReady = playWhenReady
                // A play-when-ready change leaves the playback state as it was, so the last known
                // state is passed as both previous and current.
                updateConvertedState(playWhenReady, prevState, prevState, listener)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                val listener = videoEventListener
                val prevState = lastOriginalState
                lastOriginalState = playbackState
                // Only the first READY after changeVideo reports the file; later READY
                // transitions, such as after buffering, only update the converted state.
                if (isVideoUriChanged && playbackState == Player.STATE_READY) {
                    val videoSize = size
                    listener?.onFileChanged(player.duration)

                    // Two clips of the same size, such as 1280x720 then 1280x720, keep the
                    // existing surface. The player is detached before the old surface is released,
                    // and the buffer is resized before the new Surface is created from it.
                    if (lastVideoSize != videoSize) {
                        lastVideoSize = videoSize
                        val (width, height) = videoSize
                        player.clearVideoSurface()
                        surface?.release()
                        surfaceTexture.setDefaultBufferSize(width, height)
                        surface = Surface(surfaceTexture)
                        player.setVideoSurface(surface)
                        listener?.onVideoSizeChanged(width, height)
                    }

                    isVideoUriChanged = false
                }
                updateConvertedState(lastPlayWhenReady, prevState, playbackState, listener)
            }

            override fun onPlayerError(error: PlaybackException) {
                val listener = videoEventListener
                listener?.onPlayerError(error)
            }
        }

        // The volume getter runs inline here through the immediate dispatcher and reads the
        // player's own volume, which is then written back to it.
        runBlocking(playerDispatcher) {
            player.volume = volume
            player.addListener(playerListener)
        }
    }

    private inline fun <R> withPlayer(crossinline block: (ExoPlayer) -> R): R =
        runBlocking(playerDispatcher) { block(player) }

    // Only CancellationException from the player task is mapped to ifElse; any other failure
    // propagates to the caller.
    private inline fun <R, R1 : R, R2 : R> withPlayerFold(ifElse: () -> R2, crossinline ifRunning: (ExoPlayer) -> R1): R =
        try {
            withPlayer(ifRunning)
        } catch (e: CancellationException) {
            ifElse()
        }

    private inline fun <R> withPlayerOrNull(crossinline block: (ExoPlayer) -> R): R? =
        try {
            withPlayer(block)
        } catch (e: CancellationException) {
            null
        }

    // Must run on the render thread with a GL context current; the SurfaceTexture is detached
    // first so it can be attached to the texture name from createTexture.
    internal fun initialize() {
        surfaceTexture.detachFromGLContext()
        textureExt = createTexture().also {
            surfaceTexture.attachToGLContext(it)
        }
    }

    fun addEventListener(listener: VideoEventListener?) {
        videoEventListener = listener
    }

    fun changeVideo(context: Context, videoUri: Uri) {
        // Throws IllegalArgumentException when PrismFileManager reports that the URI does not
        // exist, before the player is touched.
        require(PrismFileManager.exists(videoUri)) { "Content does not exist: $videoUri" }
        val mediaSource = videoUri.forExoPlayer(context).let { createMediaSource(context, it) }

        runBlocking(playerDispatcher) {
            player.setMediaSource(mediaSource)
            player.prepare()
        }

        currentSource = mediaSource
        playerHandler.post { isVideoUriChanged = true }
    }

    fun seekTo(positionMs: Long) {
        runBlocking(playerDispatcher) {
            // Clearing playWhenReady after STATE_ENDED keeps the player from starting again on its
            // own at the new position.
            if (player.playbackState == Player.STATE_ENDED) {
                player.playWhenReady = false
            }
            player.seekTo(positionMs)
        }
    }

    fun stop() {
        runBlocking(playerDispatcher) {
            player.stop()
        }
    }

    fun pause() {
        runBlocking(playerDispatcher) {
            player.playWhenReady = false
        }
    }

    fun playOrResume() {
        runBlocking(playerDispatcher) {
            // ENDED restarts from the default position; IDLE re-prepares currentSource if there is
            // one; BUFFERING and READY need no preparation. Every case then sets playWhenReady.
            when (player.playbackState) {
                Player.STATE_ENDED -> {
                    player.seekToDefaultPosition()
                }
                Player.STATE_IDLE -> {
                    // when player has not yet been prepared.
                    currentSource?.let { source ->
                        player.setMediaSource(source)
                        player.prepare()
                    }
                }
                Player.STATE_BUFFERING -> { /*Do Nothing*/ }
                Player.STATE_READY -> { /*Do Nothing*/ }
            }

            player.playWhenReady = true
        }
    }

    // Must run on the thread whose GL context holds the texture, after initialize. A new matrix
    // array is made on each call, so Results never share one.
    @RenderThread
    internal fun consume(): Result {
        val transformMatrix = FloatArray(16)
        surfaceTexture.updateTexImage()
        surfaceTexture.getTransformMatrix(transformMatrix)

        return Result(
            textureId = textureExt,
            timestampNs = surfaceTexture.timestamp,
            transformMatrix = transformMatrix
        )
    }

    override fun equals(other: Any?): Boolean = when (other) {
        is VideoSourceRendererContext -> other.id == id
        else -> false
    }

    override fun hashCode(): Int = Objects.hash(id)

    // The listener is cleared first so teardown sends no callbacks; the player is released before
    // its surface. Deleting the texture needs a current GL context, and the looper quits last
    // because the player's release runs on it.
    override fun releaseInternal() = FilterRecipeDSL {
        videoEventListener = null
        currentSource = null
        runBlocking(playerDispatcher) {
            player.release()
        }
        surface?.release()
        surfaceTexture.release()
        GL.glDeleteTextures(1, intArrayOf(textureExt), 0)
        playerHandler.looper.quitSafely()
    }

    override fun toString() =
        "VideoSourceContext(id=$id)"

    class Result(
        val textureId: Int,
        val timestampNs: Long,
        val transformMatrix: FloatArray
    )

    fun interface AudioBufferListener {
        fun onMix(buffer: ByteBuffer, length: Int, sampleRate: Int, channelCount: Int)
    }

    interface VideoEventListener {
        fun onPlayerStateChanged(playbackState: Int)

        fun onPlayerError(error: Throwable)

        /**
         * 파일이 변경되고, 비디오 기본 정보 추출이 완료되었을 때 호출됩니다.
         */
        fun onFileChanged(durationMs: Long)

        /**
         * 비디오 크기가 변경되었을 때 호출됩니다.
         */
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    companion object {
        /**
         * durationMs returns this value when the player task was cancelled.
         */
        const val TIME_UNSET = -9223372036854775807L
        const val POSITION_UNSET = -1
        const val LENGTH_UNSET = -1

        const val STATE_STOPPED = 0
        const val STATE_STARTED = 1
        const val STATE_PAUSED = 2

        @Retention(AnnotationRetention.SOURCE)
        annotation class State
    }
}
