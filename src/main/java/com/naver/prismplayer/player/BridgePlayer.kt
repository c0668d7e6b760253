/*
 * Wraps a local player and an optional secondary player made by a factory, and forwards every call
 * and property to whichever one is active. Setters keep their own copy of playWhenReady, speed,
 * volume and surface, so the values survive a switch. Assigning activePlayer runs transferState
 * through PlayerProperty. transferState moves listeners, surface, speed and the started playback
 * position to the new player and re-prepares it. Wrapped-player events are relayed through this
 * object's listeners, and a remote disconnect error switches back to the local player.
 */
package com.naver.prismplayer.player

import android.view.Surface
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.audio.AudioEffect
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import com.naver.prismplayer.player.PlayerEvent.*

internal class BridgePlayer(private val localPlayer: Player) : Player {

    private var looping: Boolean = false
    // StateProperty emits a StateEvent to eventListener whenever this value actually changes, so
    // assigning the same state twice sends nothing.
    override var state: Player.State by StateProperty(Player.State.IDLE, this)
    override var playWhenReady: Boolean = false
        set(value) {
            field = value
            activePlayer.playWhenReady = value
        }

    override var playbackSpeed: Float = 1f
        set(value) {
            field = value
            activePlayer.playbackSpeed = value
        }

    override var volume: Float = 1f
        set(value) {
            field = value
            activePlayer.volume = value
        }


    override var surface: Surface? = null
        set(value) {
            field = value
            activePlayer.surface = value
        }

    // Replaced on every prepare and reused by transferState when re-preparing after a switch.
    override var playbackParams: PlaybackParams = PlayerConfigs.createDefaultConfig()


    override val isPrepared: Boolean get() = activePlayer.isPrepared


    override fun selectTrack(track: MediaStream?) {
        activePlayer.selectTrack(track = track)
    }


    override fun perform(action: PlayerAction) {
        // The Boolean carried by a LIVE_EDGE action is kept for transferState; any non-Boolean
        // payload stores null, which counts as no live-edge request.
        if (action.actionName == "LIVE_EDGE") {
            liveEdgeFlag = action.userDataOrNull as? Boolean
        }
        activePlayer.perform(action = action)
    }


    override var eventListener: ((PlayerEvent) -> Unit)? = null
    override var factoryListener: ((PlayerEvent2) -> Unit)? = null
    override var mediaItem: PlaybackSource? = null

    override val debugInfo: Map<Int, String> get() = activePlayer.debugInfo

    override fun setMuted(muted: Boolean) {
        activePlayer.setMuted(muted = muted)
    }


    override val bufferedPosition: Long get() = activePlayer.bufferedPosition

    override val contentDuration: Long get() = duration
    override val contentPosition: Long get() = currentPosition
    override var error: Throwable?
        get() = activePlayer.error
        set(value) {
            activePlayer.error = value
        }

    override fun setTrackLanguage(index: Int, language: String?) {
        putTrackLabel(index,language)
        activePlayer.setTrackLanguage(index,language)
    }


    override fun setPlayerFactory(factory: Player.PlayerFactory?) {
        Logger.error(TAG, "selectPlayer: factory=${factory}")
        // A null factory switches back to the local player and releases any secondary one.
        factory?.let { attachPlayer(factory) } ?: detachPlayer()
    }

    override fun setTrackEnabled(index: Int, enabled: Boolean) {
        activePlayer.setTrackEnabled(index, enabled)
    }


    override fun hasTrackType(type: Int): Boolean {
        return activePlayer.hasTrackType(type)
    }

    // Reads the active player while its contentPosition is positive; during a handoff this falls
    // back to the position saved from the previous player. For example, 42000 is reported until
    // the new player reports real progress.
    override val currentPosition: Long get() = if(activePlayer.contentPosition > 0) activePlayer.currentPosition else fallbackPosition
    override val duration: Long get() = if(activePlayer.duration > 0) activePlayer.duration else fallbackDuration
    override val isBuffering get() = activePlayer.isBuffering

    override val sessionId: Int?
        get() = activePlayer.sessionId
    override val audioSessionId: Int?
        get() = activePlayer.audioSessionId

    override var audioOutputs: Set<AudioEffect>?
        get () = activePlayer.audioOutputs
        set(effect) { activePlayer.audioOutputs =  effect}

