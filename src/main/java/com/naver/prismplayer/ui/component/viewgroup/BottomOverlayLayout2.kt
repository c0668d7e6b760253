/*
 * ConstraintLayout bottom overlay that follows the same visibility rules as BottomOverlayLayout
 * but keeps the height given by its layout. It publishes that height to selectedIndex once, at
 * bind.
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

open class BottomOverlayLayout2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    private var prismUiContext: PrismUiContext? = null

    private fun updateVisibility() {
        // Returns when unbound. Loading, buffering, playing and paused show the layout and error
        // hides it. FINISHED depends on finishBehavior, and other states leave visibility
        // unchanged.
        val uiContext = prismUiContext ?: return
        when (uiContext.playerState.get()) {
            PrismPlayer.State.LOADING,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED -> {
                visibility = View.VISIBLE
            }
            PrismPlayer.State.ERROR -> {
                visibility = View.GONE
            }
            PrismPlayer.State.FINISHED -> {
                setVisibility(
                    when (uiContext.finishBehavior.get()) {
                        VideoFinishBehavior.REPLAY_VIEW -> View.VISIBLE
                        VideoFinishBehavior.NEXT_VIDEO -> View.INVISIBLE
                    }
                )
            }
            else -> {}
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        prismUiContext = uiContext
        // Reads layoutParams, so the view must already have them when bound. The height is sent
        // only here, not on later size changes.
        uiContext.selectedIndex.set(layoutParams.height)
        // When content already plays, the layout is shown before any state update arrives.
        if (uiContext.player?.isPlayingContent == true) {
            visibility = View.VISIBLE
        }

        uiContext.playerState.subscribe { updateVisibility() }
        uiContext.finishBehavior.subscribe { updateVisibility() }
    }

    override fun unbind(uiContext: PrismUiContext) {
        prismUiContext = null
    }
}
