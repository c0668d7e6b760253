/*
 * Holds camera layout dimensions by long and short axis instead of width and height.
 */
package com.navercorp.android.selective.live.model.live.overlay.view.model

data class CameraLayoutSize(
    val longAxis: Int, // 장축
    val shortAxis: Int, // 단축
)
