/*
 * Lets the user pinch to resize the video inside a VideoView and snap it to a scale mode when the
 * gesture ends, with a haptic tick at each mode change. The first onScale2 call of a gesture
 * records the video size and two fit scales. Each later call resizes the view and picks mode 0 or
 * 2 by which fit scale is nearer. onScaleEnd2 or resetPinchZoomState writes the chosen mode into
 * uiContext.currentPosition and clears the recorded size. canPinchZoom, checked on each callback
 * and on every player-state change, cancels a gesture in progress as soon as zooming is no longer
 * allowed.
 */
package com.naver.prismplayer.ui.render

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.vibrateCompat
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.utils.findView
import com.naver.prismplayer.utils.systemServiceOf
import com.naver.prismplayer.video.VideoView
import kotlin.math.abs

/**
 * PrismPlayer Pinch Zoom Layout
 */
open class PinchZoomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(
        context,
        attrs,
        defStyleAttr
    ), UiComponent, VideoGestureDetector.GestureListener {

    protected var uiContext: PrismUiContext? = null
        private set
    protected var videoView: VideoView? = null
        private set
    /**
     * Video size recorded at the first scale callback of a gesture, and -1 between gestures, so
     * hasVideoSize() also means "a gesture is in progress".
     */
    private var videoWidth = -1
    private var videoHeight = -1
    /**
     * Scale factors at which the recorded video fills the layout; for portrait video the layout
     * sides are swapped so fitScaleWidth still belongs to mode 0.
     */
    private var fitScaleWidth = 0f
    private var fitScaleHeight = 0f
    /**
     * Mode last vibrated for or seeded at gesture start, so the first scale frame does not buzz;
     * -1 when unknown.
     */
    private var lastScaleMode = -1

    /**
     * Zero or negative turns vibration off, so a subclass has to override this to get haptics.
     */
    protected open val vibrateDuration: Long = 0

    private val vibrator by lazy {
        // Below Android S the Vibrator service is used directly; from S on, the VibratorManager's
        // default vibrator is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.systemServiceOf(Vibrator::class.java)
        } else {
            context.systemServiceOf(VibratorManager::class.java)?.defaultVibrator
        }
    }

    private fun resetPinchZoomState() {
        // Does nothing unless a gesture is in progress.
        if (!hasVideoSize()) {
            return
        }

        val uiContext = uiContext ?: return

        // Old and new mode are both the current mode, so the mode is kept; gesture=true makes
        // onZoomEnd reset the scale without animation.
        onZoomEnd(uiContext.currentPosition.value, uiContext.currentPosition.value, true)

        uiContext.isTooltipVisible.value = false
        videoWidth = -1
        videoHeight = -1
    }

    private fun computeZoomMode(scale: Float): Int {
        // Equal fit scales mean both modes give the same size, so the current mode is kept.
        // Example: a 1280x720 video in a 1080x1920 layout gives 0.84 and 2.67; scale 1.0 is 0.16
        // from the width fit, so mode 0, while scale 2.5 gives mode 2.
        return if (fitScaleWidth == fitScaleHeight) {
            uiContext?.currentPosition?.value ?: 0
        } else {
            val distToWidthFit = abs(fitScaleWidth - scale)
            val distToHeightFit = abs(fitScaleHeight - scale)

            if (distToWidthFit < distToHeightFit) {
                0
            } else {
                2
            }
        }
    }

    private fun vibrateOnModeChange(scaleMode: Int) {
        // Fast path
        if (vibrateDuration <= 0) {
            return
        }

        if (lastScaleMode == scaleMode) {
            return
        }

        lastScaleMode = scaleMode
        vibrator?.vibrateCompat(vibrateDuration)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        videoView = findView(VideoView::class.java)

        // Cancels a running gesture as soon as any player-state change makes zooming unavailable.
        uiContext.playerState.subscribe {
            if (!canPinchZoom) {
                resetPinchZoomState()
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Ends any gesture in progress before the references are dropped.
        resetPinchZoomState()
        this.uiContext = null
        videoView = null
    }

    override fun onScale2(detector: ScaleGestureDetector, scale: Float) {
        if (!canPinchZoom) {
            return
        }

        val videoView = videoView ?: return
        val uiContext = uiContext ?: return

        // Setup for the first callback of a gesture; if the view has no positive size yet, the
        // frame is ignored and setup is retried on the next one.
        if (!hasVideoSize()) {
            val width = videoView.currentWidth.takeIf { it > 0 } ?: return
            val height = videoView.currentHeight.takeIf { it > 0 } ?: return

            videoWidth = width
            videoHeight = height

            val layoutWidth = getWidth()
            val layoutHeight = getHeight()

            // Landscape: width fit is layoutWidth/videoWidth; for example, 1920/1280 = 1.5.
            if (videoWidth > videoHeight) {
                fitScaleWidth = layoutWidth.toFloat() / videoWidth
                fitScaleHeight = layoutHeight.toFloat() / videoHeight
            } else {
                fitScaleWidth = layoutHeight.toFloat() / videoHeight
                fitScaleHeight = layoutWidth.toFloat() / videoWidth
            }

            if (!uiContext.isTooltipVisible.value) {
                uiContext.isTooltipVisible.value = true
            }

            // Seeds lastScaleMode from the current mode so vibration fires only when the mode
            // actually changes.
            updateLastScaleMode()
        }

        val currentScaleMode = computeZoomMode(scale)

        applyPinchScale(scale, uiContext.currentPosition.value, currentScaleMode)
        vibrateOnModeChange(currentScaleMode)
    }

    override fun onScaleEnd2(detector: ScaleGestureDetector, scale: Float) {
        // Zooming was disabled during the gesture, so the mode is kept instead of committing the
        // computed one.
        if (!canPinchZoom) {
            resetPinchZoomState()
            return
        }

        if (!hasVideoSize()) {
            return
        }

        val uiContext = uiContext ?: return

        val scaleMode = computeZoomMode(scale)
        // Commits the mode; gesture defaults to false, so the reset is animated when smooth zoom
        // is possible.
        onZoomEnd(uiContext.currentPosition.value, scaleMode)
        vibrateOnModeChange(scaleMode)

        uiContext.isTooltipVisible.value = false
        // Clearing the size ends the gesture so the next one records fresh values.
        videoWidth = -1
        videoHeight = -1
    }

    protected open fun applyPinchScale(scale: Float, oldMode: Int, newMode: Int) {
        val videoView = videoView ?: return

        // Without smooth zoom the view is not resized while pinching, and only the final mode is
        // applied.
        if (canSmoothPinchZoom) {
            if (!videoView.isRenderReady()) {
                videoView.setScaling(true)
            }

            // Example: a recorded width of 1280 at scale 1.5 becomes 1920.
            videoView.currentWidth = (videoWidth * scale).toInt()
            videoView.currentHeight = (videoHeight * scale).toInt()
            videoView.resetScale(false)
        }
    }

    protected open fun onZoomEnd(oldMode: Int, newMode: Int, gesture: Boolean = false) {
        val uiContext = uiContext ?: return
        val videoView = videoView ?: return

        // A context that is not resumable gets no scale animation.
        if (!uiContext.isResumable) {
            videoView.scaleAnimateDurationMs = 0L
        }

        // VideoViewBinder's subscriber turns this value into the VideoView's scaleMode.
        uiContext.currentPosition.value = newMode
        videoView.setScaling(false)
        videoView.resetScale(canSmoothPinchZoom && !gesture)
    }

    protected open fun updateLastScaleMode() {
        lastScaleMode = uiContext?.currentPosition?.value ?: -1
    }

    /**
     * Check if the pinch zoom is available
     */
    protected open val canPinchZoom: Boolean
        get() {
            // Video view is not attached.
            if (videoView == null) {
                // Each check below blocks zooming; a null context counts as blocked, because the
                // comparisons are against false or true.
                return false
            }

            // No player, or in ad playback
            if (uiContext?.player?.isPlayingAd() != false) {
                return false
            }

            // Is loading
            if (uiContext?.isLoading?.value != false) {
                return false
            }

            // Projected media blocks zooming, and so does a player with no media.
            if (uiContext?.player?.isZoomable() != true) {
                return false
            }

            // Is screen keeping on
            if (uiContext?.isKeepScreenOn?.value != false) {
                return false
            }

            // Is subtitle shown
            if (uiContext?.isSubtitleEnabled?.value != false) {
                return false
            }

            return true
        }

    /**
     * Check if the zoom could be applied smoothly at smooth animated.
     */
    protected open val canSmoothPinchZoom: Boolean
        get() {
            if (!canPinchZoom) {
                return false
            }

            uiContext?.isControlsVisible?.value

            return true
        }

    /**
     * Check if the video player has size
     *
     * @return `true` if player's currentWidth and currentHeight greater than 0.
     */
    protected fun hasVideoSize(): Boolean {
        // Checks the recorded gesture size, not the live view size.
        return videoWidth > 0 && videoHeight > 0
    }
}

/**
 * Pinch zoom applies to flat video: projected (360) media turns with its own gestures instead.
 */
private fun PrismPlayer.isZoomable(): Boolean = media?.isProjected == false
