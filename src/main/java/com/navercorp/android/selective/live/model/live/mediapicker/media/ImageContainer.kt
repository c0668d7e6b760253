/*
 * Reports an image count and per-file sizes; the default size list holds one zero entry.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

interface ImageContainer {
    val imageCount: Int
    val imageFileSizes: List<Long>
        get() = listOf(0L)

}
