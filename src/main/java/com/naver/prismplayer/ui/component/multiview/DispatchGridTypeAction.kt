/*
 * Notifies a UiEventListener that the multi-view layout type is now GRID, as a reusable listener
 * action.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.ui.listener.UiEventListener

internal object DispatchGridTypeAction : (UiEventListener) -> Unit {
    override fun invoke(listener: UiEventListener) =
        listener.onLayoutTypeChanged(MultiViewLayout.Type.GRID)
}
