/*
 * Holds one viewer page's player and UI state and turns each write into observable output. Writers
 * call the setters and event methods. Most of them store the value in a private MutableLiveData,
 * MutableStateFlow or MutableSharedFlow, and many then call back every registered
 * IShoppingLiveViewerDataUpdateListener in the order it was added. Readers either observe the
 * public LiveData and flow views or poll the Boolean getters, which read the private holders
 * directly. Most player event methods near the end forward to the same setters, so an event and a
 * direct call leave the same state; listeners stay registered until release or clearListeners
 * empties the list.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.onStart

import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isPlaying
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Members marked override stay open to subclasses unless marked final, as getLastPlayerState,
 * getPlaybackPosition and getDuration are; applyPlayerInfo and setChatVisible are open as well.
 * Property initializers run in declaration order before the constructor body, so a derived view
 * such as startedData, playingLive or landscapeLive must stay below the holder it reads.
 */
public abstract class ShoppingLiveViewerBaseDataStore : IShoppingLiveViewerPlayerProducer, IShoppingLiveViewerPlayerEventProducer, IShoppingLiveViewerCommonProducer {
    /**
     * This is the list getListeners returns and every notification iterates; by lazy creates it on
     * first access. Adding the same listener twice makes it hear each notification twice, and a
     * listener must not add or remove listeners while it is being notified, since forEach walks
     * this very list.
     */
    private val dataUpdateListeners: ArrayList<IShoppingLiveViewerDataUpdateListener> by lazy {
        ArrayList()
    }

    /**
     * Each private holder is written only inside this class, and observers get the public view
     * beside it. Reads inside the class go to the holder, because a distinctUntilChanged view is a
     * mediator that only tracks its source while it has an active observer.
     */
    private val _controlsVisibleData = MutableLiveData(false)

    /**
     * Observers get a value only when it differs from the last one, so two
     * updateControlsVisible(true) calls deliver a single true.
     */
    override val controlsVisibleData: LiveData<Boolean> = _controlsVisibleData.distinctUntilChanged()

    private val _playerStateData: MutableLiveData<PrismPlayer.State> = MutableLiveData(PrismPlayer.State.IDLE)

    /**
     * No distinctUntilChanged here, so every setPlayerState reaches observers even when the state
     * repeats; isPlayingState can read this view because it returns the holder itself.
     */
    override val playerStateData: LiveData<PrismPlayer.State>
        get() = _playerStateData

    private val _readyData = MutableLiveData(false)

    override val readyData: LiveData<Boolean> = _readyData.distinctUntilChanged()

    private val _visibleData = MutableLiveData(false)

    override val visibleData: LiveData<Boolean> = _visibleData.distinctUntilChanged()

    private val _loadingData = MutableLiveData(false)

    override val loadingData: LiveData<Boolean> = _loadingData.distinctUntilChanged()

    private val _bufferingData = MutableLiveData(false)

    override val bufferingData: LiveData<Boolean> = _bufferingData.distinctUntilChanged()

    private val _activeData = MutableLiveData(false)

    override val activeData: LiveData<Boolean> = _activeData.distinctUntilChanged()

    private val _pausedData = MutableLiveData(false)

    override val pausedData: LiveData<Boolean> = _pausedData.distinctUntilChanged()

    private val _fullscreenData = MutableLiveData(false)

    /**
     * A plain view of the holder, so each setFullScreen(true) call reaches observers, repeats
     * included.
     */
    override val fullscreenData: LiveData<Boolean>
        get() = _fullscreenData

    // Starts without a value.
    private val _pipData = MutableLiveData<Boolean>()

    /**
     * Built on the same holder as visibleData, so setVisible drives both; it must stay below
     * _visibleData because initializers run in order.
     */
    override val startedData: LiveData<Boolean> = _visibleData.distinctUntilChanged()

    private val _adPlayingData = MutableLiveData(false)

    private val _capturedData = MutableLiveData(false)

    override val capturedData: LiveData<Boolean> = _capturedData.distinctUntilChanged()

    private val _mutedData = MutableLiveData(false)

    override val mutedData: LiveData<Boolean> = _mutedData.distinctUntilChanged()

    private val _pageSelectedData = MutableLiveData(false)

    override val pageSelectedLiveData: LiveData<Boolean> = _pageSelectedData.distinctUntilChanged()

    private val _toggledData = MutableLiveData(false)

    override val toggledLiveData: LiveData<Boolean> = _toggledData.distinctUntilChanged()

    /**
     * REDUCED_LATENCY until setLatencyMode writes another mode.
     */
    private val _latencyModeData: MutableLiveData<LiveLatencyMode> = MutableLiveData(LiveLatencyMode.REDUCED_LATENCY)

