/*
 * Connects the viewer fragment's player views to ShoppingLiveViewerPlayerViewModel. Construction
 * sets up the views, then the LiveData observers, then the flow collectors. After that, values
 * from the view model (scale, offsets, resolution, seek position, speed and one-off signals) are
 * turned into calls on the main player manager, the standby player, the zoom layout and the render
 * views. In the other direction, the frame size and zoom state are reported back to the view
 * model. The fragment calls the public zoom and PiP methods, and initStandbyPlayer, from outside.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import android.annotation.SuppressLint
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Space
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.utils.findView
import com.naver.prismplayer.video.RenderView
import com.naver.prismplayer.video.VideoView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.setScaleModeInstant
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomZoomLayout
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerAsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * pipManager and standbyPlayerManager are nullable, so every use either safe-calls them or returns
 * early; when either is null, the related PiP or standby work simply does not happen.
 */
internal class ShoppingLiveViewerPrismVideoViewController(
    private val binding: FragmentLiveViewerShoppingBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
    internal val playerManager: ShoppingLivePrismPlayerManager,
    internal val pipManager: ShoppingLiveViewerPipManager?,
    internal val standbyPlayerManager: ShoppingLivePrismStandbyPlayerManager?
) {
    /**
     * Each lazy view property resolves its binding view on first access and reuses it afterwards.
     */
    private val composeBgView: ComposeView by lazy {
        binding.composeView
    }
    private val viewPlayer: PrismPlayerView by lazy {
        binding.playerView
    }
    private val zoomLayout by lazy {
        binding.zoomLayout
    }
    private val renderView: RenderView by lazy {
        binding.videoView.renderView
    }
    private val spaceForStatusBar: Space by lazy {
        binding.spacer
    }
    private val viewLoading: LottieAnimationView by lazy {
        binding.loadingAnimation
    }
    private val viewStandbyPlayer: ConstraintLayout by lazy {
        binding.bottomLayout
    }
    /**
     * Recomputed on every read: it returns the first child of the bottom layout only when that
     * child is a VideoView, and null otherwise (for example before a standby view has been
     * attached).
     */
    private val videoView: VideoView?
        get() {
            if (viewStandbyPlayer.childCount > 0) {
                val child = viewStandbyPlayer.getChildAt(0)
                if (child is VideoView) {
                    return child
                }
            }
            return null
        }
    /**
     * Null whenever videoView is null, so callers must tolerate a missing standby render view.
     */
    private val videoRenderView: RenderView?
        get() {
            val videoView = videoView
            if (videoView != null) {
                return videoView.renderView
            } else {
                return null
            }
        }
    /**
     * Scoped to viewModelStoreOwner, so any other component using the same owner gets this same
     * view-model instance.
     */
    internal val playerViewModel: ShoppingLiveViewerPlayerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerPlayerViewModel::class.java]
    }
    /**
     * Read once and cached, so later changes to playerViewModel.requestInfo are not seen through
     * this property.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        playerViewModel.requestInfo
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerPrismVideoViewController::class.java.simpleName
    }

    /**
     * The views are prepared before any observer or collector can deliver a value that touches
     * them.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }

    /**
     * The composition is disposed when the view tree's lifecycle is destroyed; the image content
     * is driven only by the two view-model flows passed in.
     */
    private fun inflateComposeBgView() {
        composeBgView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ShoppingLiveViewerAsyncImage(
                    imageInfoFlow = playerViewModel.standbyImageInfoState,
                    isVisibleFlow = playerViewModel.cardTypeStateFlow
                )
            }
        }
    }

    /**
     * Reports the player frame size exactly once. If the view is already laid out with no pending
     * layout request, it reports the current size at once; otherwise it waits for the next layout
     * pass.
     */
    private fun waitForLayout() {
        viewPlayer.let {
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                playerViewModel.onFrameSizeChanged(it.width, it.height)
            } else {
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself before reporting, so only the first layout
                        // pass is sent; later size changes are not reported from here.
                        v.removeOnLayoutChangeListener(this)
                        playerViewModel.onFrameSizeChanged(v.width, v.height)
                    }
                })
            }
        }
    }

    /**
     * The lambda given to setLatencyMode builds a snackbar, and it is shown only when
     * viewModelStoreOwner is a Fragment; for any other owner the callback does nothing.
     */
    private fun initLiveLatency() {
        playerManager.setLatencyMode(LiveLatencyMode.LOW_LATENCY) {
            val snackBarInfo = ShoppingLiveViewerSnackBarInfo(
                message = ResourceUtils.getStringResource(R.string.Ub),
                resId = R.drawable.I4
            )
            (viewModelStoreOwner as? Fragment)?.let {
                ShoppingLiveViewerSnackBarInfo.showSnackBar(snackBarInfo, it)
            }
        }
    }

    /**
     * Every observer is registered against viewLifecycleOwner, so delivery stops once the
     * fragment's view lifecycle ends.
     */
    private fun initObservers() {
        with(playerViewModel) {
            scaleModeValue.observeNonNull(viewLifecycleOwner) {
                applyScale(it)
            }
            pipSuccess.observeNonNull(viewLifecycleOwner) {
                setPipMode(it)
            }
            videoOffsetValue.observeNonNull(viewLifecycleOwner) {
                // Offsets from videoOffsetValue move only the main render view;
                // subVideoOffsetValue moves the standby one further down.
                renderView.translationY = it
            }
            bufferingIndicatorValue.observeNonNull(viewLifecycleOwner) {
                setLoadingVisible(it)
            }
            resolutionValue.observeNonNull(viewLifecycleOwner) {
                selectQuality(it)
            }
            liveSwitchSignalValue.observeNonNull(viewLifecycleOwner) {
                playerManager.seekToRealTime()
            }
            landscape.observeNonNull(viewLifecycleOwner) {
                // Any change in orientation clears the current zoom.
                resetZoom()
            }
            latencyResetSignalValue.observeNonNull(viewLifecycleOwner) {
                initLiveLatency()
            }
            subScaleModeValue.observeNonNull(viewLifecycleOwner) {
                // The safe call skips standby scaling while no VideoView is attached to the bottom
                // layout.
                videoView?.setScaleModeInstant(it)
            }
            subVideoOffsetValue.observeNonNull(viewLifecycleOwner) {
                videoRenderView?.translationY = it
            }
            seekMillisValue.observeNonNull(viewLifecycleOwner) {
                playerManager.seekTo(it)
            }
            playbackSpeedValue.observeNonNull(viewLifecycleOwner) {
                playerManager.setPlaybackSpeed(it)
            }
            replayButtonSignalValue.observeNonNull(viewLifecycleOwner) {
                playerManager.restoreVolumeState()
            }
            standbyResetSignalValue.observeNonNull(viewLifecycleOwner) {
                // The standby reset signal calls saveSnapshot, which runs restoreReplay on the
                // current player.
                saveSnapshot()
            }
            finishedSignalValue.observeNonNull(viewLifecycleOwner) {
                playerManager.restartPlayback()
            }
        }
    }

    /**
     * Only live viewers get a touch handler on the standby layout. The helper is built lazily on
     * the first touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initStandbyPlayerGestureDetector() {
        if (viewerRequestInfo.isLive.not()) {
            return
        }
        val helper by lazy {
            GestureDetectHelper(
                context = viewPlayer.context,
                listener = StandbyPlayerGestureListener(this)
            )
        }
        viewStandbyPlayer.setOnTouchListener { _, motionEvent ->
            helper.onTouchEvent(motionEvent)
            // Returning true consumes every touch on the standby layout, so views underneath never
            // receive it.
            return@setOnTouchListener true
        }
    }

    /**
     * setHeightToStatusBar runs last, after zoom and gesture handling have been attached.
     */
    private fun initViews() {
        inflateComposeBgView()
        waitForLayout()
        initZoomListener()
        initStandbyPlayerGestureDetector()
        spaceForStatusBar.setHeightToStatusBar()
    }

    /** 줌 레이아웃의 스케일 변경 여부를 뷰모델에 전달하는 리스너 */
    private fun initZoomListener() {
        zoomLayout.setListener(object : ShoppingLiveCustomZoomLayout.ShoppingLiveCustomZoomLayoutListener {
            override fun onScaleChanged(isScaleChanged: Boolean) {
                playerViewModel.onZoomingChanged(isZooming = isScaleChanged)
            }
        })
    }

    /**
     * Runs only if the player is playing when called. After 500 ms, if playback has stopped in the
     * meantime, it logs a debug report and resumes. For example: playing at the call and paused
     * 500 ms later leads to resumePlayback. Playing at both points leads to no action.
     */
    private fun playIfPopPlayerBlocks() {
        if (playerManager.isPlaying().not()) {
            return
        }
        (viewLifecycleOwner.lifecycleScope).launch {
            // The delay runs in the view lifecycle scope, so the check is cancelled if the view is
            // destroyed first.
            delay(500)
            if (playerManager.isPlaying()) {
                return@launch
            }
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > playIfPopPlayerBlocks > PIP 전환 후 영상 정지되어 다시 재생 요청 > viewerId:${viewerRequestInfo.viewerId}")
            playerManager.resumePlayback()
        }
    }

    private fun initCollectors() {
        // The collectors are started through the view lifecycle owner's extension, with this
        // controller as their target.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.initCollectorsOnStarted(this@ShoppingLiveViewerPrismVideoViewController)
        }
    }

    private fun takeSnapshot() {
        // Does nothing while the manager has no player.
        val player = playerManager.getPlayer() ?: return
        ShoppingLivePlayerSnapshotHelper.restoreShortClip(player, viewerRequestInfo)
    }

    private fun saveSnapshot() {
        val player = playerManager.getPlayer() ?: return
        ShoppingLivePlayerSnapshotHelper.restoreReplay(player, viewerRequestInfo)
    }

    fun logZoomIn() {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BASIC_ZOOM_IN)
    }

    /**
     * The false argument is passed straight to resetScale.
     */
    private fun resetZoom() {
        zoomLayout.resetScale(false)
    }

    /**
     * First finds the track group that contains the current video track, falling back to the first
     * group. It then picks the track whose bitrate equals the requested value. Example: if the
     * current track is in group B and the requested value is 720, only group B is searched for a
     * track with bitrate 720. If none matches, SERVICE_ERROR is reported.
     */
    private fun selectQuality(resolution: Int) {
        val player = playerManager.getPlayer() ?: return
        val currentQuality = player.videoTrack
        val quality = player.videoTrackGroups.firstOrNull { group ->
            group.tracks.any { currentQuality?.id == it.id }
        } ?: player.videoTrackGroups.firstOrNull() ?: return
        quality.tracks.firstOrNull {
            it.bitrate == resolution
        }?.let {
            playerManager.setResolution(it.id)
        } ?: playerViewModel.onPlaybackError(ShoppingLiveViewerError.SERVICE_ERROR)
    }

    /**
     * Live only, and only when a standby manager exists. A null playerInfo stops the standby
     * stream and deactivates PiP. A non-null playerInfo restarts the stream with the new info and
     * activates PiP.
     */
    internal fun initStandbyPlayer(playerInfo: ShoppingLivePlayerInfo?) {
        if (viewerRequestInfo.isLive.not()) {
            return
        }
        val standbyPlayerManager = standbyPlayerManager ?: return
        val liveIdInfo = viewerRequestInfo.liveId
        if (playerInfo == null) {
            Logger.debugLog(TAG, "$TAG > initStandbyPlayer 제거 > liveId:$liveIdInfo")
            standbyPlayerManager.stopPlayback()
            pipManager?.setActive(false)
        } else {
            Logger.debugLog(TAG, "$TAG > initStandbyPlayer 추가 > liveId:$liveIdInfo")
            // Stopping before starting ensures a previous standby stream is not left running
            // alongside the new one.
            standbyPlayerManager.stopPlayback()
            standbyPlayerManager.startPlayback(playerInfo)
            pipManager?.setActive(true)
        }
    }

    /**
     * Zoom is reset on both entering and leaving PiP; the playback recovery check runs only on
     * entering.
     */
    private fun setPipMode(isPip: Boolean) {
        resetZoom()
        if (isPip) {
            playIfPopPlayerBlocks()
        }
    }

    /**
     * Looks up the VideoView inside the player view on every call and skips scaling when none is
     * found.
     */
    private fun applyScale(scale: Int) {
        viewPlayer
            .findView(VideoView::class.java)
            ?.setScaleModeInstant(scale)
    }

    /**
     * The fragment reports entering and leaving PiP; the player view follows as it does on a PiP
     * result (zoom reset, and on entering the playback check).
     */
    fun onPipModeEntered() {
        setPipMode(true)
    }

    /**
     * Leaving PiP only resets the zoom.
     */
    fun onPipModeExited() {
        setPipMode(false)
    }

    private fun setLoadingVisible(isVisible: Boolean) {
        // setLoaderAnimation receives the buffering flag unchanged.
        viewLoading.setLoaderAnimation(isVisible)
    }

    /**
     * Ends an in-progress zoom in the zoom layout; it is meant for callers that track the gesture
     * ending.
     */
    fun releaseZoom() {
        zoomLayout.finishZoom()
    }

    /**
     * Forwards each scale gesture event to the zoom layout. The layout's listener then reports
     * zoom changes back to the view model through initZoomListener.
     */
    fun onScaleGesture(detector: ScaleGestureDetector) {
        zoomLayout.applyScale(detector)
    }
}
