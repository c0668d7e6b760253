/*
 * Copies a frame to the top-left corner, sized one cell, cellW by cellH.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite6(private val cellW: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = 0, y = 0, width = cellW, height = cellH)

}
