/*
 * Callback for bind state; the default implementation does nothing.
 */
package com.naver.prismplayer.ui.component.viewgroup

import com.naver.prismplayer.ui.PrismUiContext

interface BindStateChangeListener {
    fun onBindStateChanged(pcUiContext: PrismUiContext, isBind: Boolean) {}
}
