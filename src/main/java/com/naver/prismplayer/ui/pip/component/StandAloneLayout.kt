/*
 * A container that appears while the player is muted and has not finished, and hides otherwise,
 * fading with the context's fadeDuration once the ui context is initialized and switching
 * instantly before that.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.setVisibilityAnimated
import com.naver.prismplayer.ui.subscribe

class StandAloneLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: PrismUiContext) {
        uiContext.isMuted.subscribe { isMuted ->
            when {
                isMuted && uiContext.playerState.value != PrismPlayer.State.FINISHED -> {
                    setVisibilityAnimated(
                        this, VISIBLE, if (uiContext.isInitialized && visibility != VISIBLE) {
                            uiContext.fadeDuration
                        } else 0L
                    )
                }
                // Reached when unmuted or when playback has finished; a layout that is not visible
                // is left untouched.
                visibility == VISIBLE -> {
                    setVisibilityAnimated(
                        this, GONE, if (uiContext.isInitialized) {
                            uiContext.fadeDuration
                        } else 0L
                    )
                }
            }
        }
        uiContext.playerState.subscribe {
            // On each state change, if muted and the player is not playing content, the layout is
            // shown at once with no fade; this path never hides it.
            uiContext.player?.let { player ->
                if (!player.isPlayingContent && uiContext.isMuted.value) {
                    visibility = VISIBLE
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