    override val selectedTrack: MediaStream?
        get() = activePlayer.selectedTrack

    override fun getExtra(key: String): Any? {

        // Reports 1 while a non-local player is active and 0 otherwise, without asking either
        // player.
        if (key == PLAYBACK_TYPE) return if (activePlayer != localPlayer) 1 else 0

        var result : Any? = null

        // The secondary player is asked first, and the local player only when it returns null.
        secondaryPlayer?.let {
            result = it.getExtra(key)
            if (result != null) {
                return result
            }
        }

        result = localPlayer.getExtra(key)

        return result
    }


    override fun prepare(mediaStreamSource: PlaybackSource, playbackParams: PlaybackParams, resetPosition: Boolean) {


        Logger.error("BridgePlayer", "prepare")
        resetLiveEdgeFlag()
        mediaItem = mediaStreamSource
        this.playbackParams = playbackParams
        prepareActive(source = mediaStreamSource, params = playbackParams, resetPosition = resetPosition)
    }

    override fun release() {
        Logger.error("BridgePlayer" , "release :")
        // The local player is released directly, and the secondary one through setSecondaryPlayer.
        // Clearing the fallbacks stops stale positions from being reported afterwards.
        resetLiveEdgeFlag()
        localPlayer.release()
        setSecondaryPlayer(null)
        error = null
        fallbackPosition = 0
        fallbackDuration = 0
    }

    override fun seekTo(positionMs: Long) {
        Logger.error( "BridgePlayer" , "seekTo : positionMs = $positionMs")
        activePlayer.seekTo(position = positionMs)
    }

    override fun stop() {
        Logger.error("BridgePlayer", "stop :")
        activePlayer.stop()
        resetLiveEdgeFlag()
    }


    private var liveEdgeFlag: Boolean? = null

    @Synchronized
    private fun attachPlayer(factory: Player.PlayerFactory) {

        Logger.error(TAG, "attachPlayer: factory = $factory")

        // The current mediaItem is handed to the factory so the new player is created for the same
        // source.
        val playerInstance = factory.createWith(mediaItem)

        Logger.error(TAG, "attachPlayer : remote player")
        // Assigning activePlayer first triggers transferState from the current player; any
        // previous secondary player is released afterwards when the new one is stored.
        activePlayer = playerInstance

        setSecondaryPlayer(playerInstance)
    }

    @Synchronized
    private fun detachPlayer() {

        Logger.error(TAG, "detachPlayer")

        activePlayer = localPlayer
        setSecondaryPlayer(null)
    }

    private fun setSecondaryPlayer(newPlayer: Player?) {

        // Releases the outgoing secondary player before the reference is replaced, so only the
        // newest one is kept.
        secondaryPlayer?.let {
            it.release()
        }

        secondaryPlayer = newPlayer
    }

    private fun resetLiveEdgeFlag() {
        liveEdgeFlag = null
    }

    private var secondaryPlayer: Player? = null
    // The delegate starts as localPlayer, and every later assignment that changes the player calls
    // transferState.
    private var activePlayer: Player by PlayerProperty(localPlayer, this)

    init {
        // secondaryPlayer is still null here, so this assigns localPlayer, the same value the
        // delegate already holds, and no transfer runs. Listeners are therefore wired explicitly.
        activePlayer = secondaryPlayer ?: localPlayer
        initEventListeners(activePlayer)
    }

