/*
 * Copies a frame to x videoW with y = (videoH - actualViewH) / 2, sized videoW by actualViewH; 720
 * and 600 give 60.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite2(private val videoW: Int, private val videoH: Int, private val actualViewH: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = videoW, y = (videoH - actualViewH)/2, width = videoW, height = actualViewH)

}
