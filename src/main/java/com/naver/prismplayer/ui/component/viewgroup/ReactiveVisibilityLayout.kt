/*
 * Shows this frame layout only while the player's playback rate is at least 1, and sets it GONE
 * below that, so rate 0.5 hides it and rate 1.0 shows it.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class ReactiveVisibilityLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playbackRate.subscribe {
            visibility = if (it >= 1F) View.VISIBLE else View.GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }

}
