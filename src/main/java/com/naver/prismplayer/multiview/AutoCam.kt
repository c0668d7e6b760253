/*
 * Named list of timed rectangles for one auto camera, ordered by timeMs. getDuration throws when
 * the list is empty.
 */
package com.naver.prismplayer.multiview

import android.graphics.RectF

class AutoCam(val name: String) : ArrayList<TimedRectF>() {
    fun getDuration() = last().timeMs - first().timeMs

    /**
     * Binary search needs the list sorted by time. On a miss it returns the next later rect, or
     * null past the end, e.g. times 0 and 33 with position 10 give the 33 entry.
     */
    fun rectAt(positionMs: Long): RectF? = binarySearch { it.timeMs.compareTo(positionMs) }
        .let { index -> if (index < 0) getOrNull(-(index + 1)) else get(index) }
}
