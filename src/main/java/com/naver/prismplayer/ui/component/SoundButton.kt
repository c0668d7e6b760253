/*
 * An image button that appears while the player is muted and otherwise fades out, using one
 * delayed runnable for a 3-second auto-hide. Binding subscribes to player state and mute state.
 * Unbind, detaching from the window and reaching FINISHED all cancel the pending hide. Clicks
 * restart the timer while unmuted and send view event -8 through the context's dispatcher.
 */
package com.naver.prismplayer.ui.component

import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.fadeVisibility

/**
 * 사운드 버튼
 */
open class SoundButton @JvmOverloads constructor(
    context: android.content.Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    protected var uiContext: PrismUiContext? = null
    /**
     * Fades out only if visible, using the context's fade duration, or 0 when no context is bound.
     */
    protected val soundButtonHideRunnable: Runnable = Runnable {
        if (visibility == View.VISIBLE) {
            fadeVisibility(
                View.GONE,
                uiContext?.fadeDuration ?: 0L
            )
        }
    }

    init {
        isClickable = true
    }

    /**
     * 버튼 표시 (3초 뒤 자동 사라짐)
     */
    fun show() {
        // Removing the runnable first makes repeated calls restart the 3-second timer rather than
        // stack hides.
        removeCallbacks(soundButtonHideRunnable)
        visibility = View.VISIBLE
        postDelayed(soundButtonHideRunnable, HIDE_DELAY_MS)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            // Cancels any pending hide without changing the current visibility.
            if (it == PrismPlayer.State.FINISHED) {
                removeCallbacks(soundButtonHideRunnable)
            }
        }

        uiContext.isMuted.subscribe {
            // While muted and not finished, any pending hide is cancelled and the button fades in.
            // The fade is animated only when the context is initialized and the button is not
            // already visible; otherwise it is instant.
            if (it && uiContext.playerState.value != PrismPlayer.State.FINISHED) {
                removeCallbacks(soundButtonHideRunnable)
                fadeVisibility(
                    View.VISIBLE,
                    if (uiContext.isInitialized && visibility != View.VISIBLE) {
                        uiContext.fadeDuration
                    } else {
                        0L
                    }
                )
            } else if (visibility == View.VISIBLE) {
                fadeVisibility(
                    View.GONE, if (uiContext.isInitialized) {
                        uiContext.fadeDuration
                    } else {
                        0L
                    }
                )
            }
        }
        // Activated only when the volume is exactly 1.0; a null player also leaves it inactive.
        isActivated = uiContext.player?.volume == 1.0f
    }

    override fun unbind(uiContext: PrismUiContext) {
        visibility = View.GONE
        removeCallbacks(soundButtonHideRunnable)
        this.uiContext = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibility = View.GONE
        // Prevents the runnable from firing after the view leaves the window.
        removeCallbacks(soundButtonHideRunnable)
    }

    override fun performClick(): Boolean {
        removeCallbacks(soundButtonHideRunnable)
        // A click while unmuted restarts the 3-second hide; while muted no timer is posted, so the
        // button stays shown.
        uiContext?.let { if (!it.isMuted.value) postDelayed(soundButtonHideRunnable, HIDE_DELAY_MS) }
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -8)
        return super.performClick()
    }

    companion object {
        private const val HIDE_DELAY_MS = 3000L
    }
}
