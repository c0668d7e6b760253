/*
 * A full-screen overlay, inflated from a layout, that is armed when the stream type becomes
 * CONTENT. On the first rendered frame that is not an ad, it pauses playback, locks the controls
 * and shows itself. It hides after HIDE_DELAY_MS, or at once on a click, and then unlocks the
 * controls and resumes playback. The timer pauses while the window lacks focus. Player reset, a
 * pending replay and unbind hide it without resuming playback.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent

/**
 * VR description overlay view.
 */
class VrDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener {
    private var uiContext: PrismUiContext? = null
    /**
     * While focused this holds the time the overlay was shown. While unfocused it holds how long
     * the overlay has already been visible. It is 0 when the overlay was shown without focus.
     */
    private var shownAtMillis = 0L
    private var pendingShow = false
    /**
     * The one Runnable instance is kept so removeCallbacks can cancel exactly the posted hide.
     */
    private val hideRunnable = Runnable { hide() }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.vr_description_view, this)
        isClickable = true
    }

    override fun performClick(): Boolean {
        removeCallbacks(hideRunnable)
        hide()
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (visibility == View.VISIBLE) {
                uiContext?.player?.pause()
                // Example: the overlay is shown at 10000, and focus is lost at 11200, so 1200 is
                // stored. When focus returns at 20000, the hide is posted in 1800 ms and 18800 is
                // stored as the adjusted start time.
                postDelayed(hideRunnable, HIDE_DELAY_MS - shownAtMillis)
                shownAtMillis = SystemClock.elapsedRealtime() - shownAtMillis
            }
        } else if (visibility == View.VISIBLE) {
            removeCallbacks(hideRunnable)
            shownAtMillis = SystemClock.elapsedRealtime() - shownAtMillis
        }
    }

    override fun onRenderedFirstFrame() {
        if (uiContext?.player?.isPlayingAd() == true) return
        if (pendingShow) {
            pendingShow = false
            show()
        }
    }

    private fun show() {
        val uiContext = this.uiContext ?: return
        // The caller has already cleared pendingShow, so if the context is not loading at that
        // frame, the overlay is skipped for this stream.
        if (uiContext.isLoading.value != true) return

        uiContext.player?.pause()
        visibility = View.VISIBLE
        shownAtMillis = if (hasWindowFocus()) {
            postDelayed(hideRunnable, HIDE_DELAY_MS)
            SystemClock.elapsedRealtime()
        } else 0L

        uiContext.controlsLocked?.set(true)
    }

    private fun hide(resumePlayback: Boolean = true) {
        removeCallbacks(hideRunnable)
        visibility = View.GONE
        shownAtMillis = 0L

        uiContext?.controlsLocked?.set(false)
        if (resumePlayback) {
            uiContext?.player?.play()
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            when (it) {
                PrismPlayer.State.IDLE, PrismPlayer.State.LOADING -> hide(resumePlayback = false)
                else -> { /* ignore */
                }
            }
        }
        uiContext.isReplayPending.subscribe {
            if (it) {
                hide(resumePlayback = false)
            }
        }
        uiContext.streamType.subscribe {
            if (it == StreamType.CONTENT) {
                pendingShow = true
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Hide runs before the context is cleared, because it needs the context to unlock the
        // controls.
        hide(resumePlayback = false)
        this.uiContext = null
    }

    companion object {
        private const val HIDE_DELAY_MS = 3000L
    }
}
