/*
 * Copies a Rect onto FrameLayout params: its left and top become the margins, and its width and
 * height become the view size.
 */
package com.naver.prismplayer.ui.component.multiview

import android.graphics.Rect
import android.widget.FrameLayout

internal class ApplyRectToParams(private val rect: Rect) : (FrameLayout.LayoutParams) -> Unit {
    override fun invoke(params: FrameLayout.LayoutParams) {
            params.leftMargin = rect.left
            params.topMargin = rect.top
            params.width = rect.width()
            params.height = rect.height()
        }
}
