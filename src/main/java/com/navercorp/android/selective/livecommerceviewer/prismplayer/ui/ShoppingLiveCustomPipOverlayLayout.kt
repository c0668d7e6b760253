/*
 * Shows and hides this overlay over the player in response to player state, ad events, flags on
 * the bound PrismUiContext, taps and key presses. Every path ends in showOverlay or hideOverlay.
 * Both store the animate flag in isInitialized and then read it back to pick a fade duration. Show
 * sets isMuted to true and hide sets it to false, and the auto-hide runnable and the single-tap
 * handler read that flag as "overlay shown". Nothing touches the context until bind runs, and
 * unbind hides the overlay and then drops the context. Auto-hide posts a runnable with a 3000 ms
 * delay.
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
import com.naver.prismplayer.ui.extensions.isNotGladAd
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.KeyEventAction
import com.naver.prismplayer.ui.utils.KeyEventMapper
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEvent.AdEventType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isPointInsideView

/**
 * [ShoppingLiveCustomPipOverlayLayout] is a custom overlay layout for PIP (Picture-in-Picture) mode
 * used in the shopping live commerce player.
 *
 * It handles:
 * - Visibility and hiding of overlays with optional auto-hide logic
 * - UI event listeners for various interactions (ads, gestures, player state)
 * - Automatically binds to the `PrismUiContext` and reacts to changes in player state
 */
class ShoppingLiveCustomPipOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), EventListener, UiComponent, UiEventListener,
    VideoGestureDetector.GestureListener {

    /**
     * Set by bind and cleared by unbind; while null, every ?. call through it is skipped and
     * player is null.
     */
    private var prismUiContext: PrismUiContext? = null

    /** Whether the overlay should stop auto-hiding even if the player continues to play. */
    private var autoHideSuppressed: Boolean = false

    /** Whether the player is set to loop playback. */
    var loopPlaying: Boolean = false

    private val player
        get() = prismUiContext?.player

    /** Runnable used to auto-hide the overlay after a delay. */
    private val autoHideRunnable = Runnable {
        // When the delay ends, the overlay is hidden only if the state is PLAYING, isMuted is true
        // (the shown marker) and onCleared2 has not suppressed auto-hide; otherwise the overlay
        // stays up.
        if (player?.state == PrismPlayer.State.PLAYING && prismUiContext?.isMuted?.value == true && !autoHideSuppressed) {
            hideOverlay(true)
        }
    }

    /** Checks if the player is available for showing the overlay. */
    private fun refreshVisibility(): Boolean {
        // Hides without animation whenever isNotGladAd is false, then returns the same check so
        // showOverlay can stop early.
        if (!player.isNotGladAd()) {
            hideOverlay(animate = false)
        }
        return player.isNotGladAd()
    }

    /** Schedules the auto-hide runnable. */
    private fun scheduleAutoHide() {
        // Removing first keeps at most one pending runnable, so each call restarts the full 3000
        // ms countdown instead of stacking hides.
        removeCallbacks(autoHideRunnable)
        postDelayed(autoHideRunnable, autoHideDelayMs)
    }

    /**
     * Hides the overlay.
     */
    fun hideOverlay(animate: Boolean) {
        Logger.error(TAG, "hide: animate = $animate")
        // Cancels any pending auto-hide so it cannot fire on an overlay that is already hidden.
        removeCallbacks(autoHideRunnable)
        prismUiContext?.isInitialized = animate
        // The duration is fadeDuration (or 0 if absent) only when animate was true; for example,
        // hideOverlay(false) gives 0 and hides at once.
        val duration = if (prismUiContext?.isInitialized == true) prismUiContext?.fadeDuration ?: 0L else 0L
        // The buffering-false event is dispatched from the callback given to animateVisibility
        // rather than before it.
        animateVisibility(4, duration) { prismUiContext?.dispatchUiEvent { onBufferingChanged(false) } }
        // Clearing isMuted marks the overlay as hidden for autoHideRunnable and
        // onSingleTapConfirmed.
        prismUiContext?.isMuted?.set(false)
    }

    /**
     * Shows the overlay if the player allows it.
     *
     * @param animate Whether to animate the overlay appearance.
     */
    @JvmOverloads
    fun showOverlay(animate: Boolean, autoHide: Boolean = true) {
        // If refreshVisibility rejects the show, it has already hidden the overlay, so this
        // returns with nothing shown.
        if (!refreshVisibility()) return
        Logger.error(TAG, "show: animate = $animate")
        // Passing autoHide false cancels any pending hide, so the overlay stays until an explicit
        // hide; the FINISHED handler and onCleared2 rely on this.
        if (autoHide) {
            scheduleAutoHide()
        } else {
            removeCallbacks(autoHideRunnable)
        }
        prismUiContext?.isInitialized = animate
        val duration = if (prismUiContext?.isInitialized == true) prismUiContext?.fadeDuration ?: 0L else 0L
        animateVisibility(View.VISIBLE, duration)
        // Unlike hideOverlay, this dispatches its buffering event right away instead of after the
        // animation.
        prismUiContext?.isMuted?.set(true)
        prismUiContext?.dispatchUiEvent { onBufferingChanged(true) }
    }

    override fun bind(uiContext: PrismUiContext) {
        prismUiContext = uiContext

        // Subscription for stream type changes
        uiContext.streamType.subscribe {
            refreshVisibility()
        }

        // Subscription for player state
        uiContext.playerState.subscribe {
            // LOADING hides the overlay, FINISHED shows it with no auto-hide unless loopPlaying is
            // set, and PLAYING or PAUSED restart the countdown.
            when (it) {
                PrismPlayer.State.LOADING -> hideOverlay(false)
                PrismPlayer.State.FINISHED -> if (!loopPlaying) showOverlay(false, false)
                PrismPlayer.State.PLAYING, PrismPlayer.State.PAUSED -> scheduleAutoHide()
                else -> Unit
            }
            // Runs after the branch for every state, so a false isNotGladAd still hides the
            // overlay even right after a FINISHED show.
            refreshVisibility()
        }
        uiContext.isReplayPending.subscribe {
            if (it) hideOverlay(false)
        }
        uiContext.isKeepScreenOn.subscribe {
            // The keep-screen-on and subtitle flags hide the overlay only while content is
            // playing.
            if (it && player?.isPlayingContent == true) hideOverlay(false)
        }
        uiContext.isSubtitleEnabled.subscribe {
            if (it && player?.isPlayingContent == true) hideOverlay(false)
        }
        uiContext.isTooltipVisible.subscribe {
            if (it) hideOverlay(false)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Hides before the context is dropped so hideOverlay can still reset isMuted and dispatch
        // through it.
        hideOverlay(false)
        prismUiContext = null
    }

    /**
     * Only a true value hides the overlay; false leaves it as it is.
     */
    override fun onMuteChanged(isZooming: Boolean) {
        if (isZooming) {
            hideOverlay(false)
        }
    }

    override fun onCleared2() {
        // Suppression lasts until onNextClicked, so auto-hides scheduled later by state changes or
        // touches find the flag set and do nothing.
        autoHideSuppressed = true
        showOverlay(false, false)
    }

    override fun onNextClicked() {
        // The runnable checks the flag only when it fires after the delay, so clearing it after
        // scheduling still lets this hide run.
        scheduleAutoHide()
        autoHideSuppressed = false
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        hideOverlay(false)
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            // These four ad event types hide the overlay immediately; all other ad events are
            // ignored.
            AdEventType.CONTENT_PAUSE_REQUESTED,
            AdEventType.CONTENT_RESUME_REQUESTED,
            AdEventType.COMPLETED,
            AdEventType.SKIPPED -> {
                hideOverlay(animate = false)
            }
            else -> {}
        }
    }

    override fun onDetachedFromWindow() {
        Logger.error(TAG, "onDetachedFromWindow")
        // Hides before super so the pending runnable is removed while the view is still attached.
        hideOverlay(false)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        Logger.error(TAG, "onInterceptTouchEvent : ${player?.isPlayingContent}")
        // While content plays, each touch restarts the countdown, and returning false lets the
        // touch pass on to the children.
        if (player?.isPlayingContent == true) {
            scheduleAutoHide()
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // When player is null nothing happens; in every branch the returned value is super's
        // result, so key handling here only adds side effects.
        player?.let { player ->
            when (KeyEventMapper.toAction(keyCode, player.state)) {
                KeyEventAction.SHOW -> this@ShoppingLiveCustomPipOverlayLayout.showOverlay(false)
                KeyEventAction.PLAY -> {
                    player.play()
                    hideOverlay(false)
                }

                KeyEventAction.PAUSE -> {
                    player.pause()
                    this@ShoppingLiveCustomPipOverlayLayout.showOverlay(false)
                }

                KeyEventAction.UNKNOWN -> return super.onKeyDown(keyCode, event)
                else -> Unit
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // A tap is left unconsumed if it falls outside the view, if the state is not PLAYING,
        // PAUSED or FINISHED, or if the subtitle, keep-screen-on or controlsLocked flag is set.
        if (!this.isPointInsideView(event.x.toInt(), event.y.toInt())) return false
        val state = player?.state
        if (state != PrismPlayer.State.PLAYING && state != PrismPlayer.State.PAUSED && state != PrismPlayer.State.FINISHED) return false
        if (prismUiContext?.isSubtitleEnabled?.value == true) return false
        if (prismUiContext?.isKeepScreenOn?.value == true) return false
        if (prismUiContext?.controlsLocked?.value == true) return false
        // Toggles the overlay: if it is shown (isMuted true), it is hidden with animation;
        // otherwise it is shown with animation and auto-hide.
        if (prismUiContext?.isMuted?.value == true) {
            hideOverlay(true)
            return true
        }
        showOverlay(true)
        return true
    }

    companion object {
        /**
         * Tag used by every Logger call in this class.
         */
        private const val TAG = "OverlayLayout"

        // Delay in milliseconds before auto-hiding the overlay.
        private const val autoHideDelayMs = 3000L
    }
}
