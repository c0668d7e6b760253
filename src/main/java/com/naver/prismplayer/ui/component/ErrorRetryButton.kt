/*
 * Image button that asks for a replay after an error. While it is bound, each click dispatches a
 * replay-button UI event of type ERROR through the stored context and then runs the normal click
 * handling.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType

open class ErrorRetryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReactiveImageButton(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        super.unbind(uiContext)
        // After unbind, a click sends no event but still runs the normal click handling.
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.dispatchUiEvent { it.onReplayButtonChanged(true, ReplayButtonType.ERROR) }
        return super.performClick()
    }
}
