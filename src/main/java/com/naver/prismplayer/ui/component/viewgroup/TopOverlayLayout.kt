/*
 * Shows or hides a top overlay from the player state and the finish behavior of the bound context.
 * UI events can also force it hidden or shown. bind stores the context and sends both streams to
 * updateVisibility, which reads their current values. unbind clears the stored context, so later
 * callbacks do nothing.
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
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.subscribe

open class TopOverlayLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.playerState.subscribe()  { updateVisibility() }
        uiContext.finishBehavior.subscribe { updateVisibility() }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * Hides the overlay until a later state update shows it again.
     */
    override fun onCleared2() {
        visibility = View.GONE
    }

    /**
     * Shows the overlay whatever the current state is.
     */
    override fun onNextClicked() {
        visibility = View.VISIBLE
    }

    private fun updateVisibility() {
        val uiContext = uiContext ?: return
        // States not listed, such as BUFFERING or ERROR, leave visibility as it was.
        when (uiContext.playerState.value) {
            PrismPlayer.State.LOADING,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED           -> visibility = View.VISIBLE
            // When playback has finished, REPLAY_VIEW keeps the overlay shown and NEXT_VIDEO hides
            // it.
            PrismPlayer.State.FINISHED         ->
                visibility = when (uiContext.finishBehavior.value) {
                    VideoFinishBehavior.REPLAY_VIEW -> View.VISIBLE
                    VideoFinishBehavior.NEXT_VIDEO  -> View.GONE
                }
            else                               -> Unit
        }
    }
}