    override val latencyModeData: LiveData<LiveLatencyMode> = _latencyModeData.distinctUntilChanged()

    /**
     * The MutableSharedFlow fields here have no replay or buffer. An emit suspends until every
     * current collector has taken the value, and a value emitted while nothing collects is
     * dropped, so a collector must subscribe before the matching setter runs.
     */
    private val _isPlayReadyFlow = MutableSharedFlow<Boolean>()

    override val isPlayReadyFlow: SharedFlow<Boolean>
        get() = _isPlayReadyFlow

    private val _resetFlow = MutableSharedFlow<Unit>()

    override val resetFlow: SharedFlow<Unit>
        get() = _resetFlow

    private val _readyForLandscapeFlow = MutableSharedFlow<Boolean>()

    override val readyForLandscapeFlow: SharedFlow<Boolean>
        get() = _readyForLandscapeFlow

    private val _playFlow = MutableSharedFlow<Boolean>()

    override val playFlow: SharedFlow<Boolean>
        get() = _playFlow

    private val _pauseFlow = MutableSharedFlow<Boolean>()

    override val pauseFlow: SharedFlow<Boolean>
        get() = _pauseFlow

    private val _landscapeFlow = MutableSharedFlow<Boolean>()

    override val landscapeFlow: SharedFlow<Boolean>
        get() = _landscapeFlow

    private val _swipeLeftFlow = MutableSharedFlow<Boolean>()

    override val swipeLeftFlow: SharedFlow<Boolean>
        get() = _swipeLeftFlow

    private val _swipeRightFlow = MutableSharedFlow<Boolean>()

    override val swipeRightFlow: SharedFlow<Boolean>
        get() = _swipeRightFlow

    private val _messageFlow = MutableSharedFlow<String>()

    override val messageFlow: SharedFlow<String>
        get() = _messageFlow

    private val _controlsVisibleFlow = MutableSharedFlow<Boolean>()

    override val controlsVisibleFlow: SharedFlow<Boolean>
        get() = _controlsVisibleFlow

    /**
     * Starts true. As a StateFlow it hands each new collector the current value at once and
     * ignores a write equal to it.
     */
    private val _isAttachedFlow = MutableStateFlow(true)

    override val attachedFlow: StateFlow<Boolean>
        get() = _isAttachedFlow

    private val _refreshFlow = MutableSharedFlow<Unit>()

    override val refreshFlow: SharedFlow<Unit>
        get() = _refreshFlow

    private val _reloadFlow = MutableSharedFlow<Unit>()

    override val reloadFlow: SharedFlow<Unit>
        get() = _reloadFlow

    private val _playerInfoFlow = MutableSharedFlow<ShoppingLivePlayerInfo>()

    override val playerInfoFlow: SharedFlow<ShoppingLivePlayerInfo>
        get() = _playerInfoFlow

    private val _playerInfoUpdateFlow = MutableSharedFlow<ShoppingLivePlayerInfo?>()

    override val playerInfoUpdateFlow: SharedFlow<ShoppingLivePlayerInfo?>
        get() = _playerInfoUpdateFlow

    private val _isDismissedFlow = MutableStateFlow(false)

    override val isDismissedFlow: StateFlow<Boolean>
        get() = _isDismissedFlow

    private val _thumbnailFlow = MutableSharedFlow<ShoppingLiveViewerImageInfo>()

    override val thumbnailFlow: SharedFlow<ShoppingLiveViewerImageInfo>
        get() = _thumbnailFlow

    private val _playbackPositionFlow = MutableSharedFlow<Long>()

    override val playbackPositionFlow: SharedFlow<Long>
        get() = _playbackPositionFlow

    /**
     * Set once in the constructor and exposed as requestInfo; isLandscape reads its scheme flag.
     */
    private val _requestInfo: ShoppingLiveViewerRequestInfo

    /**
     * Read through playerInfo and hasPlayerInfo, and written only in applyPlayerInfo, which
     * setPlayerInfo and resetPlayer call.
     */
    private var _playerInfo: ShoppingLivePlayerInfo? = null

    // State the player was in before the latest setPlayerState call.
    private var _lastPlayerState = PrismPlayer.State.IDLE

    /**
     * Written only by seekTo; getPlaybackPosition and currentTime read it. emitPlaybackPosition
     * does not touch it, so currentTimeFlow and currentTime are fed by different calls.
     */
    private var _position: Long = 0
    /**
     * Written by setPlaybackPosition and read by getDuration, elapsedTime and isSeekable. While it
     * holds 0, isSeekable is false; after setPlaybackPosition(1) it is true.
     */
    private var _duration: Long = 0

