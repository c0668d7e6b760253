/*
 * Copies a frame to x cellW and y cellH, one cell right and one cell down, sized cellW by cellH.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite9(private val cellW: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = cellW, y = cellH, width = cellW, height = cellH)

}
