/*
 * Adapts Android's platform MediaPlayer to the PlayablePlayer interface. prepare loads a
 * PlaybackSource's render URI, attaches the inner listener and starts asynchronous preparation.
 * The listener's callbacks turn platform events into Player states and PlayerEvents sent to
 * eventListener. Until onPrepared runs, writes that need a prepared player (volume, speed,
 * surface, seek) are queued by name in pendingJobs and replayed there, before playback starts or
 * pauses according to playWhenReady. The prepared flag behind isPrepared is written only through
 * setMuted: prepare and reset pass false, and onPrepared passes true.
 */
package com.naver.prismplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.media.TimedText
import android.os.Build
import android.view.Surface
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.utils.IntSize
import java.io.IOException

private const val LOG_TAG = "OemPlayer"

@Suppress("FunctionName")
internal class AndroidMediaPlayer(
    private val context: Context,
    private val capabilities: PlayerCapabilities?
) : PlayablePlayer {

    /**
     * Before preparation this only stores the flag, and onPrepared reads it to choose between
     * start and pause. Once prepared, it acts at once, but only the start branch updates state;
     * pausing leaves state as it was.
     */
    override var playWhenReady : Boolean = false
        set(value) {
            field = value
            if (isPrepared) {
                if (playWhenReady) {
                    mediaPlayer?.start()
                    state = Player.State.PLAYING
                }
                else {
                    mediaPlayer?.pause()
                }
            }
        }


    /**
     * Every assignment, including a repeat of the same state, is forwarded as a StateEvent, so
     * listeners may see duplicates.
     */
    override var state: Player.State = Player.State.IDLE
        set(value) {
            field = value
            Logger.error(LOG_TAG, "state=$state")

            eventListener?.invoke(PlayerEvent.StateEvent(value))
        }

    private val tag = "MediaPlayer@${Build.VERSION.RELEASE}"
    private var mediaPlayer: MediaPlayer? = null
    private val listener = PlayerListener()
    /**
     * Deferred actions keyed by name; at most one entry per name survives, because
     * executeWhenPrepared drops an older entry before adding the new one.
     */
    private val pendingJobs = mutableListOf<Pair<String, (MediaPlayer) -> Unit>>()

    private var streamSource: PlaybackSource? = null
    private var params: PlaybackParams? = null
    private var playerEventListener : ((PlayerEvent2) -> Unit)? = null

    private var dataSource : MediaStream? = null
    private var surfaceRef : Surface? = null
    private var audioEffects : Set<AudioEffect>? = null
    private var prepared = false
    private var bufferedPercent = 0
    private var videoSize = IntSize(0, 0)

    override var eventListener : ((PlayerEvent) -> Unit)? = null
    override var factoryListener: ((PlayerEvent2) -> Unit)?
        get() = playerEventListener
        set(value) {
            playerEventListener = value
        }

    override var error: Throwable? = null

    /**
     * Equal values are ignored, so no job is queued or run. Otherwise the volume is applied to
     * both channels, now or after preparation.
     */
    override var volume = 1f
        set(value) {
            if (field == value) {
                return
            }
            field = value
            executeWhenPrepared("volume") {
                setVolume(value, value)
            }
        }

    override var playbackSpeed = 1f
        set(value) {
            if (field == value) {
                return
            }
            field = value
            executeWhenPrepared("playbackSpeed") {
                // Inside the lambda `this` is the MediaPlayer receiver, so the speed goes into the
                // platform player's own playback params, not the params field of this class.
                this.playbackParams = this.playbackParams.setSpeed(value)
            }
        }

    override var surface: Surface?
        get() = surfaceRef
        set(value) {
            if (surfaceRef == value) {
                return
            }
            surfaceRef = value

            // A surface set before prepare is also applied directly in prepare, so this queued job
            // covers changes made while preparation is in flight.
            executeWhenPrepared("surface") {
                setSurface(value)
            }
        }

    override var audioOutputs: Set<AudioEffect>?
        get() = audioEffects
        set(value) {
            audioEffects = value
        }

    /**
     * Falls back to a fresh default config whenever params is null, for example after reset, so
     * reading this never yields null.
     */
    override var playbackParams: PlaybackParams
        get() = params ?: PlayerConfigs.createDefaultConfig()
        set(value) {
            params = value
        }

    override val engineVersion: String
        get() = tag

    override val isPrepared: Boolean
        get() = prepared

    override val mediaItem: PlaybackSource?
        get() = streamSource

    override val selectedTrack: MediaStream?
        get() = dataSource

    override val debugInfo: Map<Int, String>
        get() = streamSource?.selectedTrackGroups ?: mapOf()

    override val sessionId: Int?
        get() = if (videoSize.height > 0) {
            videoSize.height
        } else {
            null
        }

    override val audioSessionId: Int?
        get() = if (videoSize.width > 0) {
            videoSize.width
        } else {
            null
        }

    override val isBuffering: Boolean
        get() = false

    /**
     * Adds the buffered share of the whole duration to the current position and caps the sum at
     * the duration.
     */
    override val bufferedPosition: Long
        get() = (currentPosition + bufferedDelay).coerceAtMost(duration)

    override val contentDuration: Long
        get() = duration

    override val contentPosition: Long
        get() = currentPosition

    override val currentPosition: Long
        get() = if (isPrepared) mediaPlayer?.currentPosition?.toLong() ?: 0 else 0

    override val duration: Long
        get() = if (isPrepared) mediaPlayer?.duration?.toLong() ?: 0 else 0

    val bufferedDelay: Long
        get() = if (isPrepared && bufferedPercent > 0) {
            // For example, duration 200000 ms at 25 percent buffered gives 50000 ms; before
            // preparation or with no buffering report the result is 0.
            duration * bufferedPercent / 100
        } else {
            0
        }

    /**
     * Runs the action at once only when both the prepared flag is set and a player exists.
     * Otherwise it replaces any queued job of the same name, so two seeks before preparation leave
     * only the second.
     */
    private fun executeWhenPrepared(name: String, action: MediaPlayer.() -> Unit) {
        val mediaPlayer = mediaPlayer
        if (isPrepared && mediaPlayer != null) {
            action(mediaPlayer)
        } else {
            pendingJobs.removeAll {
                it.first == name
            }
            pendingJobs.add(name to action)
        }
    }

    /**
     * Re-prepares the current source minus the denied features without a full reset, so listeners
     * and events set up by the first prepare stay in place.
     */
    private fun restartSource(command: RestartParams?) {
        val streamSource = streamSource ?: return
        val newSource = streamSource.withoutFeatures(command?.deniedFeatures)
        prepare(newSource, playbackParams, false)
        // prepare has just cleared the prepared flag, so this seek is queued and runs in
        // onPrepared; a position of 0 or less skips seeking.
        if (command != null && command.positionMs > 0) {
            seekTo(command.positionMs)
        }
    }

    /**
     * Long.MAX_VALUE means the end: a live source seeks to the player's duration, and any other
     * source falls back to 0.
     */
    private fun seekPlayer(player: MediaPlayer, position: Long) {
        val targetPosition = when {
            position != Long.MAX_VALUE -> position
            streamSource?.isLive == true -> player.duration.toLong()
            else -> 0L
        }
        player.seekTo(targetPosition, MediaPlayer.SEEK_CLOSEST)
    }

    /**
     * Only DIMENSION_REQUIRE and SOURCE_RESTART are handled; any other action name is ignored.
     */
    override fun perform(action: PlayerAction) {
        when (action.actionName) {
            "DIMENSION_REQUIRE" -> {
                streamSource?.dimension?.also {
                    sendEvent(PlayerEvent.MediaDimensionEvent(it))
                }
            }
            "SOURCE_RESTART" -> restartSource(action.userDataOrNull as? RestartParams)
        }
    }

    /**
     * Keeps the MediaPlayer instance for reuse. The callbacks are unhooked before the native
     * reset, and the next prepare reattaches them.
     */
    fun reset() {
        setMuted(false)
        pendingJobs.clear()
        listener.detach()
        mediaPlayer?.reset()
        state = Player.State.IDLE
        streamSource = null
        params = null
        error = null
    }

    /**
     * After this the player reference is null, so the next prepare builds a new MediaPlayer.
     */
    override fun release() {
        reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * With reset false only the platform player is reset, so the listener attachment, error and
     * queued jobs from before are kept.
     */
    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, reset: Boolean) {
        if (reset) {
            reset()
        }
        else {
            mediaPlayer?.reset()
        }
        // Clears the prepared flag so that writes made during preparation are queued instead of
        // hitting an unprepared player.
        setMuted(false)

        val mediaPlayer = mediaPlayer ?: MediaPlayer().also {
            mediaPlayer = it
        }
        listener.attach(mediaPlayer)
        streamSource = mediaStreamSource
        this.params = playbackParams

        // The selected track is the source's renderParams, which the StreamSelectedEvent below
        // reads.
        selectTrack(mediaStreamSource.renderParams)

        state = Player.State.PREPARING

        // A null URI reports an IllegalStateException and leaves the state at PREPARING. It also
        // guarantees renderParams is non-null below, so the `!!` on selectedTrack cannot fail.
        val uri = mediaStreamSource.renderParams?.uri
        if (uri == null) {
            eventListener?.invoke(PlayerEvent.ThrowableEvent(IllegalStateException()))
            return
        }
        Logger.error(LOG_TAG, "prepare...${uri}, reset=$reset")

        // Track and dimension events are sent only on a full reset, so a restart does not announce
        // the stream again. An audio track reports an empty dimension.
        if (reset) {
            val dimension = mediaStreamSource.dimension
            val trackEvent = PlayerEvent.StreamSelectedEvent(selectedTrack!!, LOG_TAG)
            val mediaDimension = if (selectedTrack?.isAudioTrack == true) {
                MediaDimension.EMPTY
            }
            else {
                dimension
            }
            sendEvents(
                trackEvent,
                PlayerEvent.MediaDimensionEvent(mediaDimension)
            )
        }

        // If setDataSource throws, the error is forwarded and preparation stops, with the state
        // left at PREPARING.
        try {
            mediaPlayer.setDataSource(context, uri)
        } catch (e: Exception) {
            eventListener?.invoke(PlayerEvent.ThrowableEvent(e))
            return
        }

        surface?.also {
            Logger.verbose(LOG_TAG, "prepare...setSurface")
            mediaPlayer.setSurface(it)
        }

        // Applied directly because the player is not prepared yet, and the setter queues a volume
        // job only when the value changes.
        mediaPlayer.setVolume(volume, volume)
        mediaPlayer.prepareAsync()
    }

    override fun selectTrack(track: MediaStream?) {
        dataSource = track
    }

    /**
     * Before preparation this is queued, and a later seekTo replaces an earlier one.
     */
    override fun seekTo(position: Long) {
        executeWhenPrepared("seekTo") {
            seekPlayer(this, position)
        }
    }

    override fun stop() {
        mediaPlayer?.stop()
    }

    override fun setTrackLanguage(index: Int, trackId: String?) {

    }

    /**
     * Writes the prepared flag: true marks the player as prepared. When set to true it also passes
     * debugInfo entry 2 to setTrackLanguage.
     */
    override fun setMuted(muted: Boolean) {
        if (prepared == muted) {
            return
        }
        prepared = muted
        if (muted) {
            setTrackLanguage(2, debugInfo[2])
        }
    }

    /**
     * Receives every platform callback for one attached MediaPlayer at a time and updates the
     * outer player's state and fields.
     */
    private inner class PlayerListener : MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnTimedTextListener {

        private var mediaPlayer: MediaPlayer? = null

        /**
         * Detaching first ensures an earlier player stops calling into this listener before the
         * new one is hooked up.
         */
        fun attach(mediaPlayer: MediaPlayer) {
            detach()
            this.mediaPlayer = mediaPlayer
            mediaPlayer.setOnVideoSizeChangedListener(this)
            mediaPlayer.setOnBufferingUpdateListener(this)
            mediaPlayer.setOnCompletionListener(this)
            mediaPlayer.setOnErrorListener(this)
            mediaPlayer.setOnInfoListener(this)
            mediaPlayer.setOnPreparedListener(this)
            mediaPlayer.setOnSeekCompleteListener(this)
            mediaPlayer.setOnTimedTextListener(this)
        }

        fun detach() {
            val mediaPlayer = mediaPlayer
            mediaPlayer?.setOnVideoSizeChangedListener(null)
            mediaPlayer?.setOnBufferingUpdateListener(null)
            mediaPlayer?.setOnCompletionListener(null)
            mediaPlayer?.setOnErrorListener(null)
            mediaPlayer?.setOnInfoListener(null)
            mediaPlayer?.setOnPreparedListener(null)
            mediaPlayer?.setOnSeekCompleteListener(null)
            mediaPlayer?.setOnTimedTextListener(null)
            this.mediaPlayer = null
        }

        /**
         * Only stores the percentage, which bufferedDelay converts to milliseconds.
         */
        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
            bufferedPercent = percent
        }

        /**
         * Clearing playWhenReady pauses the still-prepared player before the state becomes
         * FINISHED.
         */
        override fun onCompletion(mp: MediaPlayer?) {
            Logger.error(LOG_TAG, "onCompletion")
            playWhenReady = false
            state = Player.State.FINISHED
        }

        /**
         * Maps the platform error codes to exceptions: MEDIA_ERROR_UNSUPPORTED becomes
         * UnsupportedOperationException, and unknown codes are kept in the message as what=N.
         */
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            val err = when (what) {
                MediaPlayer.MEDIA_ERROR_IO -> IOException()
                MediaPlayer.MEDIA_ERROR_MALFORMED -> IOException("MALFORMED")
                MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> {
                    IOException("NOT_VALID_FOR_PROGRESSIVE_PLAYBACK")
                }
                MediaPlayer.MEDIA_ERROR_SERVER_DIED -> IOException("SERVER_DIED")
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> IOException("TIMED_OUT")
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> UnsupportedOperationException()
                else -> IOException("what=$what")
            }
            Logger.error(LOG_TAG, "onError: $what, extra=$extra, e=$err")
            error = err
            eventListener?.invoke(PlayerEvent.ThrowableEvent(err))
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true
        }

        override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Logger.error(LOG_TAG, "onInfo: $what, extra=$extra")

            when(what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    eventListener?.invoke(PlayerEvent.EmptyEvent())
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_START -> state = Player.State.BUFFERING
                // Buffering end restores PLAYING or PAUSED from playWhenReady, not from the state
                // before buffering.
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> state = if (playWhenReady) {
                    Player.State.PLAYING
                }
                else {
                    Player.State.PAUSED
                }

                MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> factoryListener?.invoke(PlayerEvent2.Index2(0))
            }
            return  true
        }

        override fun onPrepared(mp: MediaPlayer?) {
            val mediaPlayer = mp ?: return
            Logger.error(LOG_TAG, "onPrepared")
            // The prepared flag is set before the queued jobs run, so property writes made from
            // here on act at once instead of queueing.
            setMuted(true)

            // Jobs run in the order they were queued and before start or pause, so surface,
            // volume, speed and seek are in place when playback begins.
            pendingJobs.forEach {
                Logger.verbose(LOG_TAG, "executePendingJob: ${it.first}")
                it.second(mediaPlayer)
            }
            pendingJobs.clear()
            if (playWhenReady) {
                state = Player.State.PLAYING
                mediaPlayer.start()
            }
            else {
                state = Player.State.PAUSED
                mediaPlayer.pause()
            }

            eventListener?.invoke(PlayerEvent.EmptyEvent())
        }

        /**
         * Reports the position after the seek, read through currentPosition.
         */
        override fun onSeekComplete(mp: MediaPlayer?) {
            Logger.verbose(LOG_TAG, "onSeekComplete")
            eventListener?.invoke(PlayerEvent.PositionEvent(currentPosition))
        }

        override fun onTimedText(mp: MediaPlayer?, text: TimedText?) {
            Logger.verbose(LOG_TAG, "onTimedText: ${text?.text}")
        }

        /**
         * Stores the size in the shared videoSize object and emits a VideoInfoEvent with fixed
         * values 0 and 1f for its last two arguments.
         */
        override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
            Logger.error(LOG_TAG, "onVideoSizeChanged: ${width}x${height}")
            videoSize.width = width
            videoSize.height = height
            eventListener?.invoke(PlayerEvent.VideoInfoEvent(width, height, 0, 1f))

        }
    }
}