    constructor(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        this._requestInfo = viewerRequestInfo
    }

    /**
     * Returns the list itself, not a copy; addDataUpdateListener and clearListeners change the
     * registrations through this method.
     */
    override fun getListeners(): ArrayList<IShoppingLiveViewerDataUpdateListener> {
        return dataUpdateListeners
    }

    override fun setLatencyMode(value: LiveLatencyMode) {
        _latencyModeData.value = value
    }

    /**
     * True only when isPlaying holds for the current state. A state with no value gives
     * false.
     */
    override fun isPlayingState(): Boolean {
        return playerStateData.value?.isPlaying == true
    }

    override suspend fun setPlayReadyState(value: Boolean) {
        _isPlayReadyFlow.emit(value)
    }

    override suspend fun setReset() {
        _resetFlow.emit(Unit)
    }

    override suspend fun setReadyForLandscape(value: Boolean) {
        _readyForLandscapeFlow.emit(value)
    }

    override suspend fun setPlay(value: Boolean) {
        _playFlow.emit(value)
    }

    override suspend fun setPause(value: Boolean) {
        _pauseFlow.emit(value)
    }

    override suspend fun setLandscape(isLandscape: Boolean) {
        _landscapeFlow.emit(isLandscape)
    }

    override suspend fun setSwipeLeft(isSwipeRight: Boolean) {
        _swipeLeftFlow.emit(isSwipeRight)
    }

    override suspend fun setSwipeRight(isSwipeRight: Boolean) {
        _swipeRightFlow.emit(isSwipeRight)
    }

    override suspend fun setMessage(value: String) {
        _messageFlow.emit(value)
    }

    override suspend fun setControlsVisible(value: Boolean) {
        _controlsVisibleFlow.emit(value)
    }

    /**
     * Not suspending, because a StateFlow write never waits; writing the current value again
     * changes nothing for collectors.
     */
    override fun setAttached(value: Boolean) {
        _isAttachedFlow.value = value
    }

    override suspend fun setRefresh() {
        _refreshFlow.emit(Unit)
    }

    override suspend fun setReload() {
        _reloadFlow.emit(Unit)
    }

    override suspend fun emitPlayerInfo(value: ShoppingLivePlayerInfo?) {
        // The flow carries player infos only; a null one is not emitted.
        _playerInfoFlow.emit(value ?: return)
    }

    /**
     * Unlike emitPlayerInfo, a null is emitted here, so collectors of playerInfoUpdateFlow must
     * handle it.
     */
    override suspend fun setPlayerInfoUpdate(value: ShoppingLivePlayerInfo?) {
        _playerInfoUpdateFlow.emit(value)
    }

    /**
     * Feeds currentTimeFlow only; the polled position comes from seekTo.
     */
    override suspend fun emitPlaybackPosition(value: Long) {
        _playbackPositionFlow.emit(value)
    }

    /**
     * Writes the value behind isAdPlaying. The value is stored before listeners run, so a listener
     * that queries the store sees the new state. The same order holds in the other notifying
     * setters.
     */
    override fun setAdPlaying(value: Boolean) {
        this._adPlayingData.value = value
        getListeners().forEach {
            it.onAdPlayingChanged(value)
        }
    }

    /**
     * Stores nothing and only tells each listener, in registration order.
     */
    override fun releasePlayer() {
        getListeners().forEach {
            it.onReleasePlayer()
        }
    }

    /**
     * One value reaches three places in this order: the paused holder behind isPaused and
     * pausedData, isAutoPlayFlow, then the listeners. setPlaying passes its negation here.
     */
    override fun setAutoPlay(value: Boolean) {
        this._pausedData.value = value
        _isAutoPlayFlow.value = value
        getListeners().forEach {
            it.onAutoPlayChanged(value)
        }
    }

    override fun setPlayerState(value: PrismPlayer.State) {
        // Captured before the write, so it holds the state being replaced, and a holder without a
        // value counts as IDLE. Setting PLAYING twice leaves PLAYING as both the current and the
        // last state.
        _lastPlayerState = _playerStateData.value ?: PrismPlayer.State.IDLE
        this._playerStateData.value = value
        // Must follow the store above, because isPlayingState reads the new state back from
        // playerStateData.
        _playingState.value = isPlayingState()
        // tryEmit is used because this method does not suspend. The buffer of one on _finishFlow
        // lets it succeed without waiting while the buffer has room; with no collector the signal
        // is dropped.
        if (value == PrismPlayer.State.FINISHED) _finishFlow.tryEmit(Unit)
    }

