/*
 * A frame layout that shows its children only at normal or faster playback: a playbackRate of 1.0
 * or above makes it visible, so 1.5 shows it and 0.75 hides it.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

@Deprecated("Deprecated 2.11", ReplaceWith("ReactiveVisibilityLayout"))
open class PipSizeReactiveLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: PrismUiContext) {
        uiContext.playbackRate.subscribe {
            visibility = if (it >= 1.0f) VISIBLE else GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }
}
