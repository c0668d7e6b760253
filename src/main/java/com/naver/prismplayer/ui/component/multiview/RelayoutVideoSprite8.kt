/*
 * Copies a frame to x 0 and y displayH, sized displayW by displayH, one display height below the
 * top.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite8(private val displayH: Int, private val displayW: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = 0, y = displayH, width = displayW, height = displayH)

}
