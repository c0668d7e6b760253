/*
 * Holds a parsed sticker description: its metadata, its list of animation items, and optional
 * effect settings that are null when absent. The nested enums turn the camel-case option strings
 * of that description into constants. Every parse method throws NoSuchElementException whose
 * message is the unmatched input.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.RgbSeparationInfo

/**
 * As a data class, its equality, hashCode and copy cover all nine properties; only toString is
 * replaced.
 */
data class StickerAnimationInfo(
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
     * Output starts with "AnimationInfo(" instead of the actual class name.
     */
    override fun toString(): String =
            "AnimationInfo(name=$name, author=$author, stickerId=$stickerId, modifiedDate=$modifiedDate, " +
                    "animations=$animations, rgbSeparation=$rgbSeparation, maskedBlur=$maskedBlur, lut=$lut, " +
                    "edgeSparkle=$edgeSparkle)"

    /**
     * Easing curves. Keyframe builders default to LINEAR and pass the chosen value on as each
     * keyframe's interpolator.
     */
    enum class Easing {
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
            /**
             * Matching is exact and case-sensitive: "cubicInOut" gives CUBIC_INOUT, while
             * "CubicInOut" or "cubic_in_out" throws.
             */
            fun parse(input: String) = when (input) {
                "linear" -> LINEAR
                "zero" -> ZERO
                "bounce" -> BOUNCE
                "smoothBounce" -> SMOOTH_BOUNCE
                "quadraticIn" -> QUADRATIC_IN
                "quadraticOut" -> QUADRATIC_OUT
                "quadraticInOut" -> QUADRATIC_INOUT
                "cubicIn" -> CUBIC_IN
                "cubicOut" -> CUBIC_OUT
                "cubicInOut" -> CUBIC_INOUT
                "quarticIn" -> QUARTIC_IN
                "quarticOut" -> QUARTIC_OUT
                "quarticInOut" -> QUARTIC_INOUT
                else -> throw NoSuchElementException(input)
            }
        }
    }

    /**
     * parse accepts only the four lower-case names: none, forwards, backwards and both.
     */
    enum class FillMode {
        NONE,
        FORWARDS,
        BACKWARDS,
        BOTH;

        companion object {
            fun parse(input: String) = when (input) {
                "none" -> NONE
                "forwards" -> FORWARDS
                "backwards" -> BACKWARDS
                "both" -> BOTH
                else -> throw NoSuchElementException(input)
            }
        }
    }

    /**
     * parse maps "scaleToFill" to SCALE_TO_FILL; any string outside the four names throws.
     */
    enum class FitMode {
        NONE,
        SCALE_TO_FILL,
        ASPECT_FIT,
        ASPECT_FILL;

        companion object {
            fun parse(input: String) = when (input) {
                "none" -> NONE
                "scaleToFill" -> SCALE_TO_FILL
                "aspectFit" -> ASPECT_FIT
                "aspectFill" -> ASPECT_FILL
                else -> throw NoSuchElementException(input)
            }
        }
    }

    /**
     * parse accepts only "loop" and "autoReverse".
     */
    enum class RepeatMode {
        LOOP,
        AUTO_REVERSE;

        companion object {
            fun parse(input: String) = when (input) {
                "loop" -> LOOP
                "autoReverse" -> AUTO_REVERSE
                else -> throw NoSuchElementException(input)
            }
        }
    }

    /**
     * parse maps "softLight" to SOFT_LIGHT, while "soft_light" or "SoftLight" throws
     * NoSuchElementException.
     */
    enum class BlendMode {
        DEFAULT,
        SCREEN,
        MULTIPLY,
        ADDITIVE,
        OVERLAY,
        SOFT_LIGHT;

        companion object {
            fun parse(input: String) = when (input) {
                "default" -> DEFAULT
                "screen" -> SCREEN
                "multiply" -> MULTIPLY
                "additive" -> ADDITIVE
                "overlay" -> OVERLAY
                "softLight" -> SOFT_LIGHT
                else -> throw NoSuchElementException(input)
            }
        }
    }
}
