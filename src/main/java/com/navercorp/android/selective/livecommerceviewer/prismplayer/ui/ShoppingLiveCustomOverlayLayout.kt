/*
 * Shows and hides a player control overlay in response to taps, key presses, flings and the
 * player's loading state, and keeps the shown/hidden state in the bound context's isMuted flag.
 * bind stores the context and runs onLoading, which applies the listener's override and, for live
 * content, subscribes to player state. showControls and hideControls set that flag, cancel or
 * schedule hideRunnable, choose a fade duration, animate visibility and dispatch
 * onBufferingChanged to UI listeners. The Listener decides interactivity, tap consumption and
 * loading behaviour, and receives swipe and bind callbacks.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.component.DoubleTapAction
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.KeyEventAction
import com.naver.prismplayer.ui.utils.KeyEventMapper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isPointInsideView
import com.navercorp.android.selective.livecommerceviewer.ui.common.GestureDetectHelper

class ShoppingLiveCustomOverlayLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EventListener, UiComponent, UiEventListener,
    VideoGestureDetector.GestureListener {
    companion object {
        private const val TAG = "OverlayLayout"
        private const val AUTO_HIDE_DELAY_MS = 3000L
    }

    private var uiContext: PrismUiContext? = null

    private val player
        get() = uiContext?.player

    /**
     * The shown state is read from isMuted, so it is false whenever no context is bound.
     */
    private val isControlsShown: Boolean
        get() = uiContext?.isMuted?.value == true

    /**
     * Runs AUTO_HIDE_DELAY_MS after scheduling and hides with animation only if the player is
     * still PLAYING and the overlay is still shown. A pause or hide in the meantime makes it do
     * nothing.
     */
    private val hideRunnable = Runnable {
        if (player?.state == PrismPlayer.State.PLAYING && isControlsShown) {
            hideControls(true)
        }
    }

    /**
     * With a non-interactive listener, the current state is re-applied instead of flipped: shown
     * stays shown and hidden stays hidden. With an interactive listener or no listener, the state
     * flips.
     */
    private fun toggleControls() {
        listener?.run {
            if (!isInteractive()) {
                if (isControlsShown) showControls(false)
                else hideControls(false)
                return
            }
        }
        if (isControlsShown) hideControls(false)
        else showControls(false)
    }

    private fun setControlsVisible(visible: Boolean) {
        uiContext?.isMuted?.set(visible)
    }

    /**
     * Removing before posting restarts the 3000 ms delay on each call, so repeated calls never
     * stack runnables.
     */
    private fun scheduleAutoHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS)
    }

    /**
     * Does nothing unless a listener is already set, so the listener has to be assigned before
     * bind.
     */
    private fun onLoading(uiContext: PrismUiContext) {
        val listener = listener ?: return

        // A null override leaves visibility as it was before binding.
        when (listener.autoHideOverride()) {
            true -> showControls(false)
            false -> hideControls(false)
            null -> { /* keep current state */ }
        }
        listener.onBind(true)
        if(listener.isLive()) {
            // Only LOADING acts here and shows without auto-hide. Every other state is ignored by
            // this subscriber.
            uiContext.playerState.subscribe {
                when (it) {
                    PrismPlayer.State.LOADING -> {
                        if (listener.shouldShowOnLoading()) {
                            showControls(false, false)
                        } else {
                            hideControls(false)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    var listener: Listener? = null
    /**
     * After detach, listener-driven behaviour falls back to the defaults: taps flip the state and
     * no swipe callbacks fire.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener = null
    }

    /**
     * Hides without animation when the flag is true. A false value leaves visibility unchanged.
     */
    override fun onMuteChanged(isZooming: Boolean) {
        if (isZooming) {
            hideControls(false)
        }
    }

    override fun onNextClicked() {
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        onLoading(uiContext)
    }

    /**
     * With the context cleared, player is null, so key presses and taps stop controlling the
     * overlay.
     */
    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        listener?.onBind(false)
    }

    override fun onFling(
        event1: MotionEvent?,
        event2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A swipe can be detected only when the start event is present. Either way the fling is
        // reported as consumed.
        event1?.let {
            GestureDetectHelper.detectSwipe(event1, event2) { isSwipeRight ->
                listener?.onSwipe(isSwipeRight)
            }
        }
        return true
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
    }

    /**
     * Never intercepts, so child views see touches first.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        player?.let {
            // The mapped action depends on the player's current state. PLAY also hides the overlay
            // and PAUSE shows it, while UNKNOWN and unmapped actions go to default key handling.
            when (KeyEventMapper.toAction(keyCode, it.state)) {
                KeyEventAction.SHOW -> {
                    showControls(false)
                }
                KeyEventAction.PLAY -> {
                    it.play()
                    hideControls(false)
                }
                KeyEventAction.PAUSE -> {
                    it.pause()
                    showControls(false)
                }
                KeyEventAction.UNKNOWN -> {
                    return super.onKeyDown(keyCode, event)
                }
                else -> {}
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The checks run in order: listener consumption, then the hit test, then player state. In
     * PLAYING or PAUSED, any of the three context flags blocks the toggle and returns false.
     * FINISHED always toggles, and other states are left unhandled.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (listener?.consumesTap() == true) return true
        return if (isPointInsideView(event.x.toInt(), event.y.toInt()))  {
            when (player?.state) {
                PrismPlayer.State.PLAYING, PrismPlayer.State.PAUSED -> {
                    if (uiContext?.isSubtitleEnabled?.value == true
                        || uiContext?.isKeepScreenOn?.value == true
                        || uiContext?.controlsLocked?.value == true
                    ) {
                        return false
                    }
                    toggleControls()
                    true
                }
                PrismPlayer.State.FINISHED -> {
                    toggleControls()
                    true
                }
                else -> false
            }
        } else {
            false
        }
    }

    interface Listener {
        fun onSwipe(isSwipeRight: Boolean) {}
        fun isInteractive(): Boolean
        fun onBind(isBind: Boolean) {}
        fun isLive(): Boolean = true
        fun shouldShowOnLoading(): Boolean
        fun autoHideOverride(): Boolean? = null
        fun consumesTap(): Boolean
    }

    /**
     * The autoHide parameter decides the timer: true starts the auto-hide countdown, and false
     * cancels any pending one.
     */
    @JvmOverloads
    fun showControls(
        animate: Boolean,
        autoHide: Boolean = false
    ) {
        Logger.error(TAG, "show: animate = $animate")
        if (autoHide) {
            scheduleAutoHide()
        } else {
            removeCallbacks(hideRunnable)
        }
        // Because isInitialized takes the value of animate, the fade lasts fadeDuration only when
        // animating. For example, showControls(false) gives a duration of 0.
        uiContext?.isInitialized = animate
        setControlsVisible(true)
        val duration = if (uiContext?.isInitialized == true) {
            uiContext?.fadeDuration ?: 0L
        } else {
            0L
        }
        animateVisibility(View.VISIBLE, duration)
        // On show, the event is dispatched right away. On hide, it is passed to animateVisibility
        // as its trailing lambda instead.
        uiContext?.dispatchUiEvent {
            it.onBufferingChanged(true)
        }
    }

    /**
     * Always cancels a pending auto-hide, so a scheduled hide cannot fire again after a manual
     * hide.
     */
    fun hideControls(animate: Boolean) {
        Logger.error(TAG, "hide: animate = $animate")
        removeCallbacks(hideRunnable)
        uiContext?.isInitialized = animate
        setControlsVisible(false)
        val dur = uiContext?.let {
            if (it.isInitialized) {
                it.fadeDuration
            } else 0L
        } ?: 0L
        animateVisibility(View.INVISIBLE, dur) {
            uiContext?.dispatchUiEvent {
                it.onBufferingChanged(false)
            }
        }
    }
}