    final override fun getLastPlayerState(): PrismPlayer.State {
        return _lastPlayerState
    }

    override suspend fun setThumbnailInfo(value: ShoppingLiveViewerImageInfo) {
        _thumbnailFlow.emit(value)
    }

    override fun setLoading(value: Boolean) {
        this._loadingData.value = value
        getListeners().forEach {
            it.onLoadingChanged(value)
        }
    }

    /**
     * Writes the value behind isFullscreen and fullscreenData. Listeners are not told.
     */
    override fun setFullScreen(value: Boolean) {
        // Stores only. onFullScreenChanged is the path that also reaches short clip listeners and
        // isFullScreenFlow.
        this._fullscreenData.value = value
    }

    /**
     * Writes the value behind isPipMode, and notifies listeners only when it differs from the
     * stored one.
     */
    override fun setPipMode(value: Boolean) {
        this.let {
            // The holder starts without a value, so the first call always counts as a change.
            // setPipMode(false) stores false, sets pipFlow and notifies listeners; a second
            // setPipMode(false) does nothing at all.
            if (it._pipData.value != value) {
                it._pipData.value = value
                it._pipFlow.value = value
                getListeners().forEach { listener ->
                    listener.onPipModeChanged(value)
                }
            }
        }
    }

    // The value is always stored, listeners hear only about changes.
    override fun updateControlsVisible(value: Boolean) {
        // Read before the write so the comparison uses the old value. The holder starts false, so
        // a first updateControlsVisible(false) stores and tells no one.
        val oldValue = _controlsVisibleData.value
        _controlsVisibleData.value = value
        if (oldValue != value) {
            getListeners().forEach {
                it.onControlsVisibleChanged(value)
            }
        }
    }

    /**
     * No listener callback here; observers use bufferingData or isBufferingFlow, which gets the
     * same value.
     */
    override fun setBuffering(value: Boolean) {
        this._bufferingData.value = value
        _isBufferingFlow.value = value
    }

    /**
     * Writes the holder that isAudioEnabled and activeData read.
     */
    override fun setAudioEnabled(value: Boolean) {
        this._activeData.value = value
        getListeners().forEach {
            it.onAudioEnabledChanged(value)
        }
    }

    /**
     * Writes the value behind isMuted and mutedData.
     */
    override fun setMuted(value: Boolean) {
        this._mutedData.value = value
        _soundOnState.value = !value
        getListeners().forEach {
            it.onMuteChanged(value)
        }
    }

    override fun setCaptioned(value: Boolean) {
        // Writes the holder that isCaptioned and capturedData read.
        this._capturedData.value = value
        getListeners().forEach {
            it.onCaptionedChanged(value)
        }
    }

    override fun setPlayerReady(value: Boolean) {
        this._isDismissedFlow.value = value
    }

    override fun setPlaybackPosition(value: Long) {
        this._duration = value
    }

    /**
     * Records the position first and then gives listeners the same value, so a listener that calls
     * getPlaybackPosition sees it.
     */
    override fun seekTo(value: Long) {
        this._position = value
        getListeners().forEach {
            it.onPlaybackPositionChanged(value)
        }
    }

    override fun hasPlayerInfo(): Boolean {
        // Goes through the playerInfo getter, so a subclass that overrides playerInfo changes this
        // answer too.
        return playerInfo != null
    }

    override val playerInfo: ShoppingLivePlayerInfo?
        get() = this._playerInfo

    override fun setPlayerInfo(playerInfo: ShoppingLivePlayerInfo?) {
        // Routes through the open applyPlayerInfo, so a subclass override also sees direct writes.
        applyPlayerInfo(playerInfo)
    }

    /**
     * An override should still store the info, for example by calling super, or playerInfo and
     * hasPlayerInfo stop following setPlayerInfo and resetPlayer.
     */
    open fun applyPlayerInfo(info: ShoppingLivePlayerInfo?) {
        this._playerInfo = info
    }

    override val requestInfo: ShoppingLiveViewerRequestInfo
        get() = this._requestInfo

    override fun setReady(value: Boolean) {
        this._readyData.value = value
        getListeners().forEach {
            it.onReadyChanged(value)
        }
    }

    override val isReady: Boolean
        get() = _readyData.value == true

    override fun isFinished(): Boolean {
        return _playerStateData.value == PrismPlayer.State.FINISHED
    }

    final override fun getPlaybackPosition(): Long {
        return _position
    }

    final override fun getDuration(): Long {
        return _duration
    }

    override fun isActive(): Boolean {
        // True when the current state is one of ShoppingLivePrismPlayerManager.playableStates;
        // that set is defined there.
        return ShoppingLivePrismPlayerManager.playableStates.contains(playerStateData.value)
    }

