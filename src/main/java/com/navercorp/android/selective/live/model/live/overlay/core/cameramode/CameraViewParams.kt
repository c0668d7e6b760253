/*
 * Immutable value holding a location, integer view size, margins and translation; equality
 * compares all eight fields.
 */
package com.navercorp.android.selective.live.model.live.overlay.core.cameramode

data class CameraViewParams(
    val locationX: Float,
    val locationY: Float,
    val viewWidth: Int,
    val viewHeight: Int,
    val widthMargin: Float,
    val heightMargin: Float,
    val translationX: Float,
    val translationY: Float
)
