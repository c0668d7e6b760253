package com.navercorp.vtech.filterrecipe.filter

/**
 * The part of a beauty filter's state that depends on the beauty info version (V1: skin smooth, V2: advanced
 * skin smooth).
 */
internal sealed interface BeautyFilterVersionSpecificContext {
    /** A version whose skin smoothing strength can be changed while it runs. */
    interface SkinSmoothIntensityControl {
        var skinSmoothIntensity: Float
    }
}
