package com.naver.prismplayer.multiview

import android.graphics.RectF

/**
 * A rect of an auto cam track, from [timeMs] on.
 */
class TimedRectF(
    val timeMs: Long,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
) : RectF(left, top, right, bottom)