    override fun isAudioEnabled(): Boolean {
        return _activeData.value == true
    }

    override val isPaused: Boolean
        get() = _pausedData.value == true

    override val isVisible: Boolean
        get() = _visibleData.value == true

    override fun isStarted(): Boolean {
        return _visibleData.value == true
    }

    override val isMuted: Boolean
        get() = _mutedData.value == true

    override fun isCaptioned(): Boolean {
        return _capturedData.value == true
    }

    override fun isControlsVisible(): Boolean {
        return _controlsVisibleData.value == true
    }

    /**
     * Empties the shared list in place, so a listener removed here hears no later notification.
     */
    fun clearListeners() {
        getListeners().clear()
    }

    /**
     * A cleared view model leaves no listener behind.
     */
    override fun release() {
        clearListeners()
    }

    override val isLoading: Boolean
        get() = _loadingData.value == true

    override fun isFullscreen(): Boolean {
        return _fullscreenData.value == true
    }

    override fun isPageSelected(): Boolean {
        return _pageSelectedData.value == true
    }

    /**
     * Written by the page's view when it is selected or leaves the selection; listeners are told on
     * every call, as in the other notifying setters.
     */
    override fun setPageSelected(value: Boolean) {
        this._pageSelectedData.value = value
        getListeners().forEach {
            it.onPageSelectedChanged(value)
        }
    }

    /**
     * The state setPipMode writes.
     */
    override fun isPipMode(): Boolean {
        return _pipData.value == true
    }

    override fun isToggled(): Boolean {
        return _toggledData.value == true
    }

    override fun setToggleState(value: Boolean) {
        // Stores without any listener callback, unlike most setters.
        this._toggledData.value = value
    }

    override fun addDataUpdateListener(listener: IShoppingLiveViewerDataUpdateListener) {
        // Appends without a duplicate check; the listener is called from then on until the list is
        // cleared.
        getListeners().add(listener)
    }

    /* The interface's read-side names for values this store already holds above. */
    override val isAdPlaying: Boolean
        get() = _adPlayingData.value == true

    /**
     * Writes the value behind isVisible, visibleData and isStarted; the live store keeps its own
     * started state.
     */
    override fun setVisible(value: Boolean) {
        this._visibleData.value = value
    }

    override val playerStateLive: LiveData<PrismPlayer.State>
        get() = playerStateData

    // The current state; getLastPlayerState() is the one before it. A missing value counts as IDLE.
    override val playerState: PrismPlayer.State
        get() = _playerStateData.value ?: PrismPlayer.State.IDLE

    override val loadingLive: LiveData<Boolean>
        get() = loadingData

    override val readyLive: LiveData<Boolean>
        get() = readyData

    override val pausedLive: LiveData<Boolean>
        get() = pausedData

    override val latencyModeLive: LiveData<LiveLatencyMode>
        get() = latencyModeData

    override val isAttached: Boolean
        get() = _isAttachedFlow.value

    override val imageInfoFlow: SharedFlow<ShoppingLiveViewerImageInfo>
        get() = thumbnailFlow

    override val currentTimeFlow: SharedFlow<Long>
        get() = playbackPositionFlow

    override val currentTime: Long
        get() = getPlaybackPosition()

    override val isLandscapeFlow: SharedFlow<Boolean>
        get() = landscapeFlow

    /* Player view state shared with the player view model (live, replay and short clip). */

    private val _isPipSuccess = MutableLiveData<Boolean>()
    /**
     * The holder starts without a value, so isPipSuccess delivers nothing until the first
     * setPipSuccess and afterwards only changes.
     */
    override val isPipSuccess: LiveData<Boolean> = _isPipSuccess.distinctUntilChanged()

    override fun setPipSuccess(value: Boolean) {
        _isPipSuccess.value = value
    }

    /**
     * The source itself, so `isPlayingInLiveEdge` is current even when nothing observes it.
     */
    private val _videoLiveEdgeLive = MutableLiveData(false)
    override val videoLiveEdgeLive: LiveData<Boolean> = _videoLiveEdgeLive

    override fun setVideoLiveEdge(value: Boolean) {
        _videoLiveEdgeLive.value = value
    }

    private val _initStandbyPlayerEvent = MutableSharedFlow<ShoppingLivePlayerInfo>()
    override val initStandbyPlayerEvent: SharedFlow<ShoppingLivePlayerInfo> = _initStandbyPlayerEvent

    private val _stopPlayerEvent = MutableSharedFlow<Boolean>()
    override val stopPlayerEvent: SharedFlow<Boolean> = _stopPlayerEvent

