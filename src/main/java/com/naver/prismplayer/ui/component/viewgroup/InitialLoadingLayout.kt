/*
 * Shows this layout as a loading cover while the player starts up and hides it once playback or an
 * end state is reached. Player-state updates, replay-pending updates and live-status callbacks all
 * write the same visibility, so whichever arrives last decides what is shown.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

open class InitialLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe {
            when (it) {
                PrismPlayer.State.IDLE, PrismPlayer.State.LOADING, PrismPlayer.State.INITIAL_BUFFERING -> visibility = View.VISIBLE
                // Any state not listed in either branch falls to the empty branch and keeps the
                // current visibility.
                PrismPlayer.State.PLAYING, PrismPlayer.State.PAUSED, PrismPlayer.State.ERROR, PrismPlayer.State.FINISHED -> visibility = View.GONE
                else -> {}
            }
        }
        uiContext.isReplayPending.subscribe {
            // Only a pending replay shows the layout; false changes nothing, so hiding waits for a
            // later state update.
            if (it) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }

    override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
        // Any live status except STARTED hides the layout; STARTED leaves visibility unchanged.
        if (status != LiveStatus.STARTED) {
            visibility = View.GONE
        }
    }
}
