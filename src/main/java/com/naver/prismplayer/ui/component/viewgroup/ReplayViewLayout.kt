/*
 * Shows a replay view once playback has finished, provided the finish behavior asks for it and no
 * replay is pending. The bound context is stored so refreshVisibility can read the current
 * playerState, isReplayPending and finishBehavior values. It is rerun on each playerState or
 * finishBehavior emission, and after unbind it returns early without touching visibility.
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
import com.naver.prismplayer.ui.subscribe

open class ReplayViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    private fun refreshVisibility() {
        val uiContext = uiContext ?: return
        val playerState = uiContext.playerState.value
        val userRequestedReplay = uiContext.isReplayPending.value
        if (playerState == PrismPlayer.State.FINISHED && !userRequestedReplay) {
            // Any finishBehavior value other than these two leaves visibility as it was.
            when (uiContext.finishBehavior.value) {
                VideoFinishBehavior.REPLAY_VIEW -> visibility = View.VISIBLE
                VideoFinishBehavior.NEXT_VIDEO -> visibility = View.INVISIBLE
            }
        } else {
            // INVISIBLE rather than GONE keeps the layout's space reserved while it is hidden.
            visibility = View.INVISIBLE
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            refreshVisibility()
        }

        uiContext.finishBehavior.subscribe {
            refreshVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }
}
