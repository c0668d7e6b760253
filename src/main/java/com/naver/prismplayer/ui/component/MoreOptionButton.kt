package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe

/**
 * Button that dispatches its click through the UI event dispatcher.
 */
open class MoreOptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    /**
     * When true, the button is shown in the finished state.
     */
    private var showOnFinished: Boolean = true

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // The button hides when playback finishes or the stream is not CONTENT.
        uiContext.playerState.combineSubscribe(uiContext.streamType) { (state, type) ->
            visibility =
                if (state == PrismPlayer.State.FINISHED || type != StreamType.CONTENT) View.GONE else View.VISIBLE
            // With showOnFinished true, a finished state overrides the hide above, even for
            // non-CONTENT streams.
            if (state == PrismPlayer.State.FINISHED && showOnFinished) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // -3 identifies this button's view event
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -3)
        return super.performClick()
    }

    init {
        isClickable = true
        context.obtainStyledAttributes(attrs, R2.styleable.MoreOptionButton).run {
            // The default is true when the attribute is absent.
            showOnFinished = getBoolean(R2.styleable.MoreOptionButton_showOnFinished, showOnFinished)
            recycle()
        }
    }
}
