/*
 * Shows the layout only while the bound player is in the ERROR state and keeps it GONE otherwise.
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
import com.naver.prismplayer.ui.subscribe

open class ErrorLayout @JvmOverloads constructor(
        context: Context,
        attributes: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), UiComponent, EventListener {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe { playerState ->
            visibility = if (playerState == PrismPlayer.State.ERROR) View.VISIBLE else View.GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }

    /**
     * Any live status change hides the layout, even during an error, until the state subscription
     * sets its visibility again.
     */
    override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
        visibility = View.GONE
    }

}
