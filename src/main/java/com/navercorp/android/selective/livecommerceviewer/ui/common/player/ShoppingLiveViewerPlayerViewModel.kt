/*
 * Connects a video player library to a shared data store and to the view. Player callbacks arrive
 * through the listener interfaces and are written back to the store. Store flows, collected in
 * init, are turned into view-facing LiveData, StateFlow and SharedFlow outputs. These outputs
 * drive the player (init, stop, play, pause, seek, speed, quality, latency, captions) and its
 * overlay (scale mode, vertical offset, buffering, card buttons). Frame and video sizes live in
 * mutable fields, so scale mode and offset are recomputed whenever either side changes. A second
 * standby player keeps its own sizes and listener but shares the frame size.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerRealtimeFormValues
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.chooseScaleMode
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isWideVideo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipListener
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.secondsToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerOptionItem
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The store is the single source the view model reads and writes. The view type decides which
 * card-only behaviour applies, because postCardVisible and postCardPlayBtn do nothing unless the
 * viewer is a card viewer.
 */
internal class ShoppingLiveViewerPlayerViewModel(
    private val dataStore: IShoppingLiveViewerPlayerProducer,
    private val viewType: ShoppingLiveViewerView.ShoppingLiveViewerViewType
) : ViewModel(),
    IShoppingLiveViewerDataUpdateListener,
    EventListener,
    UiEventListener,
    AnalyticsListener,
    ShoppingLiveViewerPipListener {

    companion object {
        internal val TAG = ShoppingLiveViewerPlayerViewModel::class.java.simpleName

        const val PROGRESS_MAX = 50

        /**
         * Length of one replay seek jump. For example, a forward tap at 25_000 ms targets 35_000
         * ms, and a backward tap at 4_000 ms is clamped to 0.
         */
        private const val SEEK_STEP_MILLIS = 10_000L

        /**
         * Multiplied by the screen height (status bar included) to get the upward shift of wide
         * videos. A 2000 px screen gives an offset of -241.2 px.
         */
        private const val PIP_OFFSET_RATIO: Float = 0.1206f
    }

    enum class ShoppingLiveViewerPlayerType {
        // 전면 플레이어
        DEFAULT_PLAYER,

        // 이면 플레이어
        STANDBY_PLAYER;

        // 전면 플레이어
        fun isDefaultPlayer() = this == DEFAULT_PLAYER

        // 이면 플레이어
        fun isStandbyPlayer() = this == STANDBY_PLAYER
    }

    /**
     * States of the card viewer's play button. PLAYING shows PAUSE and PAUSED shows PLAY. FINISHED
     * shows REPLAY unless auto-replay is on. onCardPlayBtnClick maps each state back to a play,
     * pause or replay command.
     */
    enum class CardPlayBtnType {
        PLAY,
        PAUSE,
        REPLAY
    }

    /**
     * Video size reported by the standby player's listener, reset to 0 by onReleasePlayer. While
     * either is 0, the sub scale mode is null and the sub offset is 0.
     */
    internal var subVideoWidth = 0
    internal var subVideoHeight = 0

    // Replays automatically when playback finishes instead of showing the replay button
    private var shouldReplayOnFinish = false

    /**
     * Set by double tap, next and replay seeks. While true, a BUFFERING state does not raise the
     * indicator, and only PLAYING or PAUSED clear it again.
     */
    private var isSeeking = false

    /**
     * Size of the view frame the video is drawn in. It is set by onFrameSizeChanged and swapped by
     * onLandscapeChanged; both players share it.
     */
    internal var frameWidth = 0

    internal var frameHeight = 0

    /**
     * Main player's video size, kept so scale mode and offset can be recomputed when the frame,
     * orientation or PiP mode changes.
     */
    private var videoWidth = 0

    private var videoHeight = 0

    /**
     * lazy caches the first read, which happens in init. Later changes to
     * dataStore.requestInfo are not seen here.
     */
    val requestInfo by lazy {
        dataStore.requestInfo
    }

    // nelo 로그 string
    private val neloLog by lazy {
        "hashCode:${hashCode()} > ${requestInfo.neloLogString}"
    }

    /**
     * This and the following lazy properties hand out the store's own observables unchanged; lazy
     * only fixes which instance is returned on first read.
     */
    val coverImageVisible: StateFlow<Boolean> by lazy {
        dataStore.isCoverImageVisible
    }

    // 가로 모드 여부
    val landscape: LiveData<Boolean> by lazy {
        dataStore.landscapeLive
    }

    // pip 성공 여부
    val pipSuccess: LiveData<Boolean> by lazy {
        dataStore.isPipSuccess
    }

    val liveLatencyMode: LiveData<LiveLatencyMode> by lazy {
        dataStore.latencyModeLive
    }

    // Toggle 여부
    val toggled: LiveData<Boolean> by lazy {
        dataStore.toggledLiveData
    }

    // 라이브 에지 여부
    val playingInLiveEdge: LiveData<Boolean> by lazy {
        dataStore.videoLiveEdgeLive
    }

    /**
     * Null while any frame or video dimension is 0 and after release. distinctUntilChanged keeps a
     * recomputation that yields the same mode from being delivered again.
     */
    private val _scaleMode = MutableLiveData<Int?>()

    val scaleModeValue: LiveData<Int?> = _scaleMode.distinctUntilChanged()

    /**
     * Vertical shift in pixels, either 0 or negative (see calculateVideoOffset).
     */
    private val _videoOffset = MutableLiveData<Float>()

    val videoOffsetValue: LiveData<Float> = _videoOffset.distinctUntilChanged()

    private val _subScaleMode = MutableLiveData<Int?>()

    val subScaleModeValue: LiveData<Int?> = _subScaleMode.distinctUntilChanged()

    private val _subVideoOffset = MutableLiveData<Float>()

    val subVideoOffsetValue: LiveData<Float> = _subVideoOffset.distinctUntilChanged()

    private val _wideVideo = MutableLiveData<Boolean>()

    val wideVideoValue: LiveData<Boolean> = _wideVideo.distinctUntilChanged()

    /**
     * Not made distinct, so every FINISHED with auto-replay on is delivered, even though the value
     * is always Unit.
     */
    private val _finishedSignal = MutableLiveData<Unit>()

    val finishedSignalValue: LiveData<Unit> = _finishedSignal

    /**
     * Holds the callback passed to onPermissionCheckRequested. A new request replaces the old one,
     * and LiveData hands the latest value to observers that attach later.
     */
    private val _checkPermission = MutableLiveData<() -> Unit>()

    val checkPermission: LiveData<() -> Unit> = _checkPermission

    private val _replayStartSignal = MutableLiveData<Unit>()

    val replayStartSignalValue: LiveData<Unit> = _replayStartSignal

    private val _liveSwitchSignal = MutableLiveData<Unit>()

    val liveSwitchSignalValue: LiveData<Unit> = _liveSwitchSignal

    /**
     * Target position in milliseconds. It comes from replay seek buttons, the request's start
     * position on load, and the store's playback position flow.
     */
    private val _seekMillis = MutableLiveData<Long>()

    val seekMillisValue: LiveData<Long> = _seekMillis

    /**
     * Speed the view should apply (a command), set by option picks and the speed button.
     * _selectedSpeed instead mirrors the speed the player reports back.
     */
    private val _playbackSpeed =
        MutableLiveData<ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed>()

    val playbackSpeedValue: LiveData<ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed> =
        _playbackSpeed

    private val _selectedSpeed =
        MutableLiveData<ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed>()

    val selectedSpeedValue: LiveData<ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed> =
        _selectedSpeed.distinctUntilChanged()

    private val _loadedSignal = MutableLiveData<Unit>()

    val loadedSignalValue: LiveData<Unit> = _loadedSignal

    private val _replayButtonSignal = MutableLiveData<Unit>()

    val replayButtonSignalValue: LiveData<Unit> = _replayButtonSignal

    /**
     * Forced to false while in PiP mode (see postBufferingState), and distinct, so repeated
     * buffering reports do not re-trigger observers.
     */
    private val _bufferingIndicator = MutableLiveData<Boolean>()

    val bufferingIndicatorValue: LiveData<Boolean> = _bufferingIndicator.distinctUntilChanged()

    /**
     * Set at most once per load, from the request's resolution, in applyResolution.
     */
    private val _resolution = MutableLiveData<Int?>()

    val resolutionValue: LiveData<Int?> = _resolution

    private val _latencyResetSignal = MutableLiveData<Unit>()

    val latencyResetSignalValue: LiveData<Unit> = _latencyResetSignal

    private val _standbyResetSignal = MutableLiveData<Unit>()

    val standbyResetSignalValue: LiveData<Unit> = _standbyResetSignal

    /**
     * These SharedFlows have no replay. A value emitted while nothing collects is not kept, and
     * emit suspends until active collectors have taken it.
     */
    private val _playerInfoFlow = MutableSharedFlow<ShoppingLivePlayerInfo>()

    val playerInfoFlowState: SharedFlow<ShoppingLivePlayerInfo> = _playerInfoFlow

    private val _standbyInfoFlow = MutableSharedFlow<ShoppingLivePlayerInfo?>()

    val standbyInfoFlowState: SharedFlow<ShoppingLivePlayerInfo?> = _standbyInfoFlow

    private val _stopPlayerFlow = MutableSharedFlow<Boolean>()

    val stopPlayerFlowState: SharedFlow<Boolean> = _stopPlayerFlow

    private val _playFlow = MutableSharedFlow<Unit>()

    val playFlowState: SharedFlow<Unit> = _playFlow

    private val _pausePlayerFlow = MutableSharedFlow<Unit>()

    val pausePlayerFlowState: SharedFlow<Unit> = _pausePlayerFlow

    private val _mediaTextFlow = MutableSharedFlow<MediaText?>()

    val mediaTextFlowState: SharedFlow<MediaText?> = _mediaTextFlow

    private val _qualityFlow = MutableSharedFlow<String>()

    val qualityFlowState: SharedFlow<String> = _qualityFlow

    private val _latencyModeFlow = MutableSharedFlow<LiveLatencyMode>()

    val latencyModeFlowState: SharedFlow<LiveLatencyMode> = _latencyModeFlow

    private val _pipActiveState = MutableStateFlow(false)

    val pipActiveStateFlow: StateFlow<Boolean> = _pipActiveState

    /**
     * Cover image with applyThumbnailType applied to its url; null clears it.
     */
    private val _standbyImageInfo = MutableStateFlow<ShoppingLiveViewerImageInfo?>(null)

    val standbyImageInfoState: StateFlow<ShoppingLiveViewerImageInfo?> = _standbyImageInfo

    /**
     * Starts from the view type but can be overwritten by the store's cardTypeFlow.
     */
    private val _cardTypeState = MutableStateFlow(viewType.isCardTypeViewer())

    val cardTypeStateFlow: StateFlow<Boolean> = _cardTypeState

    /**
     * Starts as PAUSE and only changes for card viewers.
     */
    private val _cardPlayBtnType = MutableStateFlow(CardPlayBtnType.PAUSE)

    val cardPlayBtnTypeState: StateFlow<CardPlayBtnType> = _cardPlayBtnType

    val standbySwipeStateFlow: StateFlow<Boolean> = dataStore.standbySwipeState

    /**
     * Card viewers start hidden and become hidden again on each load; other viewers start visible
     * and never change, because postCardVisible ignores them.
     */
    private val _cardVisible = MutableStateFlow(!viewType.isCardTypeViewer())

    val cardVisibleState: StateFlow<Boolean> = _cardVisible

    /**
     * The card's sound: its volume button toggles it, the button icon shows it, and the video
     * controller applies it to the player. Null until the first toggle, so nothing is applied
     * before the user asks; the first toggle flips the process-wide mute state.
     */
    private val _swipeEnabled = MutableStateFlow<Boolean?>(null)

    val swipeEnabled: StateFlow<Boolean?> = _swipeEnabled

    /**
     * Stays false until the store's seekEnabledFlow enables it.
     */
    private val _seekEnabled = MutableStateFlow(false)

    val seekEnabledState: StateFlow<Boolean> = _seekEnabled

    /**
     * Null or blank urls are ignored, so the last non-blank url stays.
     */
    private val _standbyImageUrl = MutableStateFlow<String?>(null)

    val standbyImageUrlState: StateFlow<String?> = _standbyImageUrl

    private val _error = MutableLiveData<ShoppingLiveViewerError>()

    val errorValue: LiveData<ShoppingLiveViewerError> = _error

    private val _snackBarInfo = MutableLiveData<ShoppingLiveViewerSnackBarInfo>()

    val snackBarInfoValue: LiveData<ShoppingLiveViewerSnackBarInfo> = _snackBarInfo

    /**
     * Listener the view attaches to the standby player. Size changes update the sub sizes and post
     * a sub scale mode and sub offset computed against the shared frame size. A load sends the
     * standby reset signal.
     */
    val standbyPlayerListener: EventListener by lazy {
        object : EventListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                Logger.debug(TAG, "$TAG > standbyPlayer > onVideoSizeChanged > width:$width, height:$height > $neloLog")
                subVideoWidth = width
                subVideoHeight = height

                postSubScaleMode(calculateScaleMode("onVideoSizeChanged", frameWidth, frameHeight, width, height))
                postSubVideoOffset(width, height)
            }

            override fun onLoaded() {
                emitStandbyResetSignal()
            }
        }
    }

    /**
     * Read from the store on every access, not cached.
     */
    val isPipMode: Boolean
        get() = dataStore.isPipMode()

    /**
     * The first read of requestInfo happens here and is cached. The store listener is registered
     * before the collectors start, so store callbacks and flow values both reach an instance that
     * is already set up.
     */
    init {
        postStandbyImageUrl(requestInfo.standByImageUrl)
        registerDataListener()
        initCollectors()
    }

    /**
     * From here on the store can call this instance's listener overrides.
     */
    private fun registerDataListener() {
        dataStore.addDataUpdateListener(this)
    }

    /**
     * One child coroutine per store flow, all cancelled with viewModelScope. collectLatest drops
     * the handling of an older value when a newer one arrives. Null values are skipped, except for
     * the standby event, where null is passed on.
     */
    private fun initCollectors() {
        viewModelScope.launch {
            launch {
                dataStore.playerInfoFlow.collectLatest {
                    if (it != null) updateInitPlayer(it)
                }
            }
            launch {
                // Null is forwarded on purpose, so the store and the view can clear the standby
                // player.
                dataStore.initStandbyPlayerEvent.collectLatest {
                    updateInitStandbyPlayer(it)
                }
            }
            launch {
                dataStore.stopPlayerEvent.collectLatest {
                    if (it != null) updateStopPlayer(it)
                }
            }
            launch {
                dataStore.pauseFlow.collectLatest {
                    if (it != null) updatePausePlayer()
                }
            }
            launch {
                dataStore.playbackPositionFlow.collectLatest {
                    if (it != null) postSeekMillis(it)
                }
            }
            launch {
                dataStore.cardTypeFlow.collectLatest {
                    if (it != null) postCardType(it)
                }
            }
            launch {
                dataStore.thumbnailFlow.collectLatest {
                    if (it != null) postCoverImage(it)
                }
            }
            launch {
                dataStore.pipFlow.collectLatest {
                    if (it != null) postPipActive(it)
                }
            }
            launch {
                dataStore.urlFlow.collectLatest {
                    if (it != null) postStandbyImageUrl(it)
                }
            }
            launch {
                dataStore.seekEnabledFlow.collectLatest {
                    if (it != null) postSeekEnabled(it)
                }
            }
            launch {
                dataStore.playerErrorFlow.collectLatest {
                    if (it != null) updateIsPlayerError(it)
                }
            }
        }
    }

    /**
     * More than one inherited interface declares this method with a body, so Kotlin needs an
     * explicit override; both inherited bodies are called. The same holds for onBufferingChanged.
     */
    override fun onMuteChanged(value: Boolean) {
        super<IShoppingLiveViewerDataUpdateListener>.onMuteChanged(value)
        super<UiEventListener>.onMuteChanged(value)
    }

    override fun onBufferingChanged(value: Boolean) {
        super<IShoppingLiveViewerDataUpdateListener>.onBufferingChanged(value)
        super<UiEventListener>.onBufferingChanged(value)
    }

    /**
     * Analytics callback: a rendered frame clears the error flag that onError raises.
     */
    override fun onRenderedFirstFrame(eventSnippet: EventSnippet) {
        updateIsPlayerError(false)
    }

    /**
     * Only the position goes to the store; duration and remaining time are ignored.
     */
    override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
        dataStore.setPlaybackPosition(position)
    }

    // The player's volume (0 to 100): the page's player plays with its sound only while it is the one watched.
    override fun onVolumeChanged(eventSnippet: EventSnippet) {
        dataStore.setAudioEnabled(eventSnippet.volume > 0)
    }

    /**
     * The size is kept for later recomputation, then scale mode, offset and the wide flag are
     * posted together, all from the same width and height.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        videoWidth = width
        videoHeight = height

        postScaleMode(calculateScaleMode("onVideoSizeChanged", frameWidth, frameHeight, width, height))
        postVideoOffset(width, height)
        postWideVideo(width, height)
    }

    /**
     * Replay-start is signalled only for short clips and replays, not for live playback. The
     * store's first-frame flag is set in every case.
     */
    override fun onRenderedFirstFrame() {
        val requestInfo = requestInfo

        if (requestInfo.isShortClip || requestInfo.isReplay) {
            emitReplayStartSignal()
        }
        dataStore.updateIsFirstFrameRendered(true)
    }

    /**
     * Hides the buffering indicator and raises the store's error flag. The analytics
     * onRenderedFirstFrame clears the flag when rendering resumes.
     */
    override fun onError(e: PrismPlayerException) {
        postBufferingState(false)
        updateIsPlayerError(true)
    }

    /**
     * Order matters. The store is marked ready first, then the request's start position,
     * resolution and latency are applied, then the loaded signal fires. Auto-replay is decided
     * again on every load, and card viewers hide the card again.
     */
    override fun onLoaded() {
        updateIsPlayerLoaded(true)

        applySeekPositionSecond()
        applyResolution()
        applyLatencyLimit() // 라이브 일 경우 로우 레이턴시 적용

        emitLoadedSignal()

        shouldReplayOnFinish = isShortClipPlayback()

        postCardVisible(!viewType.isCardTypeViewer())
    }

    /**
     * The state goes to the store before any overlay update. INITIAL_BUFFERING and LOADING always
     * show the indicator. BUFFERING shows it only when not seeking. PLAYING and PAUSED end
     * seeking, hide the indicator and set the card button. States not listed are ignored.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        dataStore.setPlayerState(state)

        when (state) {
            PrismPlayer.State.INITIAL_BUFFERING -> {
                postBufferingState(true)
            }
            PrismPlayer.State.LOADING -> {
                postBufferingState(true)
            }
            PrismPlayer.State.BUFFERING -> {
                if (!isSeeking) {
                    postBufferingState(true)
                }
            }
            PrismPlayer.State.PLAYING -> {
                setSeeking(false)
                postBufferingState(false)
                postCardPlayBtn(CardPlayBtnType.PAUSE)
            }
            PrismPlayer.State.PAUSED -> {
                setSeeking(false)
                postBufferingState(false)
                postCardPlayBtn(CardPlayBtnType.PLAY)
            }
            PrismPlayer.State.FINISHED -> {
                // Auto-replay emits the finished signal. Otherwise card viewers get the REPLAY
                // button; other viewers see no change here.
                if (shouldReplayOnFinish) {
                    emitFinishedSignal()
                } else {
                    postCardPlayBtn(CardPlayBtnType.REPLAY)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Every mode is stored, but only a switch to LOW_LATENCY shows a snackbar.
     */
    override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String) {
        dataStore.setLatencyMode(liveLatencyMode)

        when (liveLatencyMode) {
            LiveLatencyMode.LOW_LATENCY -> {
                postSnackBar(ShoppingLiveViewerSnackBarInfo(
                    message = ResourceUtils.getString(R.string.shopping_live_viewer_low_latency_on),
                    resId = R.drawable.shopping_live_viewer_ic_low_latency,
                ))
            }
            else -> {
            }
        }
    }

    /**
     * Any non-null media text counts as captions on.
     */
    override fun onMediaTextChanged(mediaText: MediaText?) {
        dataStore.setCaptioned(mediaText != null)
    }

    /**
     * Ignored before the store has a state and while it is IDLE. The reported int must match a
     * known speed's value exactly; an unknown value leaves the selection unchanged.
     */
    override fun onPlaybackSpeedChanged(playbackSpeed: Int) {
        val state = dataStore.playerState
        Logger.debug(TAG, "$TAG > onPlaybackSpeedChanged > playbackSpeed:${playbackSpeed} state:$state")

        if (state == null) return
        if (state == PrismPlayer.State.IDLE) return

        ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed.values()
            .firstOrNull {
                it.speed == playbackSpeed
            }?.let {
                postSelectedSpeed(it)
            }
    }

    /**
     * These touch handlers forward to the store inside viewModelScope, so nothing is forwarded
     * once the scope is cancelled.
     */
    fun onPlayerCoverSwipe(isForward: Boolean) {
        viewModelScope.launch {
            dataStore.onPlayerCoverSwipe(isForward)
        }
    }

    fun onPlayerCoverSingleTap() {
        viewModelScope.launch {
            dataStore.onPlayerCoverSingleTapConfirmed()
        }
    }

    fun onStandbyPlayerSingleTap() {
        viewModelScope.launch {
            dataStore.onStandbyPlayerSingleTabConfirmed()
        }
    }

    fun onStandbyPlayerSwipe(isForward: Boolean) {
        viewModelScope.launch {
            dataStore.onStandbyPlayerSwipe(isForward)
        }
    }

    /**
     * Only logs and marks seeking, so the buffering caused by the seek does not show the
     * indicator. The tap action and offset are not used here.
     */
    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_SEEK_DOUBLE_TAB,
            intArrayOf()
        )

        setSeeking(true)
    }

    /**
     * The store's state decides the log. While PLAYING, the touch is logged as a pause; in any
     * other state it is logged through the short-clip play event.
     */
    fun onSeekBarTouched(position: IntArray) {
        if (dataStore.playerState == PrismPlayer.State.PLAYING) {
            ShoppingLiveViewerNlogClient.sendNlogClickEventByViewerState(
                ShoppingLiveViewerNlogClickEvent.VW_SEEK_PAUSE,
                areaPosition = position,
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEventByViewerState(
                shortClickEvent = ShoppingLiveViewerNlogClickEvent.SHORT_CLIP_VW_SEEK_PLAY,
                areaPosition = position,
            )
        }
    }

    /**
     * Logs the seek bar use and sets the store's seek-finished flag to false; onNextClicked sets
     * it back to true.
     */
    override fun onCleared2() {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_SEEK_SEEKING_BAR,
            intArrayOf()
        )

        dataStore.updateIsSeekFinished(false)
    }

    /**
     * Logs the direction, stores the mode and, on leaving PiP, resets PiP success. Both offsets
     * are recomputed because calculateVideoOffset returns 0 in PiP. A wide video drops to 0 on
     * entering PiP and gets its negative shift back on leaving. The buffering indicator is not
     * recomputed here.
     */
    override fun onPipModeChanged(pipMode: Boolean) {
        if (pipMode) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.PIP_ALL_CHANGE,
                intArrayOf()
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.PIP_FULL_VIEW_RT,
                intArrayOf()
            )
        }

        dataStore.setPipMode(pipMode)
        if (pipMode.not()) {
            dataStore.setPipSuccess(false)
        }

        postVideoOffset(videoWidth, videoHeight)
        postSubVideoOffset(subVideoWidth, subVideoHeight)
    }

    override fun onPipSuccess() {
        dataStore.setPipSuccess(true)
    }

    override fun onPermissionCheckRequested(checkPermission: () -> Unit) {
        _checkPermission.value = checkPermission
    }

    /**
     * Marks seeking and seek finished. Card viewers also turn auto-replay off, so the end of
     * playback shows the REPLAY button instead.
     */
    override fun onNextClicked() {
        setSeeking(true)
        dataStore.updateIsSeekFinished(true)

        if (viewType.isCardTypeViewer()) {
            shouldReplayOnFinish = false
        }
    }

    /**
     * Only false triggers cleanup: captions off, snapshots for this viewer id removed, and
     * selected speed reset to SPEED_100. True and null only reach the inherited method.
     */
    override fun onActivated(value: Boolean?) {
        super.onActivated(value)
        if (value == false) {
            dataStore.setCaptioned(false)
            ShoppingLivePlayerSnapshotHelper.removeSnapshots(requestInfo.viewerId)
            postSelectedSpeed(ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed.SPEED_100)
        }
    }

    /**
     * Allowed only for replays and not once playback has FINISHED. The target is the given
     * position plus 10 seconds, for example 25_000 to 35_000.
     */
    fun onReplaySeekForward(position: Long, nlogPosition: IntArray) {
        if (!requestInfo.isReplay) return
        if (dataStore.playerState == PrismPlayer.State.FINISHED) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_TIME_JUMP,
            nlogPosition,
        )

        setSeeking(true)
        val targetMillis = position + SEEK_STEP_MILLIS

        postSeekMillis(targetMillis)
    }

    /**
     * Unlike the forward jump, this also runs after FINISHED. The target is clamped at 0, so 4_000
     * becomes 0 rather than -6_000.
     */
    fun onReplaySeekBackward(position: Long, nlogPosition: IntArray) {
        if (!requestInfo.isReplay) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_TIME_JUMP,
            nlogPosition,
        )

        setSeeking(true)
        val targetMillis = (position - SEEK_STEP_MILLIS).coerceAtLeast(0L)

        postSeekMillis(targetMillis)
    }

    /**
     * Cycles through playbackSpeedList using the current speed's enum ordinal as its index, so the
     * list is expected to follow enum order. The last speed wraps to index 0 through the modulo.
     */
    fun onReplaySpeedClick(
        currentSpeed: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed,
        nlogPosition: IntArray
    ) {
        if (!requestInfo.isReplay) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_SPEED_BT,
            nlogPosition,
        )

        val speeds = ShoppingLivePrismPlayerManager.playbackSpeedList
        val nextSpeedIndex = (currentSpeed.ordinal + 1) % speeds.size
        val nextSpeed = speeds[nextSpeedIndex]

        postPlaybackSpeed(nextSpeed)
    }

    /**
     * Ignored for non-live requests; otherwise it logs and signals the view to switch.
     */
    fun onLiveSwitchClick(nlogPosition: IntArray) {
        if (!requestInfo.isLive) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.LIVE_VW_SEEK_LIVE_SWITCH,
            nlogPosition,
        )
        _liveSwitchSignal.value = Unit
    }

    fun onZoomingChanged(isZooming: Boolean) {
        dataStore.updateIsZooming(isZooming)
    }

    /**
     * The frame sides are swapped right away instead of waiting for a new frame size, so 1080x2340
     * becomes 2340x1080. Both players' scale modes and offsets are then recomputed. The rotated
     * argument is not read.
     */
    override fun onLandscapeChanged(rotated: Boolean) {
        run {
            val width = frameWidth
            frameWidth = frameHeight
            frameHeight = width
        }

        postScaleMode(calculateScaleMode("onUpdateIsLandscape", frameWidth, frameHeight, videoWidth, videoHeight))
        postVideoOffset(videoWidth, videoHeight)

        postSubScaleMode(calculateScaleMode("onUpdateIsLandscape", frameWidth, frameHeight, subVideoWidth, subVideoHeight))
        postSubVideoOffset(subVideoWidth, subVideoHeight)
    }

    /**
     * Each option item resolves in priority order: speed, then latency, then quality. An item with
     * none of these is treated as a caption choice, where null media text means captions off.
     * Quality picks are not logged. This runs in a coroutine because the emits suspend.
     */
    fun onSubOptionItemClick(item: ShoppingLiveViewerOptionItem, nlogPosition: IntArray) {
        viewModelScope.launch {
            val playbackSpeed = item.getPlaybackSpeed()
            val liveLatencyMode = item.liveLatencyMode
            val quality = item.quality
            val mediaText = item.mediaText

            when {
                playbackSpeed != null -> {
                    sendSpeedPickClickLog(item, nlogPosition)
                    postPlaybackSpeed(playbackSpeed)
                }
                liveLatencyMode != null -> {
                    sendRealtimeClickLog(item, nlogPosition)
                    emitLatencyMode(liveLatencyMode)
                }
                quality != null -> {
                    emitQuality(quality)
                }
                else -> {
                    sendCaptionClickLog(mediaText != null, nlogPosition)
                    emitMediaText(mediaText)
                }
            }
        }
    }

    /**
     * Screen sizes are only logged. Only scale modes are recomputed here; offsets depend on the
     * screen height, not the frame.
     */
    fun onFrameSizeChanged(width: Int, height: Int) {
        val screenWidth = LayoutUtils.getScreenWidth()
        val screenHeightWithStatusBar = LayoutUtils.getScreenHeightWithStatusBar()
        Logger.debug(TAG, "$TAG > onFrameSizeChanged > frameWidth:${width}, frameHeight:${height}, screenWidth:${screenWidth}, screenHeightWithStatusBar:${screenHeightWithStatusBar} > ${neloLog}")

        frameWidth = width
        frameHeight = height

        postScaleMode(calculateScaleMode("onFrameSizeChanged", frameWidth, frameHeight, videoWidth, videoHeight))
        postSubScaleMode(calculateScaleMode("onFrameSizeChanged", frameWidth, frameHeight, subVideoWidth, subVideoHeight))
    }

    /**
     * Clears readiness, buffering and both scale modes, and zeroes all video sizes. Later
     * recomputations then yield a null scale mode and a zero offset until new size events arrive.
     * Published offsets keep their last value.
     */
    override fun onReleasePlayer() {
        updateIsPlayerLoaded(false)
        postBufferingState(false)
        postScaleMode(null)
        postSubScaleMode(null)

        videoWidth = 0
        videoHeight = 0

        subVideoWidth = 0
        subVideoHeight = 0
    }

    /**
     * The error is published before the non-final stop command is emitted.
     */
    fun onPlaybackError(newValue: ShoppingLiveViewerError) {
        _error.value = newValue
        updateStopPlayer(false)
    }

    /**
     * Has an effect only for card viewers, because postCardVisible ignores other view types.
     */
    fun onTogglePlayer() {
        postCardVisible(!_cardVisible.value)
    }

    /**
     * Any press turns auto-replay off, so a finish after user control shows REPLAY. The action
     * follows the button's current state, not the player's state.
     */
    fun onCardPlayBtnClick() {
        shouldReplayOnFinish = false

        when (_cardPlayBtnType.value) {
            CardPlayBtnType.PLAY -> {
                updatePlayPlayer()
            }

            CardPlayBtnType.PAUSE -> {
                updatePausePlayer()
            }

            CardPlayBtnType.REPLAY -> {
                emitReplaySignal()
            }
        }
    }

    /**
     * The first toggle starts from the opposite of the global mute flag and then flips it. With
     * globalMute true, that gives !true = false, flipped to true. Each later toggle flips the
     * stored value.
     */
    fun toggleCardReplay() {
        _swipeEnabled.value = !(_swipeEnabled.value ?: !ShoppingLivePrismPlayerManager.globalMute)
    }

    fun emitReplaySignal() {
        _replayButtonSignal.value = Unit
    }

    private fun setSeeking(seeking: Boolean) {
        isSeeking = seeking
    }

    private fun postScaleMode(value: Int?) {
        _scaleMode.value = value
    }

    private fun postSubScaleMode(value: Int?) {
        _subScaleMode.value = value
    }

    private fun postVideoOffset(videoWidth: Int?, videoHeight: Int?) {
        _videoOffset.value = calculateVideoOffset(videoWidth, videoHeight)
    }

    private fun postSubVideoOffset(videoWidth: Int?, videoHeight: Int?) {
        _subVideoOffset.value = calculateVideoOffset(videoWidth, videoHeight)
    }

    private fun postWideVideo(videoWidth: Int, videoHeight: Int) {
        _wideVideo.value = isWideVideo(videoWidth, videoHeight)
    }

    internal fun updateIsPlayerError(isError: Boolean) {
        dataStore.updateIsPlayerError(isError)
    }

    private fun updateIsPlayerLoaded(loaded: Boolean) {
        dataStore.setReady(loaded)
    }

    private fun postPipActive(active: Boolean) {
        _pipActiveState.value = active
    }

    /**
     * PiP mode always wins: buffering true while in PiP posts false.
     */
    internal fun postBufferingState(buffering: Boolean) {
        _bufferingIndicator.value = buffering && !dataStore.isPipMode()
    }

    private fun postSeekMillis(millis: Long) {
        _seekMillis.value = millis
    }

    // Accessors of the private posters above for the collectors in other files (collectImageInfo,
    // collectPausePlayerSignal, collectPipActive, collectSeekMillis), which pass the view model in.
    internal fun emitImageInfoOf(receiver: ShoppingLiveViewerPlayerViewModel, shoppingLiveViewerImageInfo: ShoppingLiveViewerImageInfo) =
        receiver.postCoverImage(shoppingLiveViewerImageInfo)

    internal fun emitPausePlayerOf(receiver: ShoppingLiveViewerPlayerViewModel) = receiver.updatePausePlayer()

    internal fun postPipActiveOf(receiver: ShoppingLiveViewerPlayerViewModel, pipActive: Boolean) =
        receiver.postPipActive(pipActive)

    internal fun postSeekMillisOf(receiver: ShoppingLiveViewerPlayerViewModel, seekMillis: Long) =
        receiver.postSeekMillis(seekMillis)

    internal fun postSeekEnabled(enabled: Boolean) {
        _seekEnabled.value = enabled
    }

    /**
     * Ignored for non-card viewers, whose card state stays at its initial value.
     */
    private fun postCardVisible(visible: Boolean) {
        if (viewType.isCardTypeViewer()) {
            _cardVisible.value = visible
        }
    }

    private fun postCardType(type: Boolean) {
        _cardTypeState.value = type
    }

    private fun postCardPlayBtn(state: CardPlayBtnType) {
        if (viewType.isCardTypeViewer()) {
            _cardPlayBtnType.value = state
        }
    }

    /**
     * Null clears the cover; otherwise a copy is posted with its url passed through
     * applyThumbnailType.
     */
    private fun postCoverImage(cover: ShoppingLiveViewerImageInfo?) {
        _standbyImageInfo.value = cover?.let {
            it.copy(url = it.url.applyThumbnailType())
        }
    }

    /**
     * Null or blank urls return early and leave the previous url in place.
     */
    internal fun postStandbyImageUrl(imageUrl: String?) {
        if (imageUrl.isNullOrBlank()) return

        _standbyImageUrl.value = imageUrl.applyThumbnailType()
    }

    private fun postSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo) {
        _snackBarInfo.value = snackBarInfo
    }

    internal fun postPlaybackSpeed(playbackSpeed: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed) {
        _playbackSpeed.value = playbackSpeed
    }

    private fun postSelectedSpeed(value: ShoppingLivePrismPlayerManager.ShoppingLiveViewerPlaybackSpeed) {
        _selectedSpeed.value = value
    }

    /**
     * These emits suspend until current collectors receive the value, so they must be called from
     * a coroutine, as onSubOptionItemClick does.
     */
    internal suspend fun emitMediaText(value: MediaText?) {
        _mediaTextFlow.emit(value)
    }

    internal suspend fun emitLatencyMode(value: LiveLatencyMode) {
        _latencyModeFlow.emit(value)
    }

    internal suspend fun emitQuality(value: String) {
        _qualityFlow.emit(value)
    }

    private fun emitFinishedSignal() {
        _finishedSignal.value = Unit
    }

    private fun emitLoadedSignal() {
        _loadedSignal.value = Unit
    }

    private fun emitReplayStartSignal() {
        _replayStartSignal.value = Unit
    }

    private fun emitStandbyResetSignal() {
        _standbyResetSignal.value = Unit
    }

    /**
     * Launched in viewModelScope, so non-suspending callers such as button handlers and collectors
     * can send the command.
     */
    private fun updatePausePlayer() {
        viewModelScope.launch {
            _pausePlayerFlow.emit(Unit)
        }
    }

    private fun updatePlayPlayer() {
        viewModelScope.launch {
            _playFlow.emit(Unit)
        }
    }

    internal fun updateStopPlayer(stop: Boolean) {
        viewModelScope.launch {
            _stopPlayerFlow.emit(stop)
        }
    }

    internal fun updateInitPlayer(info: ShoppingLivePlayerInfo) {
        viewModelScope.launch {
            _playerInfoFlow.emit(info)
        }
    }

    /**
     * The store is updated synchronously before the emit is launched, so store readers see the new
     * standby info first. Null clears it.
     */
    internal fun updateInitStandbyPlayer(info: ShoppingLivePlayerInfo?) {
        dataStore.updateStandbyPlayerInfo(info)
        viewModelScope.launch {
            _standbyInfoFlow.emit(info)
        }
    }

    /**
     * Logs whether the caption was turned on or off.
     */
    internal fun sendCaptionClickLog(isUseSubtitle: Boolean, areaPosition: IntArray) {
        if (isUseSubtitle) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.REPLAY_OPTION_CAPTION_ON,
                areaPosition
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.REPLAY_OPTION_CAPTION_OFF,
                areaPosition
            )
        }
    }

    /**
     * Already-selected items are not logged, but the caller still posts the speed.
     */
    internal fun sendSpeedPickClickLog(item: ShoppingLiveViewerOptionItem, areaPosition: IntArray) {
        if (item.selected) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.REPLAY_OPTION_SPEED_PICK_SLOT,
            areaPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createForm("speedpick", item.title)
        )
    }

    /**
     * Already-selected items are not logged. The realtime form value is ON for LOW_LATENCY and OFF
     * for any other mode.
     */
    internal fun sendRealtimeClickLog(item: ShoppingLiveViewerOptionItem, areaPosition: IntArray) {
        if (item.selected) return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.LIVE_OPTION_REALTIME_SLOT,
            areaPosition,
            ShoppingLiveViewerNlogEvtShpContentsParamCustom.createForm(
                "realtime",
                if (item.liveLatencyMode == LiveLatencyMode.LOW_LATENCY) {
                    ShoppingLiveViewerRealtimeFormValues.ON.value
                } else {
                    ShoppingLiveViewerRealtimeFormValues.OFF.value
                }
            )
        )
    }

    // Wide videos are shifted up unless the screen is in landscape or PiP mode
    private fun calculateVideoOffset(
        videoWidth: Int?,
        videoHeight: Int?
    ): Float {
        // A missing or zero dimension gives no shift. For a wide video in portrait outside PiP on
        // a 2000 px screen, the result is -241.2.
        if (videoWidth == null || videoWidth == 0) return 0.0f
        if (videoHeight == null || videoHeight == 0) return 0.0f

        return if (isWideVideo(videoWidth, videoHeight) && !dataStore.isLandscape && !dataStore.isPipMode()) {
            -(LayoutUtils.getScreenHeightWithStatusBar() * PIP_OFFSET_RATIO)
        } else {
            0.0f
        }
    }

    /**
     * Returns null if any of the four sizes is 0; otherwise chooseScaleMode picks the mode. The
     * from argument is used only in the log line.
     */
    private fun calculateScaleMode(
        from: String,
        frameWidth: Int,
        frameHeight: Int,
        videoWidth: Int,
        videoHeight: Int
    ): Int? {
        if (frameWidth == 0 || frameHeight == 0 || videoWidth == 0 || videoHeight == 0) return null

        val scaleMode = chooseScaleMode(frameWidth, frameHeight, videoWidth, videoHeight)
        Logger.debug(
            TAG,
            "$TAG > getScale() \nfrom:${from} \nframeWidth:${frameWidth}, frameHeight:${frameHeight} \nvideoWidth:$videoWidth, videoHeight:$videoHeight \nscaleMode:${scaleMode} \n$neloLog"
        )

        return scaleMode
    }

    /**
     * Full viewers auto-replay only short clips. Card viewers auto-replay short clips and replays.
     * Any other view type never auto-replays.
     */
    private fun isShortClipPlayback(): Boolean {
        return if (viewType.isFullTypeViewer()) {
            requestInfo.isShortClip
        } else {
            viewType.isCardTypeViewer() && (requestInfo.isReplay || requestInfo.isShortClip)
        }
    }

    /**
     * Applied only when the request carries a start position; seconds are converted to
     * milliseconds by secondsToMillis.
     */
    private fun applySeekPositionSecond() {
        if (requestInfo.hasSeekPositionSecond()) {
            postSeekMillis(requestInfo.seekPositionSecond.secondsToMillis())
        }
    }

    /**
     * Low latency is requested only for live playback whose latency value is "low". The latency
     * key is then passed to removeLiveEndUrlParams.
     */
    private fun applyLatencyLimit() {
        val latency = requestInfo.liveLatency

        if (requestInfo.isLive && latency == "low") {
            _latencyResetSignal.value = Unit
            requestInfo.removeLiveEndUrlParams("latency")
        }
    }

    /**
     * Applied only when the resolution is neither null nor zero; the resolution key is then passed
     * to removeLiveEndUrlParams.
     */
    private fun applyResolution() {
        val quality = requestInfo.resolution

        if (quality.isNotNullOrZero()) {
            _resolution.value = quality
            requestInfo.removeLiveEndUrlParams("resolution")
        }
    }
}
