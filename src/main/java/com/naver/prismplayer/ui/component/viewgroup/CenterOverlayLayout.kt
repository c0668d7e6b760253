/*
 * Keeps a centred overlay visible while the player loads, plays or is paused. It hides the overlay
 * on finish, error or a clear event, and whenever isFullscreen becomes true. The finished flag is
 * set by onCleared2 and reset by onNextClicked. While it is set, PLAYING and PAUSED cannot show
 * the overlay again. States not listed leave visibility unchanged.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener

open class CenterOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    UiComponent,
    UiEventListener {
    private var uiContext: PrismUiContext? = null

    private var finished = false

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.isFullscreen.subscribe {
            if (it) {
                visibility = View.GONE
            }
        }
        uiContext.playerState.subscribe {
            when (it) {
                // Loading states show the overlay even while finished is set.
                PrismPlayer.State.LOADING,
                PrismPlayer.State.INITIAL_BUFFERING -> {
                    visibility = View.VISIBLE
                }
                PrismPlayer.State.PLAYING,
                PrismPlayer.State.PAUSED -> {
                    if (!finished) {
                        visibility = View.VISIBLE
                    }
                }
                PrismPlayer.State.FINISHED,
                PrismPlayer.State.ERROR -> {
                    visibility = View.GONE
                }
                else -> Unit
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onCleared2() {
        finished = true
        visibility = View.GONE
    }

    override fun onNextClicked() {
        finished = false
        val visibleStates = arrayOf(
            PrismPlayer.State.PAUSED,
            PrismPlayer.State.PLAYING
        )
        // Re-shows the overlay only for active playback with fullscreen off, following the same
        // rules as the subscriptions in bind.
        if (uiContext?.playerState?.get() in visibleStates) {
            if (uiContext?.isFullscreen?.get() == true) {
                return
            }
            visibility = View.VISIBLE
        }
    }
}
