package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe

open class PipButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attr, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        this.isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // This re-runs only on player state or stream type changes. Whether content plays is read from
        // the player at that moment.
        combineSubscribe(uiContext.playerState, uiContext.streamType) {
            val streamType = it.second
            val player = uiContext.player
            // Shown only for content streams once content plays. A missing player hides it.
            visibility = if (player?.isPlayingContent == true && streamType == StreamType.CONTENT) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // After unbind the context is cleared, so no event is dispatched.
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -5)
        return super.performClick()
    }
}
