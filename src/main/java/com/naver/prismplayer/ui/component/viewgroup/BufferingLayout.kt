/*
 * Shows a buffering overlay after a delay while the player is buffering or seeking is enabled, and
 * sets the shared isFullscreen flag to match. Player-state and seekEnabled updates both go to
 * determineShowOrNot, which calls show or hide. show only marks the layout as visible and posts
 * hideRunnable. That runnable's showDelayed makes the view visible later. Clear and next-click
 * events turn a suppression flag on and off, and while it is on the layout is hidden.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener

open class BufferingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    UiComponent,
    UiEventListener {

    companion object {
        private const val DEFAULT_OFFSET_MS = 1_000
    }

    private var uiContext: PrismUiContext? = null
    /**
     * Holds the intended state and is set before the view really appears; showDelayed reveals the
     * view only if this is still true when it runs.
     */
    private var visible = false
    private var suppressed = false
    private val hideRunnable = Runnable { showDelayed() }

    var offsetMs: Int = DEFAULT_OFFSET_MS

    init {
        context.obtainStyledAttributes(attrs, R.styleable.BufferingLayout).also { a ->
            if (a.hasValue(R.styleable.BufferingLayout_offsetMs)) {
                // Read only when the attribute is present; otherwise the 1000 ms default is kept.
                offsetMs = a.getInt(R.styleable.BufferingLayout_offsetMs, DEFAULT_OFFSET_MS)
            }
        }.recycle()
    }

    private fun hide() {
        if (!visible) return
        visible = false
        // Cancels a pending reveal, so a show quickly followed by a hide never makes the view
        // appear.
        removeCallbacks(hideRunnable)
        visibility = View.GONE
        uiContext?.isFullscreen?.set(false)
    }

    private fun show(now: Boolean = false) {
        if (visible) return
        visible = true
        val offset = if (now) {
            50L
        } else {
            // An offsetMs of 0 or less becomes 1 ms, while an immediate show waits a fixed 50 ms.
            offsetMs.toLong().coerceAtLeast(1L)
        }
        postDelayed(hideRunnable, offset)
    }

    // A lazy show waits for offsetMs before the layout becomes visible.
    private fun determineShowOrNot(canBeLazy: Boolean = false) {
        val uiContext = uiContext ?: return
        if (!suppressed) {
            if (uiContext.seekEnabled.get() || uiContext.playerState.get() == PrismPlayer.State.BUFFERING) {
                // A BUFFERING player state passes canBeLazy, so it waits offsetMs; seekEnabled
                // updates and other states wait 50 ms.
                show(!canBeLazy)
                return
            }
        }
        hide()
    }

    private fun showDelayed() {
        if (visible) {
            visibility = View.VISIBLE
            uiContext?.isFullscreen?.set(true)
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Syncs the flag with the inflated visibility, so the early returns in show and hide match
        // what is on screen.
        visible = visibility == View.VISIBLE
        uiContext.playerState.subscribe { state ->
            determineShowOrNot(state == PrismPlayer.State.BUFFERING)
        }
        uiContext.seekEnabled.subscribe(false) { determineShowOrNot() }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        hide()
    }

    override fun onCleared2() {
        suppressed = true
        determineShowOrNot()
    }

    override fun onNextClicked() {
        suppressed = false
        determineShowOrNot()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
    }
}
