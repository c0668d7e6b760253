/*
 * Wraps another Player and adds a deep pause for live playback, entered and left through the
 * DEEP_PAUSE action. Entering records a snapshot of position, duration, live position,
 * playWhenReady and state, then stops the delegate. While the snapshot exists, the wrapper reports
 * PAUSED with those frozen values and swallows every delegate event. Leaving clears the snapshot
 * and re-prepares the delegate with its current media item, then restores playWhenReady. stop,
 * release and surface-resetting prepare cancel the deep pause without re-preparing, and the nested
 * factory wraps every player it creates.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioEffect

class LiveDeepPausePlayer constructor(
    private val delegate: Player
) : Player {

    companion object {
        private const val TAG = "DeepPausePlayer"
    }

    /**
     * deepPause 로 들어가기 전상태의 스냅샷
     */
    private var deepPauseSnapshot: DeepPauseSnapshot? = null

    /**
     * deepPause 상태인지 여부
     */
    private var deepPaused: Boolean = false

    override var eventListener: ((PlayerEvent) -> Unit)? = null
    override var factoryListener: ((PlayerEvent2) -> Unit)? = null

    /**
     * reset 이 진행중인지 여부
     */
    private var resetting: Boolean = false

    init {
        // Each state event re-runs applyDeepPause, so a deep pause requested while the delegate
        // was IDLE is taken once it reports another state. Delegate events, including those caused
        // by the wrapper's own stop, are dropped while a snapshot exists.
        delegate.eventListener = { event ->
            if (event is PlayerEvent.StateEvent) {
                applyDeepPause()
            }
            if (!hasSnapshot()) {
                eventListener?.invoke(event)
            }
        }
        delegate.factoryListener = { s -> if (!hasSnapshot()) factoryListener?.invoke(s) }
    }

    /**
     * Snapshots and stops the delegate when deepPaused is set, or restores it when deepPaused is
     * cleared; it is called both from setDeepPause and from every delegate state event.
     */
    private fun applyDeepPause() {
        // cancelDeepPause sets this flag, so clearing the deep pause there skips the re-prepare in
        // the else branch.
        if (resetting) {
            return
        }
        // The player is already deep paused, so later state events, such as those emitted by stop,
        // change nothing.
        if (hasSnapshot() && deepPaused) {
            return
        }
        if (deepPaused) {
            // An IDLE delegate is not snapshotted; the request stays pending until a later state
            // event arrives.
            if (delegate.state == Player.State.IDLE) {
                return
            }
            // The snapshot is assigned before stop, so the events stop emits are swallowed and the
            // getters already return the frozen values.
            deepPauseSnapshot = DeepPauseSnapshot(
                position = delegate.currentPosition,
                duration = delegate.duration,
                livePosition = delegate.livePosition,
                playWhenReady = delegate.playWhenReady,
                state = delegate.state
            )
            Logger.warn(TAG, "deep pause... $deepPauseSnapshot")
            delegate.stop()
            // Listeners get one PAUSED event, and only if the player was not already paused before
            // the deep pause.
            if (deepPauseSnapshot?.state != Player.State.PAUSED) {
                eventListener?.invoke(PlayerEvent.StateEvent(Player.State.PAUSED))
            }
        } else {
            // This branch also runs on every state event when no deep pause is requested; the
            // snapshot is null then, so nothing happens. Clearing the snapshot before prepare lets
            // the delegate's new events reach listeners.
            val snapshot = deepPauseSnapshot
            this.deepPauseSnapshot = null
            mediaItem?.let { source ->
                snapshot?.let {
                    Logger.warn(TAG, "wake up!! $snapshot")
                    // Re-prepares with the delegate's current mediaItem and playbackParams and no
                    // surface reset; the snapshot's position is not passed on.
                    delegate.prepare(source, playbackParams, false)
                    delegate.playWhenReady = snapshot.playWhenReady
                }
            }
        }
    }

    private fun hasSnapshot(): Boolean {
        return deepPauseSnapshot != null
    }

    /**
     * Clears the deep pause and its snapshot without waking the delegate; callers then invoke the
     * delegate's own stop, release or prepare.
     */
    private fun cancelDeepPause(reason: String) {
        resetting = true
        if (deepPaused) {
            Logger.info(TAG, "deep pause canceled by `reset: $reason`")
        }
        setDeepPause(false)
        this.deepPauseSnapshot = null
        resetting = false
    }

    private fun setDeepPause(deepPause: Boolean) {
        // An unchanged value returns early, so duplicate DEEP_PAUSE actions neither re-snapshot
        // nor re-prepare.
        if (this.deepPaused == deepPause) {
            return
        }
        this.deepPaused = deepPause
        applyDeepPause()
    }

    override var playbackParams: PlaybackParams
        get() = delegate.playbackParams
        set(value) {
            delegate.playbackParams = value
        }

    override val isPrepared: Boolean
        get() = delegate.isPrepared

    override var error: Throwable?
        get() = delegate.error
        set(value) {
            delegate.error = value
        }

    override val selectedTrack: MediaStream?
        get() = delegate.selectedTrack

    override fun selectTrack(track: MediaStream?) {
        delegate.selectTrack(track)
    }

    override fun perform(action: PlayerAction) {
        if (action.actionName == "DEEP_PAUSE") {
            // Only userData equal to true enters the deep pause; false, null or any other value
            // leaves it. The action is never forwarded to the delegate.
            setDeepPause(action.userDataOrNull == true)
            return
        }
        delegate.perform(action)
    }

    override val mediaItem: PlaybackSource?
        get() = delegate.mediaItem

    override val debugInfo: Map<Int, String>
        get() = delegate.debugInfo

    override fun setMuted(value: Boolean) {
        delegate.setMuted(value)
    }

    /**
     * Reports PAUSED for the whole deep pause, whatever state the stopped delegate is in.
     */
    override var state: Player.State
        get() = if (hasSnapshot()) Player.State.PAUSED else delegate.state
        set(value) {
            delegate.state = value
        }

    override val bufferedPosition: Long
        get() = delegate.bufferedPosition

    override val contentDuration: Long
        get() = delegate.contentDuration

    override val contentPosition: Long
        get() = delegate.contentPosition

    /**
     * Position, duration and livePosition stay frozen at the snapshot values until the snapshot is
     * cleared.
     */
    override val currentPosition: Long
        get() = deepPauseSnapshot?.position ?: delegate.currentPosition
    override val duration: Long
        get() = deepPauseSnapshot?.duration ?: delegate.duration
    override var playWhenReady: Boolean
        get() = if (hasSnapshot()) {
            false
        } else {
            delegate.playWhenReady
        }
        set(value) {
            // During a deep pause, the value is kept in the snapshot: true wakes the player at
            // once and starts playback, while false is remembered and applied on the later wake.
            if (hasSnapshot()) {
                deepPauseSnapshot = deepPauseSnapshot?.copy(playWhenReady = value)
                if (value) {
                    Logger.info(TAG, "deep pause canceled by `playWhenReady`")
                    setDeepPause(false)
                }
            } else {
                delegate.playWhenReady = value
            }
        }
    override var volume: Float
        get() = delegate.volume
        set(value) {
            delegate.volume = value
        }

    override val timeShift: Long
        get() = delegate.timeShift

    override fun getExtra(key: String): Any? {
        return delegate.getExtra(key)
    }

    override var playbackSpeed: Float
        get() = delegate.playbackSpeed
        set(value) {
            delegate.playbackSpeed = value
        }

    override fun setTrackLanguage(type: Int, language: String?) {
        delegate.setTrackLanguage(type, language)
    }

    override val isBuffering: Boolean
        get() = delegate.isBuffering

    override fun setPlayerFactory(playerFactory: Player.PlayerFactory?) {
        delegate.setPlayerFactory(playerFactory)
    }

    override fun setTrackEnabled(type: Int, enabled: Boolean) {
        delegate.setTrackEnabled(type, enabled)
    }

    override var surface: Surface?
        get() = delegate.surface
        set(value) {
            delegate.surface = value
        }

    override fun hasTrackType(type: Int): Boolean {
        return delegate.hasTrackType(type)
    }

    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, surfaceReset: Boolean) {
        // Only a surface-resetting prepare cancels the deep pause; any other prepare is forwarded
        // while the deep pause stays in effect.
        if (surfaceReset) {
            cancelDeepPause("prepare")
        }
        delegate.prepare(mediaStreamSource, playbackParams, surfaceReset)
    }

    override val sessionId: Int?
        get() = delegate.sessionId

    override var audioOutputs: Set<AudioEffect>?
        get() = delegate.audioOutputs
        set(value) {
            delegate.audioOutputs = value
        }

    override fun release() {
        // The deep pause is cancelled before the delegate call, so the events that call emits are
        // not swallowed.
        cancelDeepPause("release")
        delegate.release()
    }

    override fun seekTo(position: Long) {
        delegate.seekTo(position)
    }

    override fun stop() {
        // The snapshot is cleared first, so listeners receive the delegate's stop events.
        cancelDeepPause("stop")
        delegate.stop()
    }

    override val livePosition: Long
        get() = deepPauseSnapshot?.livePosition ?: delegate.livePosition

    override val audioSessionId: Int?
        get() = delegate.audioSessionId

    private data class DeepPauseSnapshot(
        val position: Long,
        val duration: Long,
        val livePosition: Long,
        val playWhenReady: Boolean,
        val state: Player.State
    )

    /**
     * Wraps each player produced by the given factory, so every created player supports the deep
     * pause.
     */
    class DeepPausePlayerFactory(
        val factory: Player.PlayerFactory
    ) : Player.PlayerFactory {
        override fun createWith(playbackSource: PlaybackSource?): Player {
            return LiveDeepPausePlayer(factory.createWith(playbackSource))
        }

        override fun create(): Player {
            return LiveDeepPausePlayer(factory.create())
        }
    }
}
