/*
 * Copies a frame to the left edge, actualViewW wide and videoH tall, with y = (videoW - videoH) /
 * 2, truncated; 1280 and 720 give 280.
 */
package com.naver.prismplayer.ui.component.multiview

import com.naver.prismplayer.Frame2

internal class RelayoutVideoSprite1(private val videoW: Int, private val videoH: Int, private val actualViewW: Int) : (Frame2) -> Frame2 {
    override fun invoke(frame: Frame2) = frame.copy(x = 0, y = (videoW-videoH)/2, width = actualViewW, height = videoH)

}
