/*
 * Clickable image view whose click dispatches a view event with code -2 through the context's
 * event dispatcher. After binding, three subscriptions set its state. It is disabled for
 * audio-only content, hidden while an ad stream has not finished, and activated only at a playback
 * rate of 1f.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.listener.UiEventDispatcher
import com.naver.prismplayer.ui.subscribe

class FullScreenButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.isAudioOnly.subscribe {
            isEnabled = !it
        }
        uiContext.streamType.combineSubscribe(uiContext.playerState) {
            // Example: an AD stream in any state other than FINISHED gives GONE. The same ad once
            // it is FINISHED, or any non-ad stream in any state, gives VISIBLE.
            visibility = if (it.first == StreamType.AD && it.second != PrismPlayer.State.FINISHED) View.GONE else View.VISIBLE
        }
        uiContext.playbackRate.subscribe {
            // Only an exact rate of 1f sets the activated flag; rates such as 1.5f or 0.5f clear
            // it.
            isActivated = it == 1f
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // If there is no bound context or the dispatcher is null, no event is sent, but
        // super.performClick still runs.
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -2)
        return super.performClick()
    }
}
