/*
 * A center overlay whose visibility follows player state, fullscreen mode and a userPaused flag.
 * bind stores the context and subscribes to playerState and isFullscreen. onCleared2 sets
 * userPaused, which stops later PLAYING/PAUSED updates from showing the view. onNextClicked clears
 * the flag and can show the view at once.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.viewgroup.CenterOverlayLayout

class ShoppingLiveCustomCenterOverlayLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CenterOverlayLayout(context, attrs, defStyleAttr) {

    private var userPaused: Boolean = false
    private var boundUiContext: PrismUiContext? = null

    override fun onCleared2() {
        userPaused = true
    }

    override fun onNextClicked() {
        userPaused = false
        // When no context is bound, the state is null and contains fails, so only the flag is
        // reset.
        if (arrayOf(PrismPlayer.State.PAUSED, PrismPlayer.State.PLAYING).contains(boundUiContext?.playerState?.get())) {
            if (boundUiContext?.isAudioOnly?.get() == true) {
                return
            }

            if (boundUiContext?.isFullscreen?.get() == true) {
                return
            }

            visibility = VISIBLE
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        boundUiContext = uiContext
        uiContext.playerState.subscribe {
            when (it) {
                PrismPlayer.State.LOADING, PrismPlayer.State.INITIAL_BUFFERING -> {
                    visibility = VISIBLE
                }
                PrismPlayer.State.PLAYING, PrismPlayer.State.PAUSED -> {
                    // This branch only ever shows the view. While audio-only or userPaused, it
                    // leaves the current visibility unchanged.
                    if (uiContext.isAudioOnly.value != true && !userPaused) {
                        visibility = VISIBLE
                    }
                }
                PrismPlayer.State.ERROR -> {
                    visibility = GONE
                }
                PrismPlayer.State.FINISHED -> {
                    visibility = VISIBLE
                }
                else -> {
                    // noop
                }
            }
        }
        // Leaving fullscreen does not show the view again. A later player-state change or
        // onNextClicked has to do that.
        uiContext.isFullscreen.subscribe {
            if (it) {
                visibility = GONE
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        boundUiContext = null
    }
}
