/*
 * An immutable value giving an overlay object's x, y, scale and rotation as floats.
 */
package com.navercorp.android.selective.live.model.live.overlay.core

data class OverlayObjectDescription(
    val x: Float,
    val y: Float,
    val scale: Float,
    val rotation: Float,
) {
}
