/*
 * Centres a cellW by cellH frame horizontally at the top, with x = (viewW - cellW) / 2; 1080 and
 * 540 give 270.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite3(private val viewW: Int, private val cellW: Int, private val cellH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = (viewW - cellW)/2, y = 0, width = cellW, height = cellH)

}
