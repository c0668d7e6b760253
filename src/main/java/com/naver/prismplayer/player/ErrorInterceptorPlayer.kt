/*
 * Wraps another Player, forwards most calls to it, and intercepts the errors and state changes it
 * reports through its event listener. Each error is offered to the interceptors in list order, and
 * the first usable action either schedules a delayed source restart (recovery) or consumes the
 * error; otherwise the error is forwarded unchanged. While recovering (retryCount > 0), position
 * and duration stay frozen at their pre-error values, inner state changes are hidden until PLAYING
 * or PAUSED, and seeks and track-language changes are queued to run afterwards. Audio sink
 * failures from the factory listener trigger restarts with audio offload disabled, some of them
 * only after buffering has lasted past a threshold.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import androidx.media3.exoplayer.audio.AudioSink
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.addDisposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * With a null interceptor list every ThrowableEvent reaches handleErrorEvent's fallthrough and is
 * forwarded at once, with the counters reset.
 */
class ErrorInterceptorPlayer (
    private val player: Player,
    private val interceptors: List<ErrorInterceptor>? = null
) : Player {
    companion object {
        private const val TAG = "ErrorFallbackPlayer"
        /**
         * Only these inner states end a recovery in handleStateChange; any other state seen while
         * recovering is swallowed.
         */
        private val playingStates = setOf(Player.State.PLAYING, Player.State.PAUSED)
    }

    /**
     * retryCount is captured before handleErrorEvent increments it, so the first attempt records
     * 0, the value later sent back in the recovered event.
     */
    private class RecoveryInfo(
        val error:Throwable,
        val retryCount: Int,
        val interceptor: ErrorInterceptor,
        val elapsedTime:Long = Clocks.elapsedMillis()
    )

    /**
     * Wraps every player built by the given factory with the same interceptor list; createWith
     * ignores its source and simply delegates to create.
     */
    class InterceptingPlayerFactory(
        private val playerFactory: Player.PlayerFactory,
        private val interceptors: List<ErrorInterceptor>? = null
    ) : Player.PlayerFactory {
        override fun createWith(mediaStreamSource: PlaybackSource?): Player = create()

        override fun create(): Player {
            return ErrorInterceptorPlayer(playerFactory.create(), interceptors)
        }
    }

    /**
     * A one-shot callback for handleLongBuffering, fired once the current buffering stretch has
     * lasted at least bufferingThresholdMs.
     */
    private data class InfiniteBufferingHandler(
        val bufferingThresholdMs: Long,
        val key: String? = null,
        val run: () -> Unit
    )

    /**
     * Recovery bookkeeping: retryCount > 0 means recovering, and recoveryStartTime of 0 means no
     * error sequence has started yet.
     */
    private var recovery: RecoveryInfo? = null
    private var recoveryStartTime: Long = 0
    private var retryCount = 0

    /**
     * Captured only on the first retry, so later failed retries keep reporting the position and
     * duration from before the first error.
     */
    private var positionBeforeError: Long = 0
    private var durationBeforeError: Long = 0

    private var bufferingStartTime: Long = 0

    /**
     * Holds at most one job per name, because runAfterRecovery drops earlier entries with the same
     * name; jobs run in insertion order when recovery ends.
     */
    private val pendingJobs = LinkedList<Pair<String, () -> Unit>>()
    /**
     * Holds the delayed retry; it is cleared on a new error, on recovery, on stop and on release
     * so a stale retry cannot fire.
     */
    private val recoveryJobs = CompositeDisposable()
    private val bufferingJobs = CompositeDisposable()
    private val infiniteBufferingHandlers = ArrayList<InfiniteBufferingHandler>()

    /**
     * Starts from the inner player's state at construction; the setter emits a StateEvent only on
     * an actual change.
     */
    override var state: Player.State = player.state
        set(value) {
            if (field == value) return
            field = value
            eventListener?.invoke(PlayerEvent.StateEvent(value))
        }

    init {
        // Errors and state changes go through this wrapper's handling, and every other event is
        // forwarded unchanged to whatever eventListener is set at that moment.
        player.eventListener = { event ->
            when (event) {
                is PlayerEvent.ThrowableEvent -> handleErrorEvent(event)
                is PlayerEvent.StateEvent -> handleStateChange(event.state)
                else -> eventListener?.invoke(event)
            }
        }

        // Failures are inspected for audio sink causes, then every factory event is forwarded
        // regardless.
        player.factoryListener = { event ->
            if (event is PlayerEvent2.Failure) {
                handleAudioSinkError(event)
            }
            factoryListener?.invoke(event)
        }
    }

    /**
     * Runs at most one handler per tick: the first one, in insertion order, whose threshold has
     * been reached, which is removed so it never runs again. With a 3000 ms handler and the
     * one-second timer, it fires on the tick where elapsed first reaches 3000.
     */
    private fun handleLongBuffering(elapsedMs: Long) {
        val bufferingResult = infiniteBufferingHandlers.firstOrNull { it.bufferingThresholdMs <= elapsedMs }
            ?: return
        infiniteBufferingHandlers.remove(bufferingResult)
        Logger.info(TAG, "handleLongBuffering: ${elapsedMs / 1000.0}, `${bufferingResult.key}`")
        bufferingResult.run.invoke()
    }

    // AudioSink.InitializationException이 잡히면 audioOffload 끈 Player 생성
    private fun handleAudioSinkError(it: PlayerEvent2.Failure) {
        // These restarts call restoreWithFeatures directly, bypassing the interceptors and leaving
        // retryCount untouched, so the wrapper does not enter recovery mode for them.
        when (val error = it.cause) {
            is AudioSink.InitializationException -> {
                // Recoverable initialization failures restart right away at the current position
                // with AUDIO_OFFLOAD set to false.
                if (error.isRecoverable) {
                    restoreWithFeatures(
                        ErrorInterceptor.createRetry(
                            extras = mapOf(
                                "AUDIO_OFFLOAD" to false,
                                "EI_EXTRA_REASON" to "AUDIO_SINK_INIT"
                            )
                        )
                    )
                }
            }

            is AudioSink.ConfigurationException -> {
                // Configuration failures are only logged, with no restart.
                Logger.warn(
                    TAG,
                    "[AudioSink.ConfigurationException] ${
                        error.message ?: "by UnhandledAudioFormatException"
                    }"
                )
            }

            is AudioSink.WriteException -> {
                if (error.isRecoverable) {
                    restoreWithFeatures(
                        ErrorInterceptor.createRetry(
                            extras = mapOf(
                                "AUDIO_OFFLOAD" to false,
                                "EI_EXTRA_REASON" to "AUDIO_SINK_WRITE"
                            )
                        )
                    )
                }
            }

            is AudioSink.UnexpectedDiscontinuityException -> {
                // Discontinuities are deferred until buffering lasts 3000 ms; the fixed key means
                // repeated discontinuities register only one pending handler.
                addInfiniteBufferingHandler(
                    3000,
                    "UnexpectedDiscontinuityException"
                ) {
                    restoreWithFeatures(
                        ErrorInterceptor.createRetry(
                            extras = mapOf(
                                "AUDIO_OFFLOAD" to false,
                                "EI_EXTRA_REASON" to "AUDIO_SINK_UNEXPECTED_DISCONTINUITY"
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * True from the first accepted recover action until a PLAYING or PAUSED state arrives, or
     * until a consumed or unhandled error resets the counter.
     */
    private fun isRecovering(): Boolean = retryCount > 0

    /**
     * Runs on the scheduler once the action's delay has elapsed; the surface event is sent after
     * the restart request in either branch.
     */
    private fun ErrorInterceptor.ErrorAction.performAction() {
        // 1: restore at the current position, otherwise restart the source
        if (resultType == 1) {
            restoreWithFeatures(this)
        } else {
            restartSource(this)
        }

        if (isSurfaceInvalidated) {
            eventListener?.invoke(PlayerEvent.SurfaceInvalidatedEvent())
        }
    }

    /**
     * Unlike restoreWithFeatures, no position is passed, only the denied features, extras and
     * hint.
     */
    private fun restartSource(action: ErrorInterceptor.ErrorAction) {
        player.sendPrivateEvent(
            "SOURCE_RESTART", RestartParams(
                action.deniedFeatureSet, extras = action.extraMap, hint = TAG
            )
        )
    }

    /**
     * Reads this wrapper's currentPosition, which during recovery is positionBeforeError or a
     * position seeked to meanwhile, so the restart resumes from there and not from the failed
     * inner player.
     */
    private fun restoreWithFeatures(action: ErrorInterceptor.ErrorAction) {
        val now = currentPosition
        Logger.info(
            TAG,
            "restore: @$now, deniedFeatures=${action.deniedFeatureSet}"
        )
        player.sendPrivateEvent(
            "SOURCE_RESTART", RestartParams(
                action.deniedFeatureSet, now, action.extraMap, TAG
            )
        )
    }

    /**
     * Deduplicates only by non-null key; handlers registered without a key are always added.
     */
    private fun addInfiniteBufferingHandler(
        thresholdMs: Long,
        key: String? = null,
        run: () -> Unit
    ) {
        if (key != null && infiniteBufferingHandlers.any { it.key == key }) {
            return
        }
        Logger.verbose(TAG, "InfiniteBufferingHandler: `$key`")
        infiniteBufferingHandlers.add(InfiniteBufferingHandler(thresholdMs, key ?: "", run))
    }

    private fun cancelPendingJob(jobName: String) {
        pendingJobs.removeAll { it.first == jobName }
    }

    /**
     * During recovery the job replaces any queued job of the same name, so only the latest request
     * survives: seekTo(10000) then seekTo(20000) runs just the 20000 seek.
     */
    private fun runAfterRecovery(jobName: String, job: () -> Unit) {
        if (!isRecovering()) {
            job.invoke()
        } else {
            Logger.error(TAG, "`$jobName` will be executed after recovery.")
            cancelPendingJob(jobName)
            pendingJobs.add(jobName to job)
        }
    }

    /**
     * Passes the error to the interceptors and handles the first action that recovers or consumes it
     */
    private fun handleErrorEvent(event: PlayerEvent.ThrowableEvent) {
        // Drops a retry still waiting from an earlier error, so only the newest error's action can
        // run.
        recoveryJobs.clear()
        if (interceptors != null) {
            val currentTime = Clocks.elapsedMillis()
            // The window starts at the first error of a sequence: errors at 5000 and then 8000 ms
            // give the interceptors an elapsedTime of 0 and then 3000.
            if (recoveryStartTime == 0L) {
                recoveryStartTime = currentTime
            }
            val elapsedTime = currentTime - recoveryStartTime

            // Interceptors are consulted in list order; a null action, or one whose resultType is
            // not 1, 2 or 3, moves on to the next interceptor.
            for (currentInterceptor in interceptors) {
                val action = currentInterceptor.resolve(
                    event.throwable,
                    retryCount,
                    elapsedTime,
                    this
                )

                if (action != null) {
                    // 1, 2: recover, 3: consume the error
                    when (action.resultType) {
                        1, 2 -> {
                            // IDLE state 상태를 그대로 유지
                            if (player.state != Player.State.IDLE) {
                                // Set through the setter, so listeners get a BUFFERING StateEvent
                                // only if the state differed.
                                state = Player.State.BUFFERING
                            }

                            recovery = RecoveryInfo(event.throwable, retryCount, currentInterceptor)
                            if (retryCount == 0) {
                                positionBeforeError = player.currentPosition
                                durationBeforeError = player.duration
                            }
                            // The increment comes after RecoveryInfo is built, so the next error's
                            // resolve call sees the higher count, while the event below reports
                            // the count before this attempt.
                            retryCount++
                            Logger.info(
                                TAG,
                                """
                            error recovering....
                            ..delay=${action.delay}
                            ..error=${event.throwable}
                            ..retryCount=$retryCount
                            ..elapsedTime=$elapsedTime
                            ..interceptor=${currentInterceptor.javaClass.simpleName}
                        """.trimIndent()
                            )

                            // Notify InterceptedErrorEvent - recovering
                            eventListener?.invoke(
                                PlayerEvent.InterceptedErrorEvent(
                                    error = event.throwable,
                                    retryCount = retryCount - 1,
                                    delayMs = elapsedTime,
                                    interceptor = currentInterceptor
                                )
                            )
                            // Added to recoveryJobs so that the clear calls in handleErrorEvent,
                            // handleStateChange, stop and release can cancel it before it fires.
                            recoveryJobs.addDisposable(
                                Schedulers.runDelayedMillis(action.delay) {
                                    action.performAction()
                                }
                            )
                            return
                        }

                        3 -> {
                            Logger.info(
                                TAG,
                                """
                            error consumed....
                            ..delay=${action.delay}
                            ..error=${event.throwable}
                            ..retryCount=$retryCount
                            ..elapsedTime=$elapsedTime
                            ..interceptor=${currentInterceptor.javaClass.simpleName}
                        """.trimIndent()
                            )

                            // Notify InterceptedErrorEvent
                            eventListener?.invoke(
                                PlayerEvent.InterceptedErrorEvent(
                                    error = event.throwable,
                                    retryCount = retryCount - 1,
                                    delayMs = elapsedTime,
                                    interceptor = currentInterceptor
                                )
                            )
                            // A consumed error is not forwarded, and resetting the counter ends
                            // recovery mode, so position and duration come from the inner player
                            // again.
                            retryCount = 0
                            recoveryStartTime = 0L
                            return
                        }
                    }
                }
            }
        }

        // Notify error event if it is not consumed.
        retryCount = 0
        // Reached with no interceptors or when none produced a usable action; the counters are
        // reset before the original ThrowableEvent is forwarded.
        recoveryStartTime = 0
        eventListener?.invoke(event)
    }

    private fun handleStateChange(newState: Player.State) {
        // Each BUFFERING state starts a one-second timer on the looper scheduler that measures
        // from this moment, and any other state cancels it. This runs before the recovery check,
        // so it also applies while recovering.
        if (newState == Player.State.BUFFERING) {
            bufferingStartTime = Clocks.elapsedMillis()
            bufferingJobs.addDisposable(
                Observable.interval(1000, 1000, TimeUnit.MILLISECONDS, Schedulers.getLooperScheduler())
                    .subscribe {
                        handleLongBuffering(Clocks.elapsedMillis() - bufferingStartTime)
                    }
            )
        } else {
            bufferingJobs.clear()
        }

        // Outside recovery the inner state is mirrored directly.
        if (!isRecovering()) {
            state = newState
            return
        }

        Logger.error(TAG, "recovering... internal player state changed: $newState")
        // Intermediate states such as BUFFERING or IDLE are hidden, so the wrapper keeps the state
        // set when the error was accepted.
        if (newState !in playingStates) return

        // Notify InterceptedErrorEvent
        val recovered = recovery?.let {
            val elapsedTime = Clocks.elapsedMillis() - recoveryStartTime
            Logger.info(TAG, "Error recovered: retried=${retryCount}, elapsedTime=$elapsedTime")
            PlayerEvent.InterceptedErrorEvent(
                error = it.error,
                retryCount = it.retryCount,
                interceptor = it.interceptor,
                delayMs = elapsedTime,
                retry = true
            )
        }

        // Reset before notifying and setting the state, so listeners already see isRecovering
        // false and the inner player's real position.
        retryCount = 0
        recoveryStartTime = 0L
        recovery = null
        recoveryJobs.clear()

        if (recovered != null) {
            eventListener?.invoke(recovered)
        }

        state = newState

        // Queued seeks and track changes run only after the state is published, and the queue is
        // emptied afterwards.
        pendingJobs.forEach { (name, it) ->
            Logger.error(TAG, "execute pending job: `$name`")
            it.invoke()
        }
        pendingJobs.clear()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Player implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override val bufferedPosition: Long
        get() = player.bufferedPosition

    override val contentDuration: Long
        get() = player.contentDuration

    override val contentPosition: Long
        get() = player.contentPosition

    /**
     * Frozen during recovery so a restarting inner player, whose position may be reset, does not
     * make the reported position jump.
     */
    override val currentPosition: Long
        get() = if (isRecovering()) {
            positionBeforeError
        } else {
            player.currentPosition
        }

    override val duration: Long
        get() = if (isRecovering()) {
            durationBeforeError
        } else {
            player.duration
        }

    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            player.playWhenReady = value
        }

    override var surface: Surface?
        get() = player.surface
        set(value) {
            player.surface = value
        }

    override val timeShift: Long
        get() = player.timeShift

    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }

    override var playbackSpeed: Float
        get() = player.playbackSpeed
        set(value) {
            player.playbackSpeed = value
        }

    override var error: Throwable?
        get() = player.error
        set(value) {
            player.error = value
        }

    override var playbackParams: PlaybackParams
        get() = player.playbackParams
        set(value) {
            player.playbackParams = value
        }

    override fun seekTo(position: Long) {
        // A seek during recovery updates the frozen position and announces it at once. Since
        // positionBeforeError is written first, currentPosition already returns the new value:
        // seekTo(30000) emits a TimeRangeEvent of (30000, 30000).
        if (this.isRecovering() && positionBeforeError != position) {
            this.positionBeforeError = position
            eventListener?.invoke(
                PlayerEvent.TimeRangeEvent(
                    position,
                    currentPosition
                )
            )
            eventListener?.invoke(PlayerEvent.PositionEvent(position))
        }
        runAfterRecovery("seek") {
            player.seekTo(position)
        }
    }

    override fun setTrackLanguage(trackType: Int, language: String?) {
        // The key includes the track type, so changes for different track types are queued
        // separately and only the latest per type is kept.
        runAfterRecovery("selectTrack.$trackType") {
            player.setTrackLanguage(trackType, language)
        }
    }

    override val isPrepared: Boolean
        get() = player.isPrepared

    override val isBuffering: Boolean
        get() = player.isBuffering

    override val mediaItem: PlaybackSource?
        get() = player.mediaItem

    override val selectedTrack: MediaStream?
        get() = player.selectedTrack

    override val sessionId: Int?
        get() = player.sessionId

    override val audioSessionId: Int?
        get() = player.audioSessionId

    override val livePosition: Long
        get() = player.livePosition

    override val debugInfo: Map<Int, String>
        get() = player.debugInfo

    override var audioOutputs: Set<AudioEffect>?
        get() = player.audioOutputs
        set(value) {
            player.audioOutputs = value
        }

    override fun perform(action: PlayerAction) {
        player.perform(action)
    }

    /**
     * Receives everything forwarded or synthesized by this wrapper, including
     * InterceptedErrorEvent and SurfaceInvalidatedEvent.
     */
    override var eventListener: ((PlayerEvent) -> Unit)? = null

    override var factoryListener: ((PlayerEvent2) -> Unit)? = null

    override fun selectTrack(stream: MediaStream?) {
        player.selectTrack(stream)
    }

    override fun setMuted(muted: Boolean) {
        player.setMuted(muted)
    }

    override fun getExtra(key: String): Any? {
        return player.getExtra(key)
    }

    override fun setPlayerFactory(factory: Player.PlayerFactory?) {
        player.setPlayerFactory(factory)
    }

    override fun setTrackEnabled(trackType: Int, enabled: Boolean) {
        player.setTrackEnabled(trackType, enabled)
    }

    override fun hasTrackType(trackType: Int): Boolean {
        return player.hasTrackType(trackType)
    }

    override fun prepare(
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        autoPlay: Boolean
    ) {
        player.prepare(mediaStreamSource, playbackParams, autoPlay)
    }

    /**
     * Detaches from the inner player's events before releasing it, so late events are not handled;
     * stop keeps the listener attached.
     */
    override fun release() {
        recoveryJobs.clear()
        bufferingJobs.clear()
        player.eventListener = null
        player.release()
    }

    override fun stop() {
        recoveryJobs.clear()
        bufferingJobs.clear()
        player.stop()
    }
}
