package com.naver.prismplayer.utils

import android.content.Context

/**
 * The display's size in pixels (width to height), as the context's resources report it.
 */
fun displaySizeOf(context: Context): Pair<Int, Int> {
    val metrics = context.resources.displayMetrics
    return metrics.widthPixels to metrics.heightPixels
}
