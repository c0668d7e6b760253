/*
 * Base view for a text banner ad, driven by the shared ad context in PrismUiContext: its loaded
 * flag, view state and display clock. After bind, subscriptions on loaded, on playback rate with
 * stream type, on player state and on the app lifecycle move the banner between shown, folded,
 * paused, hidden and closed. show posts hideRunnable for the clock's remaining time, and when it
 * runs the subclass's hidePolicy picks close or fold. The preempted flag is set by show, fold and
 * markPreempted and cleared by hide. Subclasses decide placement with canShowIn and redraw with
 * restore.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdEventData

/**
 * state of text cm including hide policy
 *  - timer timeout: close or fold by hide policy
 *  - preemption: pause and set invisible
 *  - check: open or hide
 *
 *  constraint logic
 *  - canShowIn 판단이 실패하면 숨기고, 성공하면 숨기지 않는다.
 */
abstract class TextBannerAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    enum class HidePolicy {
        CLOSE, FOLD
    }

    protected var uiContext: PrismUiContext? = null
    protected var preempted: Boolean = false
    private var lifecycleHandle: Runnable? = null
    /**
     * Posted only by show. The CLOSE policy closes the banner; any other policy folds it with
     * autoClose set, so overrides can tell timer folds apart.
     */
    private val hideRunnable = Runnable {
        if (hidePolicy == HidePolicy.CLOSE) {
            close()
        } else {
            fold(autoClose = true)
        }
    }
    protected var linkButtonDrawable: Drawable? = null
    protected var closeButtonDrawable: Drawable? = null

    init {
        // A drawable stays null when its attribute is missing. The typed array is recycled right
        // after reading.
        context.obtainStyledAttributes(attrs, R.styleable.TextBannerAdView).apply {
            linkButtonDrawable = getDrawable(R.styleable.TextBannerAdView_linkButton)
            closeButtonDrawable = getDrawable(R.styleable.TextBannerAdView_closeButton)
            recycle()
        }
    }

    /**
     * Runs on each change of adContext.loaded. A NONE view state means nothing was shown yet, so
     * the view only marks itself preempted. Any other state means a banner was open or folded, so
     * restore redraws it. A false value, or a failing canShowIn, does nothing.
     */
    private val loadedAction = { loaded: Boolean ->
        if (loaded && uiContext != null && canShowIn(uiContext)) {
            if (uiContext?.adContext?.viewState?.get() == TextAdState.NONE) {
                markPreempted()
            } else {
                Logger.error(TAG, "loadedAction = restore call")
                restore()
            }
        }
    }

    /**
     * Null only while no uiContext is bound.
     */
    protected val state: TextAdState? get() = uiContext?.adContext?.viewState?.get()

    abstract val hidePolicy: HidePolicy

    open fun restore() {
    }

    /**
     * Cancels any pending hide first so two timers never overlap. If the clock reports 2500 ms
     * remaining, the banner hides 2500 ms later. With no clock it hides after DEFAULT_DURATION
     * (4000 ms).
     */
    open fun show(justRender: Boolean = false) {
        preempted = true
        removeCallbacks(hideRunnable)
        // duration 을 시작한다.
        val displayDuration = uiContext?.adContext?.displayClock?.remainingMillis
                ?: TextAdContext.DEFAULT_DURATION
        uiContext?.adContext?.viewState?.set(TextAdState.OPENED)
        fireTrackingUrls("creativeView")
        Logger.error(TAG, "show : showDuration = $displayDuration isOuter ${this is OuterTextBannerAdView}")
        postDelayed(hideRunnable, displayDuration)
    }

    /**
     * Freezes the clock and drops the pending hide but keeps preempted and the view state, so
     * onForeground can still restore.
     */
    open fun pause() {
        uiContext?.adContext?.displayClock?.pause()
        removeCallbacks(hideRunnable)
    }

    /**
     * Leaves the ad view state untouched, so a later loaded or stream change can bring the banner
     * back.
     */
    open fun hide() {
        preempted = false
        visibility = View.GONE
        removeCallbacks(hideRunnable)
    }

    /**
     * Each URL is skipped on its own when missing or blank.
     */
    protected fun handleAdClick() {
        val logUrl = uiContext?.adContext?.ad?.logUrl
        if(!logUrl.isNullOrBlank()) {
            sendAdLog(logUrl)
        }
        val linkUrl = uiContext?.adContext?.ad?.linkUrl
        if(!linkUrl.isNullOrBlank()) {
            uiContext?.eventDispatcher?.dispatchViewEvent(this, -9, linkUrl)
        }
    }

    /**
     * Cancels the hide timer, so a folded banner stays until it is closed or hidden.
     */
    open fun fold(autoClose: Boolean = false) {
        preempted = true
        removeCallbacks(hideRunnable)
        uiContext?.adContext?.viewState?.set(TextAdState.FOLDED)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.adContext.loaded.subscribe(onChange = loadedAction)
        // Entering an AD stream closes a banner this view held open or folded, which also fires
        // close tracking; otherwise it only hides. Back on content, a loaded ad that is not CLOSED
        // goes through takeOrYield.
        uiContext.playbackRate.combineSubscribe(uiContext.streamType) { (_, type) ->
            if (type == StreamType.AD) {
                // detaching all advertise view when going to advertise
                if(preempted && (state == TextAdState.OPENED || state == TextAdState.FOLDED)) {
                    close()
                } else {
                    hide()
                }
            }
            // 컨텐츠 영상에 text 타입 광고가 있으면
            else if (uiContext.adContext.loaded.get() == true
                    && uiContext.adContext.viewState.get() != TextAdState.CLOSED) {
                takeOrYield()
            }
        }
        uiContext.playerState.subscribe { state ->
            if (state == PrismPlayer.State.FINISHED || state == PrismPlayer.State.LOADING) {
                hide()
            }
        }
        // The returned Runnable is kept so unbind can run it. During an AD stream, any lifecycle
        // change just hides.
        lifecycleHandle = Lifecycle.subscribe { lifecycle ->
            if (uiContext.streamType.get() == StreamType.AD) {
                hide()
                return@subscribe
            }

            when {
                lifecycle.isInBackground -> onBackground()
                lifecycle.isInForeground -> onForeground()
                else -> {
                }
            }
        }
    }

    /**
     * CLOSED is set before hide, and the stream handler skips CLOSED ads, so the banner stays
     * closed for this ad.
     */
    open fun close() {
        uiContext?.adContext?.viewState?.set(TextAdState.CLOSED)
        fireTrackingUrls("close")
        hide()
    }

    override fun unbind(uiContext: PrismUiContext) {
        uiContext.adContext.loaded.unsubscribe(loadedAction)
        lifecycleHandle?.run()
        this.uiContext = null
    }

    /**
     * Sends one log per tracking event whose name matches exactly, such as "creativeView" or
     * "close".
     */
    private fun fireTrackingUrls(event: String) {
        uiContext?.adContext?.ad?.trackingEvents?.filter { it.event == event }?.forEach {
            sendAdLog(it.url)
        }
    }

    /**
     * Nothing is sent while no player is bound.
     */
    private fun sendAdLog(logUrl: String) {
        uiContext?.player?.sendAction("SEND_AD_EVENT",
                AdEventData(AdEvent.AdEventType.LOG, adLogData = mapOf("adLogUrl" to logUrl)))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun onBackground() {
        Logger.error(TAG, "onBackground : ")
        // Only an open banner that this view holds is paused.
        if (preempted && state == TextAdState.OPENED) {
            pause()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun onForeground() {
        Logger.error(TAG, "onForeground : ")
        if (preempted && state == TextAdState.OPENED) {
            restore()
        }
    }

    open fun markPreempted() {
        preempted = true
    }

    /**
     * A false result makes takeOrYield pause and hide this view.
     */
    abstract fun canShowIn(uiContext: PrismUiContext?): Boolean

    /**
     * When canShowIn passes, restore runs only if this view is not already preempted. When it
     * fails, a held banner is paused and released, and the view is set to GONE in either case.
     */
    private fun takeOrYield() {
        if (uiContext == null) return
        Logger.error(TAG, "takeOrYield : preempted = $preempted")
        if (canShowIn(uiContext)) {
            if(!preempted) {
                restore()
            }
        } else {
            if (preempted) {
                pause()
                preempted = false
            }
            visibility = View.GONE
        }
    }

    private companion object {
        private const val TAG = "TextBannerAdView"
    }
}
