/*
 * Wraps another Player so playback covers only a window of its source, from startMs up to endMs,
 * or up to the source's end when endMs is Long.MIN_VALUE. Factory checks a Clip's bounds and
 * builds the wrapper around a player from its fallback factory. prepare installs listeners on the
 * inner player. The first StreamSelectedEvent seen while not buffering marks the timeline ready,
 * seeks to startMs, applies any earlier seek and arms a PositionTrigger that ends playback at the
 * clip length. Position and duration getters shift inner values by startMs, and stop, release and
 * prepare all pass through reset, which disarms the trigger and detaches the listeners.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.Clip
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioEffect
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// An endMs of Long.MIN_VALUE plays up to the end of the source.
class ClippingPlayer private constructor(private val innerPlayer: Player, private val startMs: Long = 0L, private val endMs: Long = Long.MIN_VALUE) : Player {

    /**
     * Sends a StateEvent to eventListener only when the value actually changes, so repeated inner
     * PLAYING events produce a single outward event.
     */
    override var state: Player.State by object : ObservableProperty<Player.State>(Player.State.IDLE) {
        override fun afterChange(property: KProperty<*>, oldValue: Player.State, newValue: Player.State) {
            if (oldValue != newValue) {
                eventListener?.invoke(PlayerEvent.StateEvent(newValue))
            }
        }
    }

    override var eventListener: ((PlayerEvent) -> Unit)? = null
    override var factoryListener: ((PlayerEvent2) -> Unit)? = null

    /**
     * Goes true once the clip begins playing. Each false-to-true switch reports Range2 with
     * startMs and the inner duration to factoryListener. reset sets it back to false, so the next
     * play reports the range again.
     */
    private var playingClipping: Boolean by object : ObservableProperty<Boolean>(false) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            if (oldValue != newValue && newValue) {
                val startMs = this@ClippingPlayer.startMs
                factoryListener?.invoke(PlayerEvent2.Range2(startMs, innerPlayer.duration))
            }
        }
    }

    /**
     * Set by the first non-buffering StreamSelectedEvent and cleared by reset. Until it is set,
     * seeks are deferred and positions are not shifted.
     */
    private var timelineReady = false
    // Values not above zero mean no pending seek.
    private var pendingSeekMs = -9223372036854775807L
    /**
     * Present only when a finite, positive clip length is known. It is replaced on each qualifying
     * StreamSelectedEvent and dropped in reset.
     */
    private var positionTrigger: PositionTrigger? = null

    init {
        Logger.error(TAG, "init: $this")
    }

    private fun initListeners() {
        // Every inner event goes through this mapping and then, whichever branch ran, to
        // positionTrigger, which starts or stops polling from state events.
        innerPlayer.eventListener = {
            when (it) {
                is PlayerEvent.StreamSelectedEvent -> {
                    eventListener?.invoke(it)
                    if (!innerPlayer.isBuffering) {
                        timelineReady = true
                        if (startMs > 0L) {
                            // Raw source seek to the clip start, with no offset. A pending seek
                            // follows and wins: with startMs 5000 and pendingSeekMs 3000, the
                            // inner player goes to 5000 and then to 8000.
                            seekInternal(startMs, false)
                        }
                        if (pendingSeekMs > 0L) {
                            seekInternal(pendingSeekMs, true)
                            // Cleared so a later StreamSelectedEvent does not repeat the seek.
                            pendingSeekMs = -9223372036854775807L
                        }
                        // Clip length in the outward timeline, so startMs 5000 and endMs 20000
                        // give 15000. With an open end the next check fails and this value goes
                        // unused.
                        val resolvedDuration = endMs - startMs
                        if (endMs != Long.MIN_VALUE && resolvedDuration > 0L) {
                            Logger.error(
                                    TAG,
                                    "TimelineChanged resolvedDuration = $resolvedDuration")
                            // The trigger compares this wrapper's own currentPosition, already
                            // shifted by startMs, with the clip length. When it is reached, the
                            // wrapper stops, which also resets and detaches it, and then reports
                            // FINISHED.
                            positionTrigger = PositionTrigger(this, resolvedDuration) {
                                stop()
                                state = Player.State.FINISHED
                            }
                        }
                    }
                }
                is PlayerEvent.StateEvent -> {
                    // Only a PLAYING state after the timeline is ready is checked against the
                    // source length. Earlier or other states pass straight through.
                    if (it.state == Player.State.PLAYING && timelineReady) {
                        if (startMs < innerPlayer.duration) {
                            playingClipping = true
                            state = it.state
                        } else {
                            // A start at or past the source duration cannot play. Playback stops,
                            // the error goes out as a ThrowableEvent and the state drops to IDLE.
                            stop()
                            error =
                                PlayerErrorCode.Player.Clip.START_EXCEEDS_END.toException(
                                    "startMs >= player.duration")
                            state = Player.State.IDLE
                        }
                    } else {
                        state = it.state
                    }
                }
                is PlayerEvent.PositionEvent -> {
                    eventListener?.invoke(PlayerEvent.PositionEvent(currentPosition))
                }
                is PlayerEvent.ThrowableEvent -> {
                    // Goes through the error setter, which re-emits it as a ThrowableEvent.
                    error = it.throwable
                }
                else -> {
                    eventListener?.invoke(it)
                }
            }
            positionTrigger?.onEvent(it)
        }
        innerPlayer.factoryListener = {
            factoryListener?.invoke(it)
        }
    }

    private fun clearListeners() {
        innerPlayer.eventListener = null
        innerPlayer.factoryListener = null
    }

    override var playbackParams: PlaybackParams
        get() = innerPlayer.playbackParams
        set(value) {
            innerPlayer.playbackParams = value
        }
    override val mediaItem: PlaybackSource?
        get() = innerPlayer.mediaItem
    override val debugInfo: Map<Int, String>
        get() = innerPlayer.debugInfo
    override val isPrepared: Boolean
        get() = innerPlayer.isPrepared

    override fun setMuted(muted: Boolean) {
        innerPlayer.setMuted(muted)
    }

    override val bufferedPosition: Long
        get() = innerPlayer.bufferedPosition

    /**
     * Clip length: endMs 20000 with startMs 5000 gives 15000. With an open end, startMs 5000 and
     * an inner 60000 give 55000. Both are floored at 0. Other cases use the inner value unchanged.
     */
    override val contentDuration: Long
        get() = if (endMs != Long.MIN_VALUE && endMs > 0L) {
            (endMs - startMs).coerceAtLeast(0L)
        } else if (endMs == Long.MIN_VALUE && startMs > 0L) {
            (innerPlayer.contentDuration - startMs).coerceAtLeast(0L)
        } else {
            innerPlayer.contentDuration
        }

    /**
     * Shifted only once the timeline is ready and the inner player is prepared. An inner 7000 with
     * startMs 5000 reads 2000, and an inner 3000 reads 0 instead of a negative value.
     */
    override val contentPosition: Long
        get() = if (startMs > 0L && timelineReady && isPrepared) {
            (innerPlayer.contentPosition - startMs).coerceAtLeast(0L)
        } else {
            innerPlayer.contentPosition
        }

    /**
     * While the inner player reports buffering, its raw position is passed through unshifted.
     * duration below follows the same rule.
     */
    override val currentPosition: Long
        get() = if (innerPlayer.isBuffering) {
            innerPlayer.currentPosition
        } else {
            contentPosition
        }

    override val duration: Long
        get() = if (innerPlayer.isBuffering) {
            innerPlayer.duration
        } else {
            contentDuration
        }
    override var playWhenReady: Boolean
        get() = innerPlayer.playWhenReady
        set(value) {
            innerPlayer.playWhenReady = value
        }
    override var surface: Surface?
        get() = innerPlayer.surface
        set(value) {
            innerPlayer.surface = value
        }
    /**
     * Reads always return null. A non-null assignment only notifies eventListener with a
     * ThrowableEvent, and null is ignored.
     */
    override var error: Throwable?
        get() = null
        set(e) {
        e?.also {
            eventListener?.invoke(PlayerEvent.ThrowableEvent(it))
        }
    }
    override val timeShift: Long
        get() = innerPlayer.timeShift
    override var volume: Float
        get() = innerPlayer.volume
        set(value) {
            innerPlayer.volume = value
        }

    override fun getExtra(key: String) = innerPlayer.getExtra(key)

    override var playbackSpeed: Float
        get() = innerPlayer.playbackSpeed
        set(value) {
            innerPlayer.playbackSpeed = value
        }

    override fun setTrackLanguage(trackType: Int, language: String?) {
        innerPlayer.setTrackLanguage(trackType, language)
    }

    override val isBuffering: Boolean get() = innerPlayer.isBuffering

    override fun setPlayerFactory(factory: Player.PlayerFactory?) {
        innerPlayer.setPlayerFactory(factory)
    }

    override fun setTrackEnabled(trackType: Int, enable: Boolean) {
        innerPlayer.setTrackEnabled(trackType, enable)
    }

    override fun selectTrack(track: MediaStream?) {
        innerPlayer.selectTrack(track)
    }

    override val selectedTrack: MediaStream? get() = innerPlayer.selectedTrack

    override fun hasTrackType(trackType: Int) = innerPlayer.hasTrackType(trackType)

    /**
     * reset runs first, so the trigger and listeners from an earlier source are gone before new
     * listeners are installed and the inner player prepares.
     */
    override fun prepare(
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        autoPlay: Boolean
    ) {
        reset()
        initListeners()
        innerPlayer.prepare(mediaStreamSource, playbackParams, autoPlay)
    }

    override fun perform(action: PlayerAction) {
        innerPlayer.perform(action)
    }

    override val sessionId: Int? get() = innerPlayer.sessionId

    override val audioSessionId: Int? get() = innerPlayer.audioSessionId

    override var audioOutputs: Set<AudioEffect>?
        get() = innerPlayer.audioOutputs
        set(effects) {
        innerPlayer.audioOutputs = effects
    }

    /**
     * Listeners are detached before the inner player is released, so events it raises from then on
     * do not reach this wrapper.
     */
    override fun release() {
        reset()
        innerPlayer.release()
    }

    /**
     * Positions here are clip-relative. Before the timeline is ready the request is only stored,
     * and a later request overwrites it. A value of 0 or less is dropped when the timeline becomes
     * ready, since startMs is sought anyway.
     */
    override fun seekTo(positionMs: Long) {
        if (!timelineReady) {
            pendingSeekMs = positionMs
            return
        }
        seekInternal(positionMs, true)
    }

    override fun stop() {
        innerPlayer.stop()
        reset()
    }

    override val livePosition: Long
        get() = innerPlayer.livePosition

    /**
     * Returns the wrapper to its pre-timeline state. Seeks are deferred again, position shifting
     * stops, the range report re-arms and trigger polling is disposed. A stored pendingSeekMs
     * survives and applies on the next ready timeline.
     */
    private fun reset() {
        timelineReady = false
        playingClipping = false
        positionTrigger?.reset()
        positionTrigger = null
        clearListeners()
    }

    /**
     * With shouldOffset false the position is a raw source one, as used for startMs. With true it
     * is clip-relative and toSourcePosition adds startMs, so 3000 becomes 8000 with startMs 5000.
     */
    private fun seekInternal(positionMs: Long, shouldOffset: Boolean) {
        if (!shouldOffset) {
            innerPlayer.seekTo(positionMs)
        } else {
            innerPlayer.seekTo(toSourcePosition(positionMs))
        }
    }

    private fun toSourcePosition(position: Long): Long = if (startMs > 0L) {
        position + startMs
    } else {
        position
    }

    private fun isPlayingClipping(): Boolean = playingClipping

    // Runs block once the player's position reaches startMs.
    private class PositionTrigger(
        private val player: Player,
        private val startMs: Long,
        private val intervalMs: Long = DEFAULT_INTERVAL_MS,
        private val block: () -> Unit
    ) {

        /**
         * Disposed and replaced on each PLAYING event, so at most one poll runs at a time.
         */
        private var subscription: Disposable? = null
        /**
         * Keeps block from running again until reset clears the flag.
         */
        private val fired = AtomicBoolean(false)

        /**
         * A position of 0 or less never fires, whatever the threshold.
         */
        private fun fireIfReached(it: Long) {
            if (it > 0L && startMs <= it && !fired.get()) {
                block()
                fired.set(true)
            }
        }

        private fun unsubscribe() {
            subscription?.dispose()
            subscription = null
        }

        private fun subscribe() {
            unsubscribe()
            // Emits at once, then every intervalMs, on the Android main thread. Each tick reads
            // the wrapped player's current position.
            subscription = Observable.interval(
                    0L,
                    intervalMs,
                    TimeUnit.MILLISECONDS,
                    AndroidSchedulers.mainThread())
                    .subscribe { fireIfReached(player.currentPosition) }
        }

        fun reset() {
            unsubscribe()
            fired.set(false)
        }

        /**
         * PLAYING starts polling unless the player is buffering, and every other state stops it. A
         * TimeRangeEvent runs one immediate check outside the polling.
         */
        fun onEvent(event: PlayerEvent) {
            when (event) {
                is PlayerEvent.StateEvent -> {
                    when (event.state) {
                        Player.State.PLAYING -> if (!player.isBuffering) {
                            subscribe()
                        }
                        else -> unsubscribe()
                    }
                }
                is PlayerEvent.TimeRangeEvent -> if (!player.isBuffering) {
                    fireIfReached(player.currentPosition)
                }
                else -> {}
            }
        }
    }

    /**
     * Builds a ClippingPlayer for the given Clip, or null when there is no clip. A maxEndMs of 0
     * or less sets no cap.
     */
    class Factory(
        private val playerFactory: Player.PlayerFactory,
        private val source: Clip?,
        private val maxEndMs: Long
    ) : ExtendedPlayerFactory {

        override val fallbackFactory: Player.PlayerFactory
            get() = playerFactory

        /**
         * Each read builds a new player from fallbackFactory.
         */
        @get:Throws(PrismPlayerException::class)
        override val currentPlayer: Player? get() {
            return source?.run {
                // Negative bounds are floored at 0, except that the Long.MIN_VALUE end marker is
                // kept.
                val startMs = this.startMs.coerceAtLeast(0L)
                var endMs = if (this.endMs != Long.MIN_VALUE) {
                    this.endMs.coerceAtLeast(0L)
                } else {
                    this.endMs
                }
                // An end beyond the cap is not clamped to it. The clip plays to the source's end
                // instead, so endMs 30000 with maxEndMs 20000 becomes Long.MIN_VALUE.
                if (maxEndMs > 0L && endMs > maxEndMs) {
                    endMs = Long.MIN_VALUE
                }
                // An empty or reversed window fails here, so startMs 10000 with endMs 10000 throws
                // START_EXCEEDS_END. An open end skips this check, and a start past the source
                // length is caught later when playback begins.
                if (endMs != Long.MIN_VALUE && startMs >= endMs) {
                    throw PlayerErrorCode.Player.Clip.START_EXCEEDS_END.toException(
                            "endMs != Player.C.TIME_END_OF_SOURCE && startMs >= endMs"
                    )
                }
                ClippingPlayer(fallbackFactory.create(), startMs, endMs)
            }
        }
    }

    companion object {
        private const val TAG = "ClippingPlayer"
        /**
         * Polling period PositionTrigger uses when no interval is given.
         */
        private const val DEFAULT_INTERVAL_MS = 500L
    }
}