    /**
     * The player info the standby player was last started with; a stop clears it.
     */
    private var standbyPlayerInfo: ShoppingLivePlayerInfo? = null

    override suspend fun emitInitStandbyPlayerEvent(playerInfo: ShoppingLivePlayerInfo) {
        // Recorded before the emit, so hasStandbyPlayer is already true while the emit waits for
        // collectors, and also when none collect.
        standbyPlayerInfo = playerInfo
        _initStandbyPlayerEvent.emit(playerInfo)
    }

    override suspend fun emitStopPlayerEvent(isError: Boolean) {
        // Cleared first for the same reason: hasStandbyPlayer turns false even if nobody collects
        // the stop event.
        standbyPlayerInfo = null
        _stopPlayerEvent.emit(isError)
    }

    override fun hasStandbyPlayer(): Boolean = standbyPlayerInfo != null

    override fun updateStandbyPlayerInfo(value: ShoppingLivePlayerInfo?) {
        // Changes the record without any event; passing null makes hasStandbyPlayer false without
        // telling stopPlayerEvent collectors.
        standbyPlayerInfo = value
    }

    private val _isCoverImageVisible = MutableStateFlow(false)
    override val isCoverImageVisible: StateFlow<Boolean>
        get() = _isCoverImageVisible

    /**
     * The cover image state follows the set-cover-image events; stores that emit those events set
     * it.
     */
    protected fun setCoverImageVisible(value: Boolean) {
        _isCoverImageVisible.value = value
    }

    /**
     * The direction of the last swipe on the standby player (true = forward).
     */
    private val _standbySwipeState = MutableStateFlow(false)
    override val standbySwipeState: StateFlow<Boolean>
        get() = _standbySwipeState

    private val _cardTypeFlow = MutableSharedFlow<Boolean>()
    override val cardTypeFlow: SharedFlow<Boolean>
        get() = _cardTypeFlow

    /**
     * Public but not an override, so a caller needs this class type to reach it.
     */
    suspend fun emitCardType(value: Boolean) {
        _cardTypeFlow.emit(value)
    }

    /**
     * Seeking is enabled again once the last seek has finished.
     */
    private val _seekEnabledFlow = MutableStateFlow(true)
    /**
     * Typed as SharedFlow but backed by a StateFlow. Collectors get the current value at once, and
     * equal writes in a row are dropped. The same holds for playerErrorFlow, isAutoPlayFlow,
     * pipFlow, chatVisibleFlow, isBufferingFlow and couponVisibleFlow.
     */
    override val seekEnabledFlow: SharedFlow<Boolean>
        get() = _seekEnabledFlow

    override fun updateIsSeekFinished(value: Boolean) {
        _seekEnabledFlow.value = value
    }

    private val _playerErrorFlow = MutableStateFlow(false)
    /**
     * Starts false; updateIsPlayerError is its only writer.
     */
    override val playerErrorFlow: SharedFlow<Boolean>
        get() = _playerErrorFlow

    override fun updateIsPlayerError(value: Boolean) {
        _playerErrorFlow.value = value
    }

    private val _isFirstFrameRendered = MutableStateFlow(false)
    val isFirstFrameRendered: StateFlow<Boolean>
        get() = _isFirstFrameRendered

    override fun updateIsFirstFrameRendered(value: Boolean) {
        _isFirstFrameRendered.value = value
    }

    private val _isZooming = MutableStateFlow(false)
    val isZooming: StateFlow<Boolean>
        get() = _isZooming

    override fun updateIsZooming(value: Boolean) {
        _isZooming.value = value
    }

    private val _playerCoverSwipeFlow = MutableSharedFlow<Boolean>()
    /**
     * Public without override and fed only by onPlayerCoverSwipe; each emit waits until the
     * current collectors have taken it.
     */
    val playerCoverSwipeFlow: SharedFlow<Boolean>
        get() = _playerCoverSwipeFlow

    override suspend fun onPlayerCoverSwipe(isForward: Boolean) {
        _playerCoverSwipeFlow.emit(isForward)
    }

    private val _playerCoverSingleTapFlow = MutableSharedFlow<Unit>()
    val playerCoverSingleTapFlow: SharedFlow<Unit>
        get() = _playerCoverSingleTapFlow

    override suspend fun onPlayerCoverSingleTapConfirmed() {
        _playerCoverSingleTapFlow.emit(Unit)
    }

    private val _standbyPlayerSingleTapFlow = MutableSharedFlow<Unit>()
    val standbyPlayerSingleTapFlow: SharedFlow<Unit>
        get() = _standbyPlayerSingleTapFlow

