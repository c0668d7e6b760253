/*
 * Back button for the PiP UI that reports clicks to the bound UI context's event dispatcher before
 * normal click handling.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

/**
 * 뒤로가기 버튼
 * 클릭 시 이벤트 디스패처로 이벤트를 전달한다.
 */
open class PipBackButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    protected var uiContext: PrismUiContext? = null

    init {
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        val psapEventContext = uiContext?.eventDispatcher
        // The view and -1 are passed as the event. When unbound, nothing is dispatched, but the
        // regular click still runs.
        psapEventContext?.dispatchViewEvent(this, -1)

        return super.performClick()
    }

}
