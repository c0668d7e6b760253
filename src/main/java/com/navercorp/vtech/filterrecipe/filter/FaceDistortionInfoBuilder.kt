/*
 * Mutable builder with preset defaults for a face distortion. It is read once by build.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.facedetection.FaceAnchorType

@StickerInfoDsl
class FaceDistortionInfoBuilder {
    var scale: Float = 8.901345f
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var faceAnchor: FaceAnchorType = FaceAnchorType.LEFT_EYE
    var radiusX: Float = 1.473214f
    var radiusY: Float = 1.473214f
    var angle: Int = 0
    var effectType: FaceDistortionInfo.EffectType = FaceDistortionInfo.EffectType.BULGE
    var min: Float = 0f
    var max: Float = 1f

    /**
     * Snapshots the current fields into a new immutable info. faceAnchor fills faceAnchorType, and
     * the builder can still be changed and reused afterwards.
     */
    fun build(): FaceDistortionInfo = FaceDistortionInfo(scale, offsetX, offsetY, faceAnchor, radiusX, radiusY, angle, effectType, min, max)
}