    // Called after activePlayer already refers to newPlayer, so prepareActive below prepares the
    // new player.
    private fun transferState(newPlayer: Player, oldPlayer: Player) {
        // Position, state, duration and track availability are captured before the old player is
        // stopped and released, because they cannot be read reliably afterwards.
        val positionMs = oldPlayer.currentPosition
        val state = oldPlayer.state
        val duration = oldPlayer.duration
        val trackTypes = mapOf(
                0 to oldPlayer.hasTrackType(0),
                1 to oldPlayer.hasTrackType(1),
                2 to oldPlayer.hasTrackType(2))

        // Detaching listeners first keeps the old player's stop and release events from reaching
        // this object's listeners.
        clearListeners(oldPlayer)


        val mediaStreamSource = oldPlayer.mediaItem?.copyWith()

        val isMuted = mediaStreamSource?.isLive == true
        val canMute = isMuted && (mediaStreamSource?.drmInfo?.isTimeMachine == true)
        val liveEdgeRequest = canMute && state.isStartedState() && (liveEdgeFlag == true)

        oldPlayer.stop()
        oldPlayer.release()


        initEventListeners(newPlayer)

        if (surface != null) newPlayer.surface = surface
        newPlayer.playbackSpeed = playbackSpeed

        Logger.error("BridgePlayer", "setPlayer: state = $state positionMs = $positionMs , duration $duration ")

        // Only a started playback is resumed on the new player; otherwise it is just wired up and
        // left unprepared.
        if (state.isStartedState()) {
            newPlayer.playWhenReady = playWhenReady
            fallbackPosition = positionMs
            fallbackDuration = duration
            this.state = Player.State.BUFFERING
            mediaStreamSource ?: return
            this.mediaItem = mediaStreamSource
            // Sources that are not live resume at the saved position, e.g. 30000. Live sources
            // without time machine restart at 0. Time-machine live sources restart at 0 only when
            // a LIVE_EDGE request was recorded, and otherwise resume at 30000.
            mediaStreamSource.extraStartPosition = when {
                // 특수한 case 회피
                positionMs <= 0 -> 0
                isMuted && !canMute -> 0
                isMuted && canMute && liveEdgeRequest -> 0
                else -> positionMs
            }
            prepareActive(source = mediaStreamSource, params = this.playbackParams, resetPosition = false)
            // Track types the old player lacked are disabled on the new one, after prepare.
            newPlayer.applyTrackDisables(trackTypes)
            sendEvent(IndexEvent(if (newPlayer != localPlayer) 1 else 0))
        }
    }

    private var fallbackPosition: Long = 0
    private var fallbackDuration: Long = 0

    private fun prepareActive(source: PlaybackSource, params: PlaybackParams, resetPosition: Boolean) {
        activePlayer.prepare(source, params, resetPosition)

    }

    private fun clearListeners(player: Player) {
        player.eventListener = null
        player.factoryListener = null
    }

    private fun initEventListeners(player: Player){
        player.eventListener = { event ->
            when (event) {
                is StateEvent -> {
                    // IDLE from a wrapped player is not copied into state. Once the player reports
                    // being prepared, the fallback position and duration are no longer needed.
                    if (event.state!=Player.State.IDLE){
                        state = event.state
                    }
                    if (player.isPrepared) {
                        fallbackDuration = 0
                        fallbackPosition = 0
                    }
                }

                is ThrowableEvent -> {
                    val throwable = event.throwable

                    // A remote disconnect is handled by switching back to the local player instead
                    // of being reported.
                    if (throwable is RemotePlayerError && throwable.reason == RemotePlayerError.ErrorReason.DISCONNECTED) {
                        detachPlayer()
                    } else {
                        eventListener?.invoke(event)
                    }
                }

                else -> {
                    // 다른 이벤트처리
                    eventListener?.invoke(event)
                }
            }
        }
        player.factoryListener = { event ->
            factoryListener?.invoke(event)
        }
    }

    private class StateProperty(initialValue: Player.State, private val player: BridgePlayer) : ObservableProperty<Player.State>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Player.State, newValue: Player.State) {
            if (oldValue != newValue) {
                Logger.error("BridgePlayer", "stateChanged : oldState = $oldValue newState = $newValue")
                player.eventListener?.invoke(StateEvent(newValue))
            }
        }
    }

    private class PlayerProperty(initialValue: Player, private val player: BridgePlayer) :
            ObservableProperty<Player>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Player, newValue: Player) {
            if (oldValue != newValue) {
                player.transferState(newValue, oldValue)
            }
        }
    }

    class PlayerFactory(private val playerFactory : Player.PlayerFactory) : Player.PlayerFactory {
        /**
         * The source is ignored. Each call wraps a fresh player from the given factory in a new
         * BridgePlayer.
         */
        override fun createWith(source: PlaybackSource?): Player {
            return create()
        }

        override fun create(): Player {
            return BridgePlayer(playerFactory.create())
        }

    }

    companion object {
        private const val TAG = "BridgePlayer"
        const val PLAYBACK_TYPE = "${TAG}.PLAYBACK_TYPE"
    }
}
