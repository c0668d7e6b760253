package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import com.navercorp.vtech.filterrecipe.util.Size

/**
 * A frame animation made of image files shown one after another at fps frames a second, each drawn at size.
 * With loop the animation starts over after its last frame; without, it shows nothing afterwards.
 */
class BitmapAnimationFilterContext(
    val imageUriList: List<Uri>,
    val size: Size,
    val fps: Int,
    val loop: Boolean = true
) {
    /**
     * The frame shown at timeUs from the animation's start, or -1 when none is (before the start, or after the
     * end without loop).
     */
    fun getFrameIndexAtTime(timeUs: Long): Int {
        if (timeUs < 0 || imageUriList.isEmpty()) return -1
        val frame = timeUs * fps / 1_000_000L
        return when {
            loop -> (frame % imageUriList.size).toInt()
            frame < imageUriList.size -> frame.toInt()
            else -> -1
        }
    }
}
