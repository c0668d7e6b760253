/*
 * Describes a GIF by its file path together with its width and height.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.model

data class GifProperties(
    val path: String,
    val width: Int,
    val height: Int,
)
