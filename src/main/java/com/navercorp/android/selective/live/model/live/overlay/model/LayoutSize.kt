package com.navercorp.android.selective.live.model.live.overlay.model

/**
 * The camera layout's size after a change, with the size before it, its translation and the new
 * and previous orientations.
 */
data class LayoutSize(
    val width: Int = 0,
    val height: Int = 0,
    val oldWidth: Int = 0,
    val oldHeight: Int = 0,
    val translationX: Float = 0f,
    val translationY: Float = 0f,
    val orientation: Int = 0,
    val oldOrientation: Int = 0,
)
