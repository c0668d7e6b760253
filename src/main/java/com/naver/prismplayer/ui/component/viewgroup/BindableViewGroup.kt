/*
 * Default bind and unbind only forward to the optional listener, true on bind and false on unbind,
 * and do nothing when no listener is set.
 */
package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

interface BindableViewGroup : UiComponent {
    override fun bind(pcUiContext: PrismUiContext) {
        bindStateChangeListener?.onBindStateChanged(pcUiContext, true)
    }

    override fun unbind(pcUiContext: PrismUiContext) {
        bindStateChangeListener?.onBindStateChanged(pcUiContext, false)
    }

    var bindStateChangeListener: BindStateChangeListener?
}
