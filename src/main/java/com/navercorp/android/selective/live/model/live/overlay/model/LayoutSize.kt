package com.navercorp.android.selective.live.model.live.overlay.model

/**
 * The camera layout's size after a change, with the size before it, its translation and the new
 * and previous orientations.
 */
data class LayoutSize(
    val width: Int,
    val height: Int,
    val oldWidth: Int,
    val oldHeight: Int,
    val translationX: Float,
    val translationY: Float,
    val orientation: Int,
    val oldOrientation: Int,
)
