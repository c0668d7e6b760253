package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

interface BindableViewGroup : UiComponent {
    /**
     * Default bind and unbind only notify the listener; overriding implementers must call super to
     * keep notifying it.
     */
    override fun bind(pcUiContext: PrismUiContext) {
        getBindStateChangeListener()?.onBindStateChanged(pcUiContext, true)
    }

    override fun unbind(pcUiContext: PrismUiContext) {
        getBindStateChangeListener()?.onBindStateChanged(pcUiContext, false)
    }

    fun setBindStateChangeListener(bindStateChangeListener: BindStateChangeListener?)

    fun getBindStateChangeListener(): BindStateChangeListener?
}
