/*
 * An image button that shows or hides itself from several player streams and sends a view event
 * when tapped. Binding stores the context and subscribes four streams, and each one re-runs the
 * same visibility check. Unbinding clears the stored context, so after that the check and the
 * click dispatch both do nothing.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

class SimplePipButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
    UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        // Clickable, so taps reach performClick below.
        isClickable = true
    }

    // Shown only for unfinished content while not casting, and for live streams only once started.
    private fun updateVisibility() {
        // Before bind or after unbind there is no context, so the current visibility is left
        // unchanged.
        val uiContext = uiContext ?: return
        visibility = if (uiContext.streamType.value == StreamType.CONTENT &&
            uiContext.playerState.value != PrismPlayer.State.FINISHED &&
            !CastHelper.isConnected &&
            (!uiContext.isLive.value || uiContext.liveStatus.value.liveStatus == LiveStatus.STARTED)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            updateVisibility()
        }
        uiContext.streamType.subscribe {
            updateVisibility()
        }
        // Cast changes re-run the check because it reads CastHelper.isConnected.
        uiContext.castState.subscribe {
            updateVisibility()
        }
        uiContext.liveStatus.subscribe {
            updateVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // The event names this view as its source; when unbound nothing is dispatched, but the
        // base click handling still runs.
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -5)
        return super.performClick()
    }
}
