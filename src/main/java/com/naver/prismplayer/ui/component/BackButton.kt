/*
 * Shows a back button that hides itself once playback has finished and the finish behavior is
 * NEXT_VIDEO. Visibility is re-evaluated whenever either value changes. A click forwards a view
 * event to the context's dispatcher while bound, then runs the normal click handling.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior

open class BackButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        setClickable(true)
    }

    private fun updateVisibility() {
        // When unbound, the current visibility is left as it is.
        val uiContext = uiContext ?: return

        // 재생이 끝나고 종료 동작이 NEXT_VIDEO일 때는 Back button을 감춘다.
        val showBackButton =
                !(uiContext.playerState.value == PrismPlayer.State.FINISHED
                        && uiContext.finishBehavior.value == VideoFinishBehavior.NEXT_VIDEO)

        val newVisibility = if (showBackButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        visibility = newVisibility
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Both subscriptions run the same check because visibility depends on the two values
        // together, so FINISHED with any behavior other than NEXT_VIDEO stays visible.
        uiContext.playerState.subscribe {
            updateVisibility()
        }
        uiContext.finishBehavior.subscribe {
            updateVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.run {
            eventDispatcher?.dispatchViewEvent(this@BackButton, -1)
        }
        // Calling super after dispatching keeps regular click listeners working.
        return super.performClick()
    }
}
