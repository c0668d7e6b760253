/*
 * Copies a frame to the left edge at y = top + offset, sized cellW by cellH; a top of 100 and an
 * offset of 360 give 460.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite12(private val top: Int, private val offset: Int, private val cellW: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = 0, y = top + offset, width = cellW, height = cellH)

}
