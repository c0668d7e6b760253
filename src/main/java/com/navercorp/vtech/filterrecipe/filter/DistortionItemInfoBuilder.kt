/*
 * Collects distortion item settings as mutable DSL properties and turns them into an immutable
 * item info on build. Properties that start as null are required; the others have defaults.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class DistortionItemInfoBuilder {
    var name: String = ""
    var type: BeautyInfo.BeautyDistortionInfo.Type? = null
    var shiftX: Float? = null
    var shiftY: Float? = null
    var center: BeautyInfo.BeautyDistortionInfo.Center? = null
    var diameterType: BeautyInfo.BeautyDistortionInfo.DiameterType? = null
    var diameterX: Float? = null
    var diameterY: Float? = null
    var rotation: Float = 0.0f
    var bulgeScale: Float = 1.0f
    var bulgeGradient: Float = 1.0f
    var offsetX: Float = 0.0f
    var offsetY: Float = 0.0f
    var isMirrored: Boolean = false

    /**
     * Each require throws IllegalArgumentException when its check fails. The checks run in order,
     * so only the first failure is reported.
     */
    fun build(): BeautyInfo.BeautyDistortionInfo.ItemInfo {
        requireNotNull(type) { "type is required" }
        requireNotNull(center) { "center is required" }
        requireNotNull(diameterType) { "diameterType is required" }

        // A bulgeScale of zero is rejected only for BULGE; other types accept it.
        if (type == BeautyInfo.BeautyDistortionInfo.Type.BULGE) {
            require(bulgeScale != 0f) { "bulgeScale MUST not be zero when type is 'bulge'" }
        }

        require(bulgeGradient > 0) { "bulgeGradient MUST be greater than zero" }

        require(shiftX != null && shiftY != null) { "shiftX,Y are required" }

        // Each axis is checked on its own, so diameterX = 0f fails even when diameterY is valid.
        require(diameterX != null && diameterX != 0f && diameterY != null && diameterY != 0f) {
            "diameterX,Y are required and MUST not be zero"
        }

        // Mutable properties cannot be smart-cast, so the !! are needed; the checks above keep
        // them from throwing. The constructor is positional, and its order differs from the
        // declaration order.
        return BeautyInfo.BeautyDistortionInfo.ItemInfo(
            this.name,
            type!!,
            bulgeScale,
            bulgeGradient,
            shiftX!!,
            shiftY!!,
            center!!,
            offsetX,
            offsetY,
            rotation,
            this.diameterType!!,
            diameterX!!,
            diameterY!!,
            isMirrored
        )
    }
}