    override suspend fun onStandbyPlayerSingleTabConfirmed() {
        _standbyPlayerSingleTapFlow.emit(Unit)
    }

    override suspend fun onStandbyPlayerSwipe(isForward: Boolean) {
        // A StateFlow write despite the suspend signature. Two forward swipes in a row give
        // collectors one true, because equal values are conflated.
        _standbySwipeState.value = isForward
    }

    /* The read side's remaining names, each with its own state in this store's style. */

    private val _finishFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Emits when the player state becomes FINISHED.
     */
    override val finishFlow: SharedFlow<Unit>
        get() = _finishFlow

    override val visibleLive: LiveData<Boolean>
        get() = visibleData

    /**
     * Declared after setAutoPlay, which writes it. That works because outside callers run only
     * after construction, but calling such a setter from an initializer placed above this line
     * would find the field still null.
     */
    private val _isAutoPlayFlow = MutableStateFlow(false)

    /**
     * Follows setAutoPlay.
     */
    override val isAutoPlayFlow: SharedFlow<Boolean>
        get() = _isAutoPlayFlow

    /**
     * A plain field with no observable form; only setInBackground writes it.
     */
    private var _isInBackground = false

    override val isInBackground: Boolean
        get() = _isInBackground

    fun setInBackground(value: Boolean) {
        _isInBackground = value
    }

    private val _isFullScreenFlow = MutableSharedFlow<Boolean>()

    override val isFullScreenFlow: SharedFlow<Boolean>
        get() = _isFullScreenFlow

    /**
     * Follows setPipMode.
     */
    private val _pipFlow = MutableStateFlow(false)

    override val pipFlow: SharedFlow<Boolean>
        get() = _pipFlow

    private val _chatVisibleFlow = MutableStateFlow(false)

    override val chatVisibleFlow: SharedFlow<Boolean>
        get() = _chatVisibleFlow

    open fun setChatVisible(value: Boolean) {
        // Listeners are told on every call, while chatVisibleFlow collectors see only changes,
        // since the StateFlow drops equal writes.
        _chatVisibleFlow.value = value
        getListeners().forEach { it.onChatVisibilityChanged(value) }
    }

    private val _urlFlow = MutableSharedFlow<String>()

    override val urlFlow: SharedFlow<String>
        get() = _urlFlow

    suspend fun emitUrl(value: String) {
        _urlFlow.emit(value)
    }

    private val _replayFlow = MutableSharedFlow<Boolean>()

    override val replayFlow: SharedFlow<Boolean>
        get() = _replayFlow

    suspend fun emitReplay(value: Boolean) {
        _replayFlow.emit(value)
    }

    /**
     * Sound is on while the player is not muted; follows setMuted.
     */
    private val _soundOnState = MutableStateFlow(true)

    override val soundOnState: StateFlow<Boolean>
        get() = _soundOnState

    /**
     * Follows setBuffering.
     */
    private val _isBufferingFlow = MutableStateFlow(false)

    override val isBufferingFlow: SharedFlow<Boolean>
        get() = _isBufferingFlow

    private val _playerInfoChangedFlow = MutableSharedFlow<ShoppingLivePlayerInfo>()

    override val playerInfoChangedFlow: SharedFlow<ShoppingLivePlayerInfo>
        get() = _playerInfoChangedFlow

    override val mutedLive: LiveData<Boolean>
        get() = mutedData

    /**
     * Seekable once a duration is known.
     */
    override val isSeekable: Boolean
        get() = getDuration() > 0L

    private val _retryFlow = MutableSharedFlow<Unit>()

    override val retryFlow: SharedFlow<Unit>
        get() = _retryFlow

    suspend fun emitRetry() {
        _retryFlow.emit(Unit)
    }

    /**
     * The value setPlaybackPosition stores.
     */
    override val elapsedTime: Long
        get() = getDuration()

    /**
     * Follows isPlayingState() on every setPlayerState.
     */
    private val _playingState = MutableStateFlow(false)

    override val playingState: StateFlow<Boolean>
        get() = _playingState

    /**
     * map does no deduplication: setting a playing state twice delivers true twice, and a null
     * state maps to false.
     */
    override val playingLive: LiveData<Boolean> = playerStateData.map { it?.isPlaying == true }

    override fun resetPlayer() {
        // Clears the player info through the open hook first, then sets IDLE, which records the
        // previous state as the last one and emits no finish signal.
        applyPlayerInfo(null)
        setPlayerState(PrismPlayer.State.IDLE)
    }

    private val _networkData = MutableLiveData(true)

    /**
     * Starts true, so isNetworkConnected stays true until setNetworkConnected(false).
     */
    override val networkLive: LiveData<Boolean> = _networkData.distinctUntilChanged()

