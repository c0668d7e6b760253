/*
 * Shows the next-video layout only when playback has finished and the finish behavior is
 * NEXT_VIDEO, and keeps it invisible otherwise. Player-state and finish-behavior updates both
 * rerun the same check against the stored context's current values, so a change to either one can
 * flip the result.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior

/**
 * 다음 동영상 재생 관련 레이아웃
 * */
open class NextVideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    private fun applyVisibility() {
        // Reads current values rather than the emitted one; without a bound context both are null,
        // giving INVISIBLE.
        val targetVisibility = when (uiContext?.playerState?.value) {
            PrismPlayer.State.FINISHED -> {
                when (uiContext?.finishBehavior?.value) {
                    VideoFinishBehavior.REPLAY_VIEW -> View.INVISIBLE
                    VideoFinishBehavior.NEXT_VIDEO -> View.VISIBLE
                    else -> View.INVISIBLE
                }
            }
            else -> View.INVISIBLE
        }
        visibility = targetVisibility
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe {
            applyVisibility()
        }
        uiContext.finishBehavior.subscribe {
            applyVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // Hides before dropping the context, and later checks with a null context also give
        // INVISIBLE.
        visibility = View.INVISIBLE
        this.uiContext = null
    }
}
