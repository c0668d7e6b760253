/*
 * Copies a frame to x = videoW * 2 and y = videoH + displayY, sized videoW by actualViewH; a
 * videoW of 360 gives x 720.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite14(private val videoW: Int, private val videoH: Int, private val displayY: Int, private val actualViewH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = videoW*2, y = videoH+displayY, width = videoW, height = actualViewH)

}
