/*
 * Shows an image button only while the bound context reports audio-only playback. A click forwards
 * a view event to the context's dispatcher before the normal click handling.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

open class AudioOnlyButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        setClickable(true)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.isAudioOnly.subscribe {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            visibility = if (it) {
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
        // Nothing is dispatched after unbind, because uiContext is then null.
        uiContext?.run {
            eventDispatcher?.dispatchViewEvent(this@AudioOnlyButton, -15)
        }
        return super.performClick()
    }
}
