/*
 * Copies a frame to one cell width from the left at y top, sized cellW by cellH.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite11(private val cellW: Int, private val top: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = cellW, y = top, width = cellW, height = cellH)

}
