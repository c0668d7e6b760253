/*
 * Copies a frame to the top row, one cell width from the left, sized cellW by cellH.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite7(private val cellW: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = cellW, y = 0, width = cellW, height = cellH)

}
