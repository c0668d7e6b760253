package com.navercorp.vtech.filterrecipe.filter

/**
 * How a source image is laid over a destination. The first ones are GL blend functions (GlBlendFilter);
 * OVERLAY and SOFT_LIGHT need a shader (CustomBlendFilter).
 */
enum class BlendMode {
    DEFAULT,
    SCREEN,
    MULTIPLY,
    MULTIPLY2,
    ADDITIVE,
    OVERLAY,
    SOFT_LIGHT;

    /** True for the modes that no GL blend function can express. */
    val isCustom: Boolean
        get() = this == OVERLAY || this == SOFT_LIGHT
}
