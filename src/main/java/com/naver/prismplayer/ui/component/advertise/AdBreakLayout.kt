/*
 * Shows and hides an ad-break notice in response to ad events, and keeps the bound
 * PrismUiContext's mirrorEnabled flag in step with that visibility. bind stores the context,
 * restores visibility from mirrorEnabled and hides the view whenever the stream type becomes AD.
 * unbind drops the context and hides the view. SHOW_AD_BREAK_NOTICE fades the notice in, and
 * HIDE_AD_BREAK_NOTICE hides it two seconds later. Buffering changes pass an offset to
 * translateIfNeeded while the view is visible.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.fadeIn
import com.naver.prismplayer.ui.extensions.translateIfNeeded
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.videoadvertise.AdEvent
import kotlin.jvm.JvmOverloads

open class AdBreakLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener, UiEventListener {

    private var uiContext: PrismUiContext? = null
    protected var translateByOverlay = true
    private var offsetPx: Int = 0

    init {
        with(context) {
            // The default offset is 20dp in pixels, and the translateOffset attribute replaces it
            // when present.
            offsetPx = DisplayUtils.dpToPx(resources.displayMetrics, 20f)
            obtainStyledAttributes(attrs, R.styleable.AdBreakLayout).apply {
                translateByOverlay = this.getBoolean(R.styleable.AdBreakLayout_translateByOverlay, translateByOverlay)
                offsetPx = this.getDimensionPixelOffset(R.styleable.AdBreakLayout_translateOffset, offsetPx)
                // Both attributes are read before recycle, because the TypedArray must not be used
                // after it.
                recycle()
            }
        }
    }

    ////////////////////////////////////////////////////////////////
    //
    // Lifecycle
    //
    ////////////////////////////////////////////////////////////////
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // This runs before subscribing, so a rebound view reappears while mirrorEnabled is true
        // unless the player is playing an ad.
        syncVisibility(uiContext)
        with(uiContext) {
            streamType.subscribe {
                // Other stream types leave visibility as it is.
                if (it == StreamType.AD) hide()
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        visibility = View.GONE
    }

    private fun syncVisibility(uiContext: PrismUiContext) {
        // When mirrorEnabled is false or null, visibility is left unchanged.
        if (uiContext.mirrorEnabled.value == true) {
            if (uiContext.player?.isPlayingAd() == true) hide() else visibility = View.VISIBLE
        }
    }

    ////////////////////////////////////////////////////////////////
    //
    // Action
    //
    ////////////////////////////////////////////////////////////////
    protected open fun show() {
        // With no context or no mute value, true is passed, and a duration of 0L applies it
        // without animation.
        translateIfNeeded(uiContext?.isMuted?.value ?: true, offsetPx, 0L)
        fadeIn(0, 1000L)
        // Recording true lets syncVisibility restore the notice after a later bind.
        uiContext?.mirrorEnabled?.set(true)
    }

    protected open fun hide() {
        visibility = View.GONE
        // Clearing the flag stops a later bind from showing the view again.
        uiContext?.mirrorEnabled?.set(false)
    }

    private fun hideAfterDelay() {
        // This pending hide is never cancelled, so a show arriving within two seconds is still
        // hidden when it fires.
        postDelayed({
            hide()
        }, 2000L)
    }

    ////////////////////////////////////////////////////////////////
    //
    // UiEventListener
    //
    ////////////////////////////////////////////////////////////////
    override fun onBufferingChanged(visible: Boolean) {
        // Nothing happens while the view is hidden or translateByOverlay is false.
        if (visibility == View.VISIBLE && translateByOverlay) {
            translateIfNeeded(visible, offsetPx, ANIMATION_DURATION)
        }
    }

    ////////////////////////////////////////////////////////////////
    //
    // EventListener
    //
    ////////////////////////////////////////////////////////////////
    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.SHOW_AD_BREAK_NOTICE -> {
                show()
            }
            AdEvent.AdEventType.HIDE_AD_BREAK_NOTICE -> {
                hideAfterDelay()
            }
            else -> {
            }
        }
    }

    override fun onPlayStarted() {
        // Playback start hides the notice at once, without waiting for a pending delayed hide.
        hide()
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
