/*
 * Holds immutable parameters for one face distortion, anchored to a detected face feature.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.facedetection.FaceAnchorType

data class FaceDistortionInfo(
        val scale: Float,
        val offsetX: Float,
        val offsetY: Float,
        val faceAnchorType: FaceAnchorType ,
        val radiusX: Float,
        val radiusY: Float,
        val angle: Int,
        val effectType: EffectType,
        val min: Float,
        val max: Float
) {
    /**
     * Each effect carries a fixed integer code: BULGE is 1 and SHIFT is 2.
     */
    enum class EffectType(val value: Int) {
        BULGE(1), SHIFT(2)
    }
}
