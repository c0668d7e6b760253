package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.extensions.fadeVisibility

/**
 * An AdBreakLayout that fades instead of switching visibility. show fades in over 1000 ms unless
 * muted, then always enables mirrorEnabled. While mirrorEnabled is set, buffering fades the layout
 * to GONE and its end fades it back to VISIBLE over 200 ms. Before bind or after unbind, both
 * methods do nothing.
 */
class FadeAdBreakLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AdBreakLayout(context, attrs, defStyleAttr) {
    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        super.bind(uiContext)
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        super.unbind(uiContext)
    }

    override fun show() {
        uiContext?.let {
            if (!it.isMuted.get())
                fadeVisibility(View.VISIBLE, 1000L)
        }
        uiContext?.mirrorEnabled?.set(true)
    }

    override fun onBufferingChanged(visible: Boolean) {
        uiContext?.let {
            if (it.mirrorEnabled.get()) {
                val baseVisibility = if (visible) View.GONE else View.VISIBLE
                fadeVisibility(baseVisibility, FADE_DURATION_IN_MS)
            }

        }
    }

    companion object {
        private const val FADE_DURATION_IN_MS = 200L
    }
}
