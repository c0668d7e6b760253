/*
 * Wraps another Player so callers on any thread get answers at once: reads come from volatile
 * fields and atomics, while writes are queued to the player looper through runOnPlayerThread.
 * updatePosition samples the wrapped player's position, buffered position and duration on that
 * thread, and currentPosition extrapolates from that sample by elapsed time and playback speed.
 * initListener attaches a listener to the wrapped player. It mirrors each event into the cached
 * state, then re-dispatches it to this wrapper's listeners on the main thread. prepare must run
 * before the caches fill, and release detaches listeners before releasing the wrapped player.
 */
package com.naver.prismplayer.player

import android.os.Looper
import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.PlayerMessage
import com.naver.prismplayer.player.audio.AudioEffect
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.ui.SharedSurfaces
import com.naver.prismplayer.utils.Clocks
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.dimensionOf
import io.reactivex.disposables.Disposable
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class AsyncPlayer(private val player: Player) : Player {

    companion object {
        private const val TAG = "AsyncPlayer"
        /**
         * Milliseconds between the forced position samples that PositionUpdater takes while the
         * workaround is active.
         */
        private const val DEFAULT_POSITION_UPDATE_INTERVAL = 100L
    }

    override fun getExtra(key: String): Any? {
        return player.getExtra(key)
    }

    /**
     * Kept locally so the getter never waits for the player thread; it is written right after the
     * forward is queued.
     */
    @Volatile
    private var _playWhenReady: Boolean = false

    override var playWhenReady: Boolean
        get() = _playWhenReady
        set(value) {
            // The position is re-sampled before the change is queued, so the cached base reflects
            // playback under the old value.
            if (isPrepared) {
                updatePosition("playWhenReady->$value")
            }
            runOnPlayerThread {
                player.playWhenReady = value
            }
            _playWhenReady = value
        }

    override val bufferedPosition: Long
        /**
         * The result never falls behind the estimated current position. For example, a cached 5000
         * and a current 5200 give 5200.
         */
        @Synchronized get() = maxOf(cachedBufferedPosition.get(), currentPosition)

    override val contentDuration: Long
        get() = cachedDuration.get()

    override val contentPosition: Long
        get() = currentPosition

    override val currentPosition: Long
        get() {
            // A pending seek target wins until the PositionEvent handler or resetPosition clears
            // it back to C.TIME_UNSET.
            val seekTarget = seekPosition.get()
            if (seekTarget != C.TIME_UNSET) {
                return seekTarget
            }
            var currentPlaybackPosition = basePosition.get()
            val duration = cachedDuration.get()
            val isPlaying = isPrepared && state == Player.State.PLAYING && _playWhenReady
            if (isPlaying) {
                // When this check holds, no extrapolation is done and the value moves only as
                // PositionUpdater re-samples it.
                if (!WORKAROUND_BUSY_POSITION_SYNC(mediaItem?.isLive ?: false, duration)) {
                    // For example, a base of 10000, a last sample 400 ms ago and speed 1.5 give
                    // 10000 + 600 = 10600. A zero lastUpdateTime means there is no valid sample,
                    // so extrapolation is skipped.
                    val lastUpdate = lastUpdateTime.get()
                    if (lastUpdate > 0) {
                        // extrapolate from the last sampled position while playing
                        currentPlaybackPosition +=
                            ((Clocks.elapsedMillis() - lastUpdate) * playbackSpeed).toLong()
                    }
                }
            }
            if (isPrepared) {
                // The value is clamped only when the duration is known. With a duration of 60000,
                // an extrapolated 61000 becomes 60000, while a duration of 0 leaves the value as
                // it is.
                if (duration > 0) {
                    currentPlaybackPosition = currentPlaybackPosition.coerceAtLeast(0)
                        .coerceAtMost(duration)
                }
            }
            return currentPlaybackPosition
        }

    override val duration: Long
        get() = cachedDuration.get()

    @Volatile
    private var _audioEffectParams: Set<AudioEffect>? = null

    override var audioOutputs: Set<AudioEffect>?
        get() = _audioEffectParams
        set(value) {
            // The getter returns this cached value, which a later AudioTracksEvent can overwrite.
            _audioEffectParams = value
            runOnPlayerThread {
                player.audioOutputs = value
            }
        }

    @Volatile
    override var eventListener: ((PlayerEvent) -> Unit)? = null

    @Volatile
    override var factoryListener: ((AnalyticsEvent) -> Unit)? = null

    @Volatile
    override var volume: Float = 1f
        set(value) {
            field = value
            // The field holds the new value at once, while the wrapped player gets it later on its
            // own thread.
            runOnPlayerThread {
                player.volume = value
            }
        }

    @Volatile
    override var playbackSpeed: Float = 1f
        set(value) {
            field = value
            // This already runs on the player thread, so the re-sample happens inline, right after
            // the wrapped player gets the new speed.
            runOnPlayerThread {
                player.playbackSpeed = value
                updatePosition("playbackSpeed->${value}")
            }
        }

    @Synchronized
    private fun resetPosition(position: Long) {
        basePosition.set(position)
        // Clearing the seek target makes currentPosition fall back to the new base.
        seekPosition.set(C.TIME_UNSET)
    }

    override val audioSessionId: Int?
        get() {
            val videoWidth = videoWidth
            return if (videoWidth < 0) null else videoWidth
        }

    override fun prepare(
        mediaStreamSource: PlaybackSource,
        playbackParams: PlaybackParams,
        playWhenReady: Boolean
    ) {
        // reset and initListener queue their player-thread work ahead of the forwarded prepare, so
        // the new listener is in place before the wrapped player starts emitting events.
        reset()
        initListener()
        mediaItem = mediaStreamSource
        this.playbackParams = playbackParams
        // Audio outputs that are already set are kept. Only when none are set does it fall back to
        // the source's normalize params, wrapped in a one-element set; the result is null if
        // neither exists.
        val audioOptions = audioOutputs
            ?: mediaStreamSource.audioNormalizeParams?.let { setOf(it) }
        audioOutputs = audioOptions
        runOnPlayerThread {
            player.prepare(mediaStreamSource, playbackParams, playWhenReady)
        }
    }

    override fun perform(action: PlayerAction) {
        // A synchronized dimension request is answered here from cached data, without the player
        // thread. It falls back to the media item's own dimension when dimensionOf returns null,
        // and sends nothing if the item has no dimension or no track is selected.
        if (action.actionName == "DIMENSION_REQUIRE" && action.needSynchronized) {
            mediaItem?.dimension?.let { dim ->
                selectedTrack?.let { stream ->
                    sendEvent(PlayerEvent.MediaDimensionEvent(MediaUtils.dimensionOf(stream, dim) ?: dim))
                }
            }
            return
        }

        runOnPlayerThread {
            player.perform(action)
        }
    }

    override val isPrepared: Boolean
        get() = isPlaybackReady

    override val sessionId: Int?
        get() = if (videoHeight < 0) null else videoHeight

    @Volatile
    override var playbackParams: PlaybackParams = PlayerConfigs.createDefaultConfig()

    @Volatile
    override var error: Throwable? = null

    override fun selectTrack(mediaStream: MediaStream?) {
        // Called directly on the caller's thread, not queued.
        player.selectTrack(mediaStream)
    }

    override val timeShift: Long
        get() = player.timeShift

    @Volatile
    override var mediaItem: PlaybackSource? = null

    override val debugInfo: Map<Int, String>
        get() {
            var trackMap: Map<Int, String> = emptyMap()
            // Blocks the caller until the player thread has read the map; on the player looper
            // itself it runs inline.
            runOnPlayerThread(true) {
                trackMap = player.debugInfo
            }
            return trackMap
        }

    override val livePosition: Long
        get() = player.livePosition

    @Volatile
    override var state = Player.State.IDLE

    override fun setTrackLanguage(type: Int, language: String?) {
        runOnPlayerThread {
            player.setTrackLanguage(type, language)
        }
    }

    @Volatile
    override var isBuffering: Boolean = false
        private set

    override fun setPlayerFactory(factory: Player.PlayerFactory?) {
        player.setPlayerFactory(factory)
    }

    override fun setTrackEnabled(type: Int, disabled: Boolean) {
        runOnPlayerThread {
            player.setTrackEnabled(type, disabled)
        }
    }

    override val selectedTrack: MediaStream?
        get() = player.selectedTrack

    @Volatile
    override var surface: Surface? = null
        set(value) {
            // Assigning the surface that is already set does nothing.
            val current = field
            if (value == current) {
                return
            }
            // removing a non-shared surface waits until the player has released it
            val doDetach = current != null && current !is SharedSurface && value == null
            field = value
            // The new surface goes through SharedSurfaces.attach before the previous one is
            // detached.
            runOnPlayerThread(doDetach) {
                player.surface = value?.let { SharedSurfaces.attach(it, "attached") }
                current?.let { SharedSurfaces.detach(it, "detached") }
            }
        }

    override fun hasTrackType(type: Int): Boolean {
        // Reads the flag stored by ToggleCountEvent; a type that was never reported gives false.
        return trackDisabledMap[type] == true
    }

    override fun stop() {
        runOnPlayerThread {
            player.stop()
        }
        setMuted(false)
    }

    /**
     * Holds the target of a seek in flight, or C.TIME_UNSET when none is pending.
     */
    private val seekPosition = AtomicLong(C.TIME_UNSET)

    /**
     * The position last sampled from the wrapped player, taken at lastUpdateTime.
     */
    private val basePosition = AtomicLong(0)

    /**
     * Started, stopped and replaced only inside player-thread blocks.
     */
    private var positionUpdater: PositionUpdater? = null

    /**
     * Delegated to ReasonObserver so each new non-empty reason is logged.
     */
    private var updatePositionReason: String by ReasonObserver("")

    override fun setMuted(muted: Boolean) {
        isPlaybackReady = muted
    }

    private fun updatePosition(reason: String = "") {
        updatePositionReason = reason
        runOnPlayerThread {
            // When not prepared, every cache is zeroed. The zero lastUpdateTime also turns off
            // extrapolation in currentPosition.
            if (!isPrepared) {
                resetPosition(0)
                cachedBufferedPosition.set(0)
                cachedDuration.set(0)
                lastUpdateTime.set(0)
            } else {
                resetPosition(player.currentPosition)
                cachedBufferedPosition.set(player.bufferedPosition)
                cachedDuration.set(player.duration)
                lastUpdateTime.set(Clocks.elapsedMillis())
            }
        }
    }

    /**
     * A null listener is skipped. Otherwise the block runs on the main thread, so listeners of
     * this wrapper receive events there.
     */
    private fun <T> event(target: T?, block: T.() -> Unit) {
        target ?: return
        Schedulers.runOnMainThread {
            target.block()
        }
    }

    override fun release() {
        // Marking pending messages as processed lets any caller blocked in a synchronous
        // runOnPlayerThread return before the player is torn down.
        runningMessages.forEach {
            it.markAsProcessed(false)
        }
        runningMessages.clear()
        reset()
        // Listeners are cleared before release, so no later event reaches the caches. Setting
        // surface here runs its setter inline, because this block is already on the player thread.
        runOnPlayerThread {
            player.eventListener = null
            player.factoryListener = null
            player.release()
            surface = null
            _playWhenReady = false
            resetPosition(0)
            cachedBufferedPosition.set(0)
            cachedDuration.set(0)
            lastUpdateTime.set(0)
        }
    }

    override fun seekTo(position: Long) {
        // The target is stored at once, so currentPosition reports it before the wrapped player
        // has seeked.
        seekPosition.set(position)
        runOnPlayerThread {
            player.seekTo(position)
        }
    }

    private fun initListener() {
        runOnPlayerThread {
            // Every event first updates the mirrored state, and is then passed on unchanged to
            // eventListener.
            player.eventListener = { playerEvent ->
                when (playerEvent) {
                    is PlayerEvent.VideoInfoEvent -> {
                        videoWidth = playerEvent.index
                        videoHeight = playerEvent.width
                    }
                    is PlayerEvent.StreamSelectedEvent -> {
                        isBuffering = player.isBuffering
                    }
                    is PlayerEvent.StateEvent -> {
                        if (playerEvent.state == Player.State.PLAYING ||
                            playerEvent.state == Player.State.PAUSED
                        ) {
                            setMuted(true)
                        }
                        state = playerEvent.state
                        updatePosition("stateChanged->${playerEvent.state}")
                        runOnPlayerThread {
                            // Polling runs only while the new state is PLAYING and the workaround
                            // check holds for the current duration. Any other state change stops
                            // the poller and drops it.
                            val workaround = Player.State.PLAYING == playerEvent.state &&
                                WORKAROUND_BUSY_POSITION_SYNC(mediaItem?.isLive ?: false, cachedDuration.get())
                            if (workaround) {
                                positionUpdater = PositionUpdater({
                                    updatePosition("workaround update")
                                }).apply {
                                    start()
                                }
                            } else {
                                positionUpdater?.stop()
                                positionUpdater = null
                            }
                        }
                    }
                    is PlayerEvent.ThrowableEvent -> {
                        runOnPlayerThread {
                            positionUpdater?.stop()
                        }
                        Schedulers.runOnMainThread {
                            // The error is published on the main thread, after the poller has been
                            // asked to stop on the player thread.
                            error = playerEvent.throwable
                        }
                    }
                    is PlayerEvent.PositionEvent -> {
                        updatePosition("seekFinished")
                        // The re-sample is queued first, and the seek target is cleared here, so
                        // the getter switches from the target to the base.
                        seekPosition.set(C.TIME_UNSET)
                    }

                    is PlayerEvent.ManifestEvent -> {
                        // Only live sources re-sample on a manifest update.
                        if (mediaItem?.isLive == true) {
                            updatePosition("liveManifestUpdate")
                        }
                    }

                    is PlayerEvent.FloatValueEvent -> {
                        updatePosition("changeSpeed->${playerEvent.value}")
                    }

                    is PlayerEvent.FlagEvent -> {
                        updatePosition(if (playerEvent.flag) "loading" else "loaded")
                    }
                    is PlayerEvent.AudioTracksEvent -> {
                        _audioEffectParams = playerEvent.tracks
                    }
                    is PlayerEvent.ErrorEvent -> {
                        mediaItem = player.mediaItem
                    }
                    is PlayerEvent.ToggleCountEvent ->{
                        // Stores one entry per reported count, which hasTrackType later reads.
                        trackDisabledMap[playerEvent.count] = playerEvent.enabled
                    }
                    else -> {}
                }
                event(eventListener) {
                    invoke(playerEvent)
                }
            }
            player.factoryListener = { analyticsEvent ->
                if (analyticsEvent is PlayerEvent2.Index2) {
                    updatePosition("positionDiscontinue")
                }
                event(factoryListener) {
                    invoke(analyticsEvent)
                }
            }
        }
    }

    /**
     * reset leaves the cached positions alone; updatePosition zeroes them while unprepared, and
     * release clears them.
     */
    private fun reset() {
        updatePositionReason = ""
        mediaItem = null
        setMuted(false)
        runOnPlayerThread {
            positionUpdater?.stop()
            positionUpdater = null
        }
        trackDisabledMap.clear()
    }

    /**
     * Calls consumer on a fixed RxJava interval, on the player scheduler, until it is stopped.
     */
    private class PositionUpdater(
        private val consumer: () -> Unit,
        private val intervalMs: Long = DEFAULT_POSITION_UPDATE_INTERVAL
    ) {
        private var subscription: Disposable? = null

        private fun disposeSubscription() {
            subscription?.dispose()
            subscription = null
        }

        /**
         * The tick count is ignored; each tick only triggers the consumer.
         */
        private fun onTick(interval: Long) {
            consumer.invoke()
        }

        private fun onTickError(throwable: Throwable) {
            Logger.warn(TAG, "[PositionUpdater] ${throwable.message}")
        }

        fun start() {
            // The old subscription is disposed first, so a repeated start never runs two tickers.
            // With onBackpressureLatest, ticks pile up no further than the newest one when the
            // scheduler falls behind.
            disposeSubscription()
            // ticks every intervalMs, delivered on the player scheduler
            subscription = io.reactivex.Flowable.interval(0L, intervalMs, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.getPlayerScheduler())
                .onBackpressureLatest()
                .subscribe(::onTick, ::onTickError)
        }

        fun stop() {
            disposeSubscription()
        }
    }

    private fun runOnPlayerThread(sync: Boolean = false, function: () -> Unit) {
        // There are three paths: inline when already on the player looper, a fire-and-forget post
        // when sync is false, and otherwise a post that blocks.
        val sameThread = Schedulers.getPlayerLooper() == Looper.myLooper()
        when {
            sameThread -> function()
            !sync -> Schedulers.runOnPlayerThread(function)
            else -> {
                // blocks the caller until the player thread has run the function
                val message = PlayerMessage(
                    { },
                    { messageType, payload ->
                        // no op
                    },
                    Timeline.EMPTY,
                    0,
                    Clock.DEFAULT,
                    Schedulers.getPlayerLooper()
                ).send()
                // Registered so that release can unblock this caller.
                runningMessages.add(message)
                Schedulers.runOnPlayerThread {
                    function()
                    message.markAsProcessed(true)
                }
                // Returns once markAsProcessed is called, either after the function runs or from
                // release.
                message.blockUntilDelivered()
                runningMessages.remove(message)
            }
        }
    }

    /**
     * The backing value for isPrepared.
     */
    @Volatile
    private var isPlaybackReady: Boolean = false

    /**
     * -1 until a VideoInfoEvent sets it; a negative value makes its getter return null.
     */
    @Volatile
    private var videoWidth: Int = -1

    @Volatile
    private var videoHeight: Int = -1

    /**
     * Filled by updatePosition and read lock-free from any thread, like the two atomics below.
     */
    private val cachedDuration = AtomicLong(0)

    private val cachedBufferedPosition = AtomicLong(0)

    private val lastUpdateTime = AtomicLong(0)

    /**
     * A concurrent map, since the event listener writes it while other threads read or clear it.
     */
    private val trackDisabledMap: MutableMap<Int, Boolean> = ConcurrentHashMap<Int, Boolean>()

    /**
     * Holds the blocking messages still waiting for the player thread.
     */
    private val runningMessages: MutableSet<PlayerMessage> =
        Collections.newSetFromMap(ConcurrentHashMap<PlayerMessage, Boolean>())

    /**
     * Wraps each player built by the given factory in an AsyncPlayer; createWith ignores its
     * source and delegates to create.
     */
    class AsyncPlayerFactory(
        private val playerFactory: Player.PlayerFactory
    ) : Player.PlayerFactory {
        override fun create(): Player {
            return AsyncPlayer(playerFactory.create())
        }

        override fun createWith(source: PlaybackSource?): Player {
            return create()
        }
    }

    private class ReasonObserver(initialValue: String) : ObservableProperty<String>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            // Logs only a reason that is non-empty and differs from the previous one, and only
            // while Logger is enabled.
            if (oldValue != newValue && newValue.isNotEmpty()) {
                if (Logger.isEnabled) {
                    Logger.error(TAG, "updatePosition: reason=$newValue")
                }
            }
        }
    }
}
