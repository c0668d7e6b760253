/*
 * Immutable value bundling shortAxis, longAxis and an x/y translation offset.
 */
package com.navercorp.android.selective.live.model.live.overlay.core.cameramode

data class CameraModeDescription(
    val shortAxis: Float,
    val longAxis: Float,
    val translationX: Float,
    val translationY: Float
)
