/*
 * Copies a frame to one video width from the left at y = videoH + displayY, sized videoW by
 * actualViewH.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite13(private val videoW: Int, private val videoH: Int, private val displayY: Int, private val actualViewH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = videoW, y = videoH+displayY, width = videoW, height = actualViewH)

}
