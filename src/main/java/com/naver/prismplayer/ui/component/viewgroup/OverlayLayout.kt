/*
 * A ConstraintLayout overlay that shows and hides itself in response to player state, flags on the
 * bound PrismUiContext, ad events, key presses and gestures. bind stores the context and
 * subscribes to its observable values, and unbind hides the overlay and drops the context. show
 * and hide both copy their animate flag into uiContext.isInitialized to pick the fade duration,
 * set isMuted to match visibility and dispatch onBufferingChanged. A runnable posted on this view
 * hides the overlay after a delay unless hideSuppressed is set.
 */
package com.naver.prismplayer.ui.component.viewgroup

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
import com.naver.prismplayer.ui.extensions.isPointInside
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.KeyEventAction
import com.naver.prismplayer.ui.utils.KeyEventMapper
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * OverlayLayout
 * - 중앙 오버레이 뷰
 *   - 연결된 서비스 이벤트에 따라 가시성에 영향을 미친다
 */
open class OverlayLayout @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attributes, defStyleAttr), EventListener, UiComponent, UiEventListener,
        VideoGestureDetector.GestureListener {
    private var uiContext: PrismUiContext? = null
    private val player
        get() = uiContext?.player

    /**
     * The conditions are checked when the runnable fires, not when it is posted, so a pause or a
     * manual hide in between leaves the overlay alone.
     */
    private val hideRunnable = Runnable {
        if (player?.state == PrismPlayer.State.PLAYING && uiContext?.isMuted?.value == true) {
            if (!hideSuppressed) {
                hide(animate = true)
            }
        }
    }
    /**
     * Set by onCleared2 and cleared by onInteractionFinished. While it is true, a firing
     * hideRunnable does nothing.
     */
    private var hideSuppressed = false

    /**
     * Hides immediately when the isNotGladAd check fails, and returns that check so show can bail
     * out. The subscriptions also call it purely to force that hide.
     */
    private fun checkPlayerValid(): Boolean {
        if (!isNotGladAd(uiContext?.player)) {
            hide(animate = false)
        }

        return isNotGladAd(uiContext?.player)
    }

    /**
     * Removing first keeps at most one pending hide, so each call restarts the full 1500 ms window
     * instead of stacking timers.
     */
    private fun scheduleAutoHide() {
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, HIDE_DELAY_MILLIS)
    }

    @JvmOverloads
    open fun show(animate: Boolean, autoHide: Boolean = true) {
        if (!checkPlayerValid()) {
            return
        }

        Logger.error(TAG, "show: animate = $animate")

        if (autoHide) {
            scheduleAutoHide()
        } else {
            removeCallbacks(hideRunnable)
        }
        // isInitialized carries animate into the duration choice: show(false) uses 0 ms, while
        // show(true) uses fadeDuration, or 0 if that is null.
        uiContext?.isInitialized = animate
        animateVisibility(View.VISIBLE, duration = if (uiContext?.isInitialized == true) uiContext?.fadeDuration ?: 0L else 0L)
        uiContext?.isMuted?.set(true)
        uiContext?.dispatchUiEvent { it.onBufferingChanged(true) }
    }

    open fun hide(animate: Boolean) {
        Logger.error(TAG, "hide: animate = $animate")

        removeCallbacks(hideRunnable)
        uiContext?.isInitialized = animate

        // The false notification is passed as animateVisibility's trailing lambda, unlike show,
        // which dispatches right away.
        animateVisibility(View.INVISIBLE, duration = if (uiContext?.isInitialized == true) uiContext?.fadeDuration ?: 0L else 0L) {
            uiContext?.dispatchUiEvent { it.onBufferingChanged(false) }
        }
        uiContext?.isMuted?.set(false)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.streamType.subscribe {
            checkPlayerValid()
        }
        uiContext.playerState.subscribe {
            when (it) {
                // In PAUSED this only restarts the timer, and the runnable hides only in PLAYING,
                // so a paused overlay stays visible.
                PrismPlayer.State.PLAYING, PrismPlayer.State.PAUSED -> scheduleAutoHide()
                PrismPlayer.State.FINISHED -> show(animate = false, autoHide = false)
                PrismPlayer.State.LOADING -> hide(animate = false)
                else -> {}
            }
            // Runs after every state change, so it can hide the overlay even right after the
            // FINISHED branch showed it.
            checkPlayerValid()
        }
        uiContext.isReplayPending.subscribe {
            if (it)
                hide(animate = false)
        }

        // Keep-screen-on and subtitle flags hide the overlay only when they turn on while content
        // is playing.
        uiContext.isKeepScreenOn.subscribe {
            if(it == true && player?.isPlayingContent == true){
                hide(animate = false)
            }
        }
        uiContext.isSubtitleEnabled.subscribe {
            if(it == true && player?.isPlayingContent == true){
                hide(animate = false)
            }
        }
        uiContext.isTooltipVisible.subscribe {
            if (it == true) {
                hide(false)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        hide(animate = false)

        this.uiContext = null
    }

    // 자동 숨김을 보류하고 오버레이를 표시
    override fun onCleared2() {
        // The flag is set before show, and show(autoHide = false) also cancels any pending
        // runnable, so the overlay stays until onInteractionFinished.
        hideSuppressed = true
        show(animate = false, autoHide = false)
    }

    // 자동 숨김 보류를 해제하고 타이머를 다시 시작
    override fun onInteractionFinished() {
        // The runnable cannot run before this method returns, so it sees hideSuppressed already
        // cleared when it fires 1500 ms later.
        scheduleAutoHide()
        hideSuppressed = false
    }

    override fun onDoubleTapAction(doubleTapAction: DoubleTapAction, horizontalOffset: Float) {
        hide(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger.error(TAG, "onInterceptTouchEvent : " + player?.isPlayingContent)
        // While content plays, any touch restarts the auto-hide timer but is not intercepted, so
        // child views still receive it.
        if (player?.isPlayingContent == true) {
            scheduleAutoHide()
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onAdEvent(event: AdEvent) = when (event.type) {
        AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
        AdEvent.AdEventType.COMPLETED,
        AdEvent.AdEventType.SKIPPED -> hide(animate = false)
        else -> Unit
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        player?.let {
            // Every branch ends in the superclass result, so handling PLAY, PAUSE or SHOW here
            // never consumes the key by itself.
            when (KeyEventMapper.toAction(keyCode, it.state)) {
                KeyEventAction.SHOW -> {
                    show(animate = false)
                }
                KeyEventAction.PLAY -> {
                    it.play()
                    hide(animate = false)
                }
                KeyEventAction.PAUSE -> {
                    it.pause()
                    show(animate = false)
                }
                KeyEventAction.UNKNOWN -> return super.onKeyDown(keyCode, event)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hiding here also removes any pending hideRunnable before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        Logger.error(TAG, "onDetachedFromWindow")
        hide(animate = false)

        super.onDetachedFromWindow()
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // 현재 레이아웃 영역 밖의 탭은 무시
        if (!isPointInside(event.x.toInt(), event.y.toInt())) {
            return false
        }

        Logger.info(TAG, "onSingleTabConfirmed")

        // Taps outside PLAYING or PAUSED, or while subtitles, keep-screen-on or locked controls
        // are active, return false for other handlers.
        if (player?.state != PrismPlayer.State.PLAYING && player?.state != PrismPlayer.State.PAUSED) {
            return false
        }

        if (uiContext?.isSubtitleEnabled?.value == true) {
            return false
        }

        if (uiContext?.isKeepScreenOn?.value == true) {
            return false
        }

        if (uiContext?.controlsLocked?.value == true) {
            return false
        }

        // A tap toggles visibility: isMuted is true while shown, so the tap fades it out;
        // otherwise it fades in and starts auto-hide.
        if (uiContext?.isMuted?.value == true) {
            hide(true)
            return true
        }

        show(animate = true)
        return true
    }

    override fun onZoomChanged(isZooming: Boolean) {
        if (isZooming) {
            hide(animate = false)
        }
    }

    companion object {
        private const val TAG = "OverlayLayout"
        /**
         * Delay used by scheduleAutoHide before hideRunnable runs.
         */
        private const val HIDE_DELAY_MILLIS = 1500L
    }
}
