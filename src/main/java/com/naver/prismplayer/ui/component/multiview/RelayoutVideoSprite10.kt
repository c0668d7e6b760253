/*
 * Copies a frame to x 0 and y displayH, displayW wide, taking its height from the displayX
 * argument.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite10(private val displayH: Int, private val displayW: Int, private val displayX: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = 0, y = displayH, width = displayW, height = displayX)

}
