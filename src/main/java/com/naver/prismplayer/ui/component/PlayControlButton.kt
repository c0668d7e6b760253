/*
 * A play/pause toggle whose selected state means "playing". bind seeds the selection from the
 * player, then follows playerState. A click first dispatches a view event, then either pauses or,
 * when not selected, starts a replay from IDLE or resumes play. uiContext is held from bind to
 * unbind, so clicks outside that span only run the base click handling.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType

open class PlayControlButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attr, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        this.isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // A missing player counts as not playing, so the button starts unselected.
        setSelected(uiContext.player?.state == PrismPlayer.State.PLAYING)

        // Only PLAYING and PAUSED change the selection; any other state, such as IDLE, leaves it
        // as it was.
        uiContext.playerState.subscribe { playerState ->
            this.isSelected = when (playerState) {
                PrismPlayer.State.PLAYING -> true
                PrismPlayer.State.PAUSED -> false
                else -> isSelected
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // The view event is sent on every click, before the state-dependent action.
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -11)
        if (isSelected) {
            uiContext?.player?.pause()
        } else if (!isSelected) {
            // From IDLE the player is not started here: the replay is marked pending and listeners
            // are told to show the REPLAY button.
            if (uiContext?.playerState?.value === PrismPlayer.State.IDLE) {
                uiContext?.isReplayPending?.set(true)
                uiContext?.dispatchUiEvent { it.onReplayButtonChanged(true, ReplayButtonType.REPLAY) }
            } else {
                uiContext?.player?.play()
            }
        }

        return super.performClick()
    }

}
