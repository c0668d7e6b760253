/*
 * Runs one PrismPlayer for a shopping-live viewer, with a preview helper deciding when playback
 * should run. initWithPlaybackInfo stores a media source and asks the helper to re-evaluate. The
 * helper's state changes call startPlayback2 or stopPlayback2. Start creates or reuses the player,
 * attaches the registered event, analytics and UI listeners, applies volume, and loads the source
 * unless the player already holds one. Stop detaches and releases the player and resets values in
 * the data store. Listeners are attached only inside startPlayback2, so listeners added later
 * reach the player only on its next start.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer

import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.createPlayer
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.videoTrackId
import com.naver.prismplayer.MediaSource
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipListener
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer

/**
 * Registers itself as a lifecycle observer in init and is the first entry in its own event
 * listener list, so its lifecycle and player callbacks drive pause, resume and data-store updates.
 */
internal class ShoppingLivePrismPlayerManager(
    owner: LifecycleOwner,
    private val viewType: ShoppingLiveViewerView.ShoppingLiveViewerViewType,
    private val playerView: PrismPlayerView,
    private val dataStore: IShoppingLiveViewerPlayerProducer
) : DefaultLifecycleObserver, EventListener, ShoppingLiveViewerPipListener {

    /**
     * speed is a percentage, and setPlaybackSpeed divides it by 100, so SPEED_150 becomes a player
     * speed of 1.5f; resourceId is the label shown for that speed.
     */
    enum class ShoppingLiveViewerPlaybackSpeed(
        val speed: Int,
        @StringRes val resourceId: Int
    ) {
        SPEED_100(100, R.string.z7),
        SPEED_150(150, R.string.A7),
        SPEED_200(200, R.string.B7)
    }

    companion object {
        private val TAG = ShoppingLivePrismPlayerManager::class.java.simpleName

        /**
         * Kept in the companion, so one flag is shared by every instance; while it is true,
         * applyVolume sets volume 0 even when volume on is requested.
         */
        var globalMute = false

        // the selectable speeds in declaration order, as the replay speed button cycles them
        val playbackSpeedList: List<ShoppingLiveViewerPlaybackSpeed> = ShoppingLiveViewerPlaybackSpeed.values().toList()

        // states in which the player already holds a source, so playback is not loaded again
        val playableStates = setOf(
            PrismPlayer.State.LOADING,
            PrismPlayer.State.LOADED,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED
        )

        /**
         * The same states as activePlaybackStates plus FINISHED.
         */
        val playingOrFinishedStates = setOf(
            PrismPlayer.State.BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED,
            PrismPlayer.State.FINISHED
        )
        /**
         * Read by isActivePlayback; LOADING, INITIAL_BUFFERING and FINISHED do not count as
         * active.
         */
        val activePlaybackStates = setOf(
            PrismPlayer.State.BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED,
        )
        val playbackSpeeds = listOf(
            ShoppingLiveViewerPlaybackSpeed.SPEED_100,
            ShoppingLiveViewerPlaybackSpeed.SPEED_150,
            ShoppingLiveViewerPlaybackSpeed.SPEED_200
        )
    }

    /**
     * startPlayback2 calls onPlayerReady on every start, before listeners are attached;
     * stopPlayback2 calls onPlaybackStopped before the player is released.
     */
    var playerListener: ShoppingLivePlayerMangerListener? = null

    /**
     * Lazy, so the helper is built on first use; its canShowPreview reports true only while a
     * media source is stored, between initWithPlaybackInfo and stopPlayer or onDestroy.
     */
    private val previewHelper = lazy { ShoppingLiveViewerPreviewHelper(createPreviewListener()) }
    /**
     * Starts with this manager, so onStateChanged, onPlayStarted and onError receive player events
     * once the player is attached.
     */
    private val eventListeners = arrayListOf<EventListener>(this)
    private val uiEventAdapters = arrayListOf<UiEventListener>()
    private val analyticsListeners = arrayListOf<AnalyticsListener>()

    /**
     * Consulted by canUseSubtitle only for non-live content.
     */
    private var subtitleOn = false

    private val requestInfo: ShoppingLiveViewerRequestInfo = dataStore.requestInfo
    /**
     * Includes hashCode so that log lines from different manager instances can be told apart.
     */
    private val neloLogString: String by lazy {
        "hashCode:${hashCode()} > ${requestInfo.neloLogString}"
    }

    private var playbackInfo: ShoppingLivePlayerInfo? = null
    private var mediaSource: MediaSource? = null
    /**
     * Null until startPlayback2 creates a player; set back to null by stopPlayback2 after release.
     */
    internal var player: PrismPlayer? = null

    // set in onStop so that the player is resumed again in onStart
    private var resumeOnStart: Boolean = false

    /**
     * While true, attaching skips the player view and its UI listeners, but event and analytics
     * listeners are still added to the player.
     */
    private var inAppPipMode: Boolean = false

    /**
     * Observer registration here is what makes onStart, onStop, onResume, onPause and onDestroy
     * fire.
     */
    init {
        ShoppingLiveViewerLogger.d(TAG, "$TAG > init() 생성자 > $neloLogString")
        owner.lifecycle.addObserver(this)
    }

    private fun getPreviewHelper() = previewHelper.value

    private fun getPreviewState() = getPreviewHelper().previewState

    /**
     * IDLE and STOP release the player. Moving between the two play states only changes volume
     * instead of reloading. Entering a play state from any other state starts playback. Any other
     * state is ignored.
     */
    private fun createPreviewListener(): ShoppingLiveViewerPreviewHelper.Listener {
        return object : ShoppingLiveViewerPreviewHelper.Listener {
            override fun getTag() = neloLogString
            override fun canShowPreview() = mediaSource != null

            override fun onPreviewStateChanged(
                oldState: ShoppingLiveViewerPreviewHelper.PreviewState,
                newState: ShoppingLiveViewerPreviewHelper.PreviewState
            ) {
                ShoppingLiveViewerLogger.d(TAG, "$TAG > onPreviewStateChanged > $newState > $neloLogString")
                when (newState) {
                    ShoppingLiveViewerPreviewHelper.PreviewState.IDLE,
                    ShoppingLiveViewerPreviewHelper.PreviewState.STOP -> {
                        stopPlayback2()
                    }

                    ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_OFF_PLAY -> {
                        if (oldState == ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_ON_PLAY) {
                            applyVolume(false)
                        } else {
                            startPlayback2(false)
                        }
                    }

                    ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_ON_PLAY -> {
                        if (oldState == ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_OFF_PLAY) {
                            // For the CARD view type, !isCardViewType() is false, so a card plays
                            // muted even in VOLUME_ON_PLAY.
                            applyVolume(!isCardViewType())
                        } else {
                            startPlayback2(!isCardViewType())
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    private fun isCardViewType(): Boolean {
        return viewType == ShoppingLiveViewerView.ShoppingLiveViewerViewType.CARD
    }

    /**
     * Ignores null info, and ignores every call while a source is already stored, so stopPlayer or
     * onDestroy must clear mediaSource before new info takes effect; if toSource yields null,
     * nothing is stored and the helper is not updated.
     */
    fun initWithPlaybackInfo(playerInfo: ShoppingLivePlayerInfo?) {
        if (playerInfo == null || mediaSource != null) return
        val source = playerInfo.toSource() ?: return

        playbackInfo = playerInfo
        mediaSource = source

        ShoppingLiveViewerLogger.d(TAG, "$TAG > init() > state:${getPreviewState()} > $neloLogString")
        getPreviewHelper().updateState("init")
    }

    /**
     * Does nothing without a player. Detaching removes every listener kind and detaches the view
     * whatever inAppPipMode is.
     */
    private fun updatePlayerAttachment(attach: Boolean) {
        val player = player ?: return

        if (attach) {
            eventListeners.forEach { player.addEventListener(it) }
            analyticsListeners.forEach { player.addAnalyticsListener(it) }

            ShoppingLiveViewerLogger.d(TAG, "$TAG > attachPlayer() > inAppPipMode:$inAppPipMode > $neloLogString")

            if (!inAppPipMode) {
                uiEventAdapters.forEach { playerView.addUiListener(it) }
                playerView.attachPlayer(player)
            }
        } else {
            ShoppingLiveViewerLogger.d(TAG, "$TAG > detachPlayer() > $neloLogString")
            eventListeners.forEach { player.removeEventListener(it) }
            uiEventAdapters.forEach { playerView.removeUiListener(it) }
            analyticsListeners.forEach { player.removeAnalyticsListener(it) }
            playerView.detachPlayer()
        }
    }

    /**
     * Returns without a source. Clearing resumeOnStart stops a later onStart from calling play
     * again. A player in any state outside playableStates, such as IDLE or FINISHED, gets the
     * source loaded and played. A PAUSED player in LOW_LATENCY mode jumps to the live edge. A
     * PLAYING player only gets the new volume.
     */
    private fun startPlayback2(volume: Boolean) {
        val source = mediaSource ?: return
        resumeOnStart = false

        val player = player ?: createPlayer()
        this.player = player
        playerListener?.onPlayerReady(player)

        updatePlayerAttachment(true)

        applyVolume(volume)

        val playerState = player.state
        if (playerState !in playableStates) {
            ShoppingLiveViewerLogger.d(
                TAG,
                "$TAG > startPlayback() success > $neloLogString > " +
                    "state:${getPreviewState()} > " +
                    "replay:${playbackInfo?.replay} > " +
                    "playback:${playbackInfo?.playback} > " +
                    "source:$source"
            )

            player.loadForShoppingLive(source)
            player.play()
        } else if (player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY
            && player.state == PrismPlayer.State.PAUSED) {
            ShoppingLiveViewerLogger.d(TAG, "$TAG > startPlayback() > seekToRealTime > ${neloLogString}")
            seekToRealTime()
        } else {
            ShoppingLiveViewerLogger.d(TAG, "$TAG > startPlayback() > nothing > $neloLogString > state:${getPreviewState()}")
        }
    }

    /**
     * Notifies the listener, then detaches and releases the player before clearing the field. Then
     * it resets the store so the UI sees IDLE, unmuted, not full screen, at position 0.
     */
    private fun stopPlayback2() {
        val playerToStop = player ?: return

        playerListener?.onPlaybackStopped()

        ShoppingLiveViewerLogger.d(TAG, "$TAG > stopPlayback() > $neloLogString")

        updatePlayerAttachment(false)
        playerToStop.release()

        player = null

        dataStore.releasePlayer()
        dataStore.setPlayerState(PrismPlayer.State.IDLE)
        dataStore.setMuted(false)
        dataStore.setFullScreen(false)
        dataStore.setPlaybackPosition(0)
    }

    fun addEventListener(eventListener: EventListener) {
        eventListeners.add(eventListener)
    }

    /**
     * No-op without a player or when the mode is already set; onFinished runs only on an actual
     * change. Switching to LOW_LATENCY while paused also jumps to the live edge and resumes.
     */
    fun setLatencyMode(latencyMode: LiveLatencyMode, onFinished: ((LiveLatencyMode) -> Unit)? = null) {
        val player = player ?: return
        if (player.liveLatencyMode != latencyMode) {
            player.liveLatencyMode = latencyMode
            if (latencyMode == LiveLatencyMode.LOW_LATENCY && player.state == PrismPlayer.State.PAUSED) {
                seekToRealTime()
            }
            onFinished?.invoke(latencyMode)
        }
    }

    fun addUiEventAdapter(uiEventAdapter: UiEventListener) {
        uiEventAdapters.add(uiEventAdapter)
    }

    /**
     * SPEED_200 gives 200 / 100f = 2.0f; the snapshot is refreshed after each change, and only an
     * error is logged when no player exists.
     */
    fun setPlaybackSpeed(playbackSpeed: ShoppingLiveViewerPlaybackSpeed) {
        val player = player
        if (player != null) {
            player.speed = playbackSpeed.speed / 100f
            ShoppingLivePlayerSnapshotHelper.updateSnapshot(player, requestInfo)
        } else {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > $neloLogString > player is null")
        }
    }

    /**
     * The resolution string is used as the video track id; an unchanged id returns early without
     * refreshing the snapshot.
     */
    fun setResolution(resolution: String) {
        val player = player ?: return

        if (player.videoTrackId == resolution) {
            return
        }

        player.videoTrackId = resolution

        ShoppingLivePlayerSnapshotHelper.updateSnapshot(player, requestInfo)
    }

    /**
     * True only for a replay request whose player exists and is playing content.
     */
    fun canReplay(viewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        if (viewerRequestInfo.isReplay.not()) {
            return false
        }
        return player?.isPlayingContent == true
    }

    fun setSubtitleOn(on: Boolean) {
        subtitleOn = on
    }

    /**
     * Saves a snapshot first when asked, and only if a player exists. Clearing info and source
     * lets the next initWithPlaybackInfo take effect, and the helper re-evaluates with
     * canShowPreview now false.
     */
    fun stopPlayer(isSaveSnapshot: Boolean) {
        ShoppingLiveViewerLogger.d(TAG, "$TAG > stop player > $neloLogString > isSaveSnapshot:$isSaveSnapshot")
        if (isSaveSnapshot) {
            val player = player
            if (player != null) {
                ShoppingLivePlayerSnapshotHelper.saveIfLive(player)
            }
        }

        playbackInfo = null
        mediaSource = null
        getPreviewHelper().updateState("stopPlayer")
    }

    /**
     * Volume is either 1f or 0f; without a player nothing changes.
     */
    fun applyVolume(isVolumeOn: Boolean) {
        player?.volume = if (isVolumeOn && !globalMute) 1f else 0f
    }

    /**
     * Clears the source as stopPlayer does but never saves a snapshot.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ShoppingLiveViewerLogger.d(TAG, "$TAG > onDestroy > $neloLogString")
        playbackInfo = null
        mediaSource = null
        getPreviewHelper().updateState("onDestroy")
    }

    private fun isPlayerFinished() = player?.state == PrismPlayer.State.FINISHED

    /**
     * Entering PiP changes nothing. On leaving it, a paused LOW_LATENCY player jumps to the live
     * edge and resumes.
     */
    override fun onPipModeChanged(isPipMode: Boolean) {
        if (isPipMode) {
            return
        }

        val player = player ?: return
        if (player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY
            && player.state == PrismPlayer.State.PAUSED
        ) {
            seekToRealTime()
        }
    }

    /**
     * Live content needs only non-empty text tracks; replay content also needs subtitleOn. With no
     * player or no tracks, the result is false.
     */
    fun canUseSubtitle(): Boolean {
        val textTracks = player?.timelines
        Logger.debug(TAG, "$TAG > canUseSubtitle > $neloLogString > textTracks:${textTracks.toString()}")

        return if (requestInfo.isLive) {
            textTracks?.isNotEmpty() == true
        } else {
            textTracks?.isNotEmpty() == true && subtitleOn
        }
    }

    /**
     * Compares each speed with the player speed times 100 truncated to Int, so 1.5f maps to 150
     * and SPEED_150. Any unmatched speed, or no player, yields SPEED_100.
     */
    fun getPlaybackSpeed(): ShoppingLiveViewerPlaybackSpeed {
        return ShoppingLiveViewerPlaybackSpeed.values().firstOrNull { speed ->
            val player = player
            player != null && speed.speed == (player.speed * 100).toInt()
        } ?: ShoppingLiveViewerPlaybackSpeed.SPEED_100
    }

    fun getPlayer() = player

    fun getPlaybackInfo() = playbackInfo

    fun getPlayerState() = player?.state

    fun getPlayerDuration() = player?.duration ?: 0L

    fun isActivePlayback(): Boolean {
        val playerState = getPlayerState()
        return playerState != null && playerState in activePlaybackStates
    }

    fun isPlayingInLiveEdge() = player?.isAtLiveEdge == true

    fun isPlaying() = player?.state == PrismPlayer.State.PLAYING

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun pausePlayer() {
        player?.pause()
    }

    fun play() {
        player?.play()
    }

    fun resumePlayback() {
        player?.play()
    }

    fun restartPlayback() {
        seekTo(0L)
        resumePlayback()
    }

    /**
     * A finished player reports contentDuration so the position sits at the end. Live media uses
     * contentPosition and other media currentPosition. Each branch falls back to 0 when there is
     * no player.
     */
    fun getCurrentPlaybackPosition() =
        if (isPlayerFinished()) {
            player?.contentDuration ?: 0L
        } else if (player?.media?.isLive == true) {
            player?.contentPosition ?: 0L
        } else {
            player?.currentPosition ?: 0L
        }

    /**
     * Either value is null when there is no player or no current video track.
     */
    fun getVideoSize(): Pair<Int?, Int?> {
        val player = player ?: return Pair(null, null)
        return Pair(player.videoTrack?.width, player.videoTrack?.height)
    }

    fun isSubtitleOn() = subtitleOn

    fun addAnalyticsListener(analyticsListener: AnalyticsListener) {
        analyticsListeners.add(analyticsListener)
    }

    /**
     * seekToLiveEdge alone leaves a paused player paused, so play is called in that case.
     */
    fun seekToRealTime() {
        val player = player ?: return
        player.seekToLiveEdge()
        if (player.state == PrismPlayer.State.PAUSED) {
            player.play()
        }
    }

    /**
     * Changes the text track only when it differs from the current one, and refreshes the snapshot
     * only then.
     */
    fun setTextTrack(textTrack: MediaText?) {
        val player = player ?: return

        if (textTrack != player.timeline) {
            player.timeline = textTrack

            ShoppingLivePlayerSnapshotHelper.updateSnapshot(player, requestInfo)
        }
    }

    /**
     * The ratio goes to the preview helper, which may change the preview state and so start or
     * stop playback through the listener.
     */
    fun onExposureChanged(exposureRatio: Float) {
        getPreviewHelper().exposureRatio = exposureRatio
    }

    /**
     * Restores saved live state keyed by the live id as a string, then passes the player duration,
     * or 0 without a player, to the data store's seekTo.
     */
    override fun onPlayStarted() {
        player?.let { prismPlayer ->
            ShoppingLivePlayerSnapshotHelper.restoreOnStartPlayerStateIfLive(prismPlayer, requestInfo.liveId.toString())
        }

        dataStore.seekTo(getPlayerDuration())
    }

    /**
     * Resumes only if onStop paused the player and no startPlayback2 ran since.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (!resumeOnStart) {
            return
        }

        resumeOnStart = false
        player?.play()
    }

    /**
     * In PLAYING and PAUSED, volume exactly 0f is mirrored to the store as muted; other states
     * leave the store unchanged.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        ShoppingLiveViewerLogger.d(TAG, "$TAG > onStateChanged > ${neloLogString} > state:$state > isPlayingInLiveEdge: ${isPlayingInLiveEdge()} > player==null >${player==null}")
        when (state) {
            PrismPlayer.State.PLAYING -> {
                dataStore.setMuted(player?.volume == 0f)
            }

            PrismPlayer.State.PAUSED -> {
                dataStore.setMuted(player?.volume == 0f)
            }

            else -> {
                //do nothing
            }
        }
    }

    /**
     * Without a player nothing is paused and resumeOnStart stays unchanged.
     */
    override fun onStop(owner: LifecycleOwner) {
        val player = player ?: return
        player.pause()
        resumeOnStart = true
    }

    /**
     * Only logs the error with PiP and standby-player context; playback state is not changed here.
     */
    override fun onError(exception: PrismPlayerException) {
        val tag = "$TAG > onError"
        ShoppingLiveViewerLogger.e(TAG, "$tag > isPip():${dataStore.isPipMode()} > isStandbyPlayerAlive():${dataStore.hasStandbyPlayer()} > ${neloLogString} > code:${exception.code} > cause:${exception.cause} > errorMessage:${exception.errorString}", exception)
    }

    /**
     * Resumes the view's video rendering along with the host lifecycle; the player itself is not
     * touched.
     */
    override fun onResume(owner: LifecycleOwner) {
        playerView.resumeVideo()
    }

    /**
     * Pauses only the view's rendering; the player is paused separately in onStop.
     */
    override fun onPause(owner: LifecycleOwner) {
        playerView.pauseVideo()
    }

    /**
     * Runs only in a play state. Volume stays on only if the current player volume is exactly 1F,
     * so with no player it restarts muted.
     */
    fun restoreVolumeState() {
        if (getPreviewState() == ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_ON_PLAY
            || getPreviewState() == ShoppingLiveViewerPreviewHelper.PreviewState.VOLUME_OFF_PLAY
        ) {
            startPlayback2(player?.volume == 1F)
        }
    }

    /**
     * Callbacks around the player's lifetime: ready with the player on each start, and stopped
     * before release.
     */
    interface ShoppingLivePlayerMangerListener {
        fun onPlayerReady(player: PrismPlayer)

        fun onPlaybackStopped()
    }
}