    override val isNetworkConnected: Boolean
        get() = _networkData.value == true

    fun setNetworkConnected(value: Boolean) {
        _networkData.value = value
    }

    private val _playerVisibleData = MutableLiveData(false)

    override val playerVisibleLive: LiveData<Boolean> = _playerVisibleData.distinctUntilChanged()

    override val isPlayerVisible: Boolean
        get() = _playerVisibleData.value == true

    private val _seekingData = MutableLiveData(false)

    override val seekLive: LiveData<Boolean> = _seekingData.distinctUntilChanged()

    override val isSeeking: Boolean
        get() = _seekingData.value == true

    /* Player events (IShoppingLiveViewerPlayerEventProducer), written into the state above. */

    override suspend fun onPlaybackPosition(value: Long) {
        emitPlaybackPosition(value)
    }

    override suspend fun onThumbnailChanged(value: ShoppingLiveViewerImageInfo) {
        setThumbnailInfo(value)
    }

    override suspend fun onPlayerReady() {
        setPlayReadyState(true)
    }

    override suspend fun onMuteChanged(value: Boolean) {
        setMuted(value)
    }

    override suspend fun onPlayerInfoChanged(value: ShoppingLivePlayerInfo?) {
        setPlayerInfoUpdate(value)
        // setPlayerInfoUpdate gets the value even when it is null; only a non-null one reaches
        // playerInfoChangedFlow. Neither call stores it in playerInfo.
        _playerInfoChangedFlow.emit(value ?: return)
    }

    override suspend fun onFullScreenChanged(value: Boolean) {
        setFullScreen(value)
        // Only listeners that also implement IShoppingLiveViewerShortClipDataUpdateListener are
        // called; the safe cast skips all others.
        getListeners().forEach { (it as? IShoppingLiveViewerShortClipDataUpdateListener)?.onFullScreenChanged(value) }
        // Emitted last, after the store and the listeners, so collectors that read isFullscreen
        // already see the new value.
        _isFullScreenFlow.emit(value)
    }

    override suspend fun onPlayerInfoReceived(value: ShoppingLivePlayerInfo?) {
        emitPlayerInfo(value)
    }

    override suspend fun onVisibilityChanged(value: Boolean) {
        // Written directly, with no listener callback; playerVisibleLive and isPlayerVisible read
        // it.
        _playerVisibleData.value = value
    }

    override suspend fun onErrorMessage(value: String) {
        setMessage(value)
    }

    override suspend fun onBufferingChanged(value: Boolean) {
        setBuffering(value)
    }

    override suspend fun onSeekingChanged(value: Boolean) {
        // Written directly like the visibility above; seekLive and isSeeking read it.
        _seekingData.value = value
    }

    /* Common and player producer requests. */

    override suspend fun updateOrientation(isLandscape: Boolean) {
        setLandscape(isLandscape)
    }

    override fun setControllerVisible(value: Boolean) {
        updateControlsVisible(value)
    }

    /**
     * Playing is the opposite of the paused state setAutoPlay writes.
     */
    override fun setPlaying(value: Boolean) {
        setAutoPlay(!value)
    }

    override suspend fun reloadPlayer() {
        setReload()
    }

    override suspend fun swipeLive(isSwipeRight: Boolean) {
        setSwipeRight(isSwipeRight)
    }

    override suspend fun moveToPreviousLive(isSwipeRight: Boolean) {
        setSwipeLeft(isSwipeRight)
    }

    override suspend fun startPlayer() {
        setPlay(true)
    }

    /* Read-side members every store has (the full-type stores override them with their own state). */

    /**
     * The scheme's landscape flag.
     */
    override val isLandscape: Boolean
        get() = requestInfo.isLandscapeScheme()

    /**
     * Starts from the scheme's landscape flag, then follows setLandscape.
     */
    override val landscapeLive: LiveData<Boolean> = landscapeFlow.onStart { emit(isLandscape) }.asLiveData()

    private val _couponVisibleState = MutableStateFlow(false)

    override val couponVisibleFlow: SharedFlow<Boolean>
        get() = _couponVisibleState

    /**
     * asLiveData collects the StateFlow while observed and starts from its current value, so
     * observers get the coupon state at once.
     */
    override val couponVisibleLive: LiveData<Boolean> = _couponVisibleState.asLiveData()

    override val isCouponVisible: Boolean
        get() = _couponVisibleState.value

    /**
     * No listener callback; couponVisibleFlow, couponVisibleLive and isCouponVisible all follow
     * this write.
     */
    fun setCouponVisibleState(value: Boolean) {
        _couponVisibleState.value = value
    }
}
