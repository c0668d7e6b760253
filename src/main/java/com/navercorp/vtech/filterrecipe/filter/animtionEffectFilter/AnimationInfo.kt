/*
 * Describes an animation effect as loaded data: metadata, a list of animation items and four
 * optional effect sections. It also defines enums for layout preset, looping, fill mode,
 * interpolation curve and blend mode. Each enum's companion convert maps a camelCase string to a
 * constant by exact, case-sensitive match. An unmatched string throws NoSuchElementException
 * carrying that string, so an unknown or differently cased value stops conversion instead of
 * falling back to a default.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import java.util.NoSuchElementException

/**
 * The four effect sections are nullable and may each be absent independently of the others;
 * animations is a plain list and may be empty.
 */
data class AnimationInfo(
        val name: String,
        val author: String,
        val stickerId: String,
        val modifiedDate: Double,
        val animations: List<AnimationItemInfo>,
        val rgbSeparation: RgbSeparationInfo?,
        val maskedBlur: MaskedBlurInfo?,
        val lut: LutColorFilterInfo?,
        val edgeSparkle: EdgeSparkleInfo?
) {
    /**
     * Chooses how AnimationEffectTransformFilterRenderer sizes and centers the texture inside the
     * frame; its applyScalePresetToMatrix holds the arithmetic for each case.
     */
    enum class Preset {
        NONE,
        SCALE_TO_FILL,
        ASPECT_FIT,
        ASPECT_FILL;


        companion object {
            /**
             * "none" maps here, and FillMode.convert also accepts "none", so the same string
             * yields a different constant depending on which enum converts it.
             */
            fun convert(str: String) = when (str) {
                "none" -> Preset.NONE
                "scaleToFill" -> Preset.SCALE_TO_FILL
                "aspectFit" -> Preset.ASPECT_FIT
                "aspectFill" -> Preset.ASPECT_FILL
                else -> throw NoSuchElementException(str)
            }
        }
    }

    /**
     * Only "loop" and "autoReverse" are accepted; any other string throws.
     */
    enum class LoopOptionType {
        LOOP,
        AUTO_REVERSE;
        companion object {
            fun convert(str: String) = when (str) {
                "loop" -> LoopOptionType.LOOP
                "autoReverse" -> LoopOptionType.AUTO_REVERSE
                else -> throw NoSuchElementException(str)
            }
        }
    }

    enum class FillMode {
        NONE,
        FORWARDS,
        BACKWARDS,
        BOTH;

        companion object {
            fun convert(str: String) = when (str) {
                "none" -> FillMode.NONE
                "forwards" -> FillMode.FORWARDS
                "backwards" -> FillMode.BACKWARDS
                "both" -> FillMode.BOTH
                else -> throw NoSuchElementException(str)
            }
        }
    }

    /**
     * convert covers all thirteen constants one to one, so a new constant needs a matching branch
     * or its string will throw.
     */
    enum class Interpolator {
        LINEAR,
        ZERO,
        BOUNCE,
        SMOOTH_BOUNCE,
        QUADRATIC_IN,
        QUADRATIC_OUT,
        QUADRATIC_INOUT,
        CUBIC_IN,
        CUBIC_OUT,
        CUBIC_INOUT,
        QUARTIC_IN,
        QUARTIC_OUT,
        QUARTIC_INOUT;

        companion object {
            fun convert(str: String) = when (str) {
                "linear" -> Interpolator.LINEAR
                "zero" -> Interpolator.ZERO
                "bounce" -> Interpolator.BOUNCE
                "smoothBounce" -> Interpolator.SMOOTH_BOUNCE
                "quadraticIn" -> Interpolator.QUADRATIC_IN
                "quadraticOut" -> Interpolator.QUADRATIC_OUT
                "quadraticInOut" -> Interpolator.QUADRATIC_INOUT
                "cubicIn" -> Interpolator.CUBIC_IN
                "cubicOut" -> Interpolator.CUBIC_OUT
                "cubicInOut" -> Interpolator.CUBIC_INOUT
                "quarticIn" -> Interpolator.QUARTIC_IN
                "quarticOut" -> Interpolator.QUARTIC_OUT
                "quarticInOut" -> Interpolator.QUARTIC_INOUT
                else -> throw NoSuchElementException(str)
            }
        }
    }

    /**
     * For example "softLight" yields SOFT_LIGHT, while "soft_light" or "SoftLight" throws.
     */
    enum class BlendMode {
        DEFAULT,
        SCREEN,
        MULTIPLY,
        ADDITIVE,
        OVERLAY,
        SOFT_LIGHT;

        companion object {
            fun convert(str: String) = when (str) {
                "default" -> BlendMode.DEFAULT
                "screen" -> BlendMode.SCREEN
                "multiply" -> BlendMode.MULTIPLY
                "additive" -> BlendMode.ADDITIVE
                "overlay" -> BlendMode.OVERLAY
                "softLight" -> BlendMode.SOFT_LIGHT
                else -> throw NoSuchElementException(str)
            }
        }
    }
}
