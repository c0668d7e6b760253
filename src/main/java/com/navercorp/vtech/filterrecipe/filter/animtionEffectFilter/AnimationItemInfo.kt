/*
 * Describes one animated item as plain data: its name, z-order, blend mode, image-sequence assets
 * and separate keyframe tracks for frame index, position, rotation, scale, anchor point, opacity
 * and hue. Every track implements KeyFrameAnimation, so code that reads it sees the same loop
 * flag, loop options, aspect ratio and keyframe list for any property. Every keyframe implements
 * KeyFrame, which gives a time, an interpolator and a typed value, either Double or PointF. The
 * classes only hold values, and the only derivation is how each keyframe computes its value.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF
import android.net.Uri

/**
 * zOrder overrides the BaseAnimationInfo member. Each property holds a list of tracks rather than
 * a single track, so one item can carry several tracks for the same property, or none.
 */
data class AnimationItemInfo(
    val name: String,
    override val zOrder: Float,
    val blendMode: AnimationInfo.BlendMode,
    val assets: List<SequenceAsset>,
    val sequences: List<SequenceAnimation>,
    val positions: List<PositionAnimation>,
    val rotations: List<RotationAnimation>,
    val scales: List<ScaleAnimation>,
    val anchorPoints: List<AnchorPointAnimation>,
    val opacities: List<OpacityAnimation>,
    val hues: List<HueAnimation>,
): BaseAnimationInfo {

    /**
     * resourceFileUris is an ordered list of files under resourceDirectory.
     */
    data class SequenceAsset(
        val resourceDirectory: Uri,
        val aspectRatio: Double,
        val resourceFileUris: List<Uri>
    )

    data class LoopOptions(val type: AnimationInfo.LoopOptionType, val count: Int)

    /**
     * Generic over the value type, so callers can handle Double and PointF keyframes through one
     * interface.
     */
    interface KeyFrame<V> {
        val timeUs: Long
        val value: V
        val interpolator: AnimationInfo.Interpolator
    }

    interface KeyFrameAnimation<T: KeyFrame<*>> {
        val loopEnabled: Boolean
        val loopOptions: LoopOptions
        val aspectRatio: Double
        val keyframes: List<T>
    }

    /**
     * timeUs is a var, unlike in the other keyframes, so its time can be reassigned after
     * construction. Because it is a data class constructor property, reassigning it also changes
     * equals and hashCode, which matters if an instance is already held in a hashed collection.
     */
    data class SequenceKeyFrame(
        override var timeUs: Long,
        val index: Int,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<Double> {
        /**
         * Computed on each read from the frame index, so index 3 yields 3.0. This lets the frame
         * index be handled as a Double value like the other tracks.
         */
        override val value: Double
            get() = index.toDouble()
    }

    /**
     * fillMode exists only on sequence tracks.
     */
    data class SequenceAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        val fillMode: AnimationInfo.FillMode,
        override val keyframes: List<SequenceKeyFrame>
    ) : KeyFrameAnimation<SequenceKeyFrame>

    data class PositionKeyFrame(
        override val timeUs: Long,
        val x: Double,
        val y: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<PointF> {
        /**
         * Built once at construction by narrowing x and y to Float. Because it is declared in the
         * class body, it is left out of equals, hashCode and componentN. copy builds it again from
         * the new x and y.
         */
        override val value = PointF(x.toFloat(), y.toFloat())
    }
    data class PositionAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        override val keyframes: List<PositionKeyFrame>
    ) : KeyFrameAnimation<PositionKeyFrame>

    data class RotationKeyFrame(
        override val timeUs: Long,
        val rotation: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<Double> {
        override val value: Double
            get() = rotation
    }
    data class RotationAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        override val keyframes: List<RotationKeyFrame>
    ) : KeyFrameAnimation<RotationKeyFrame>

    data class ScaleKeyFrame(
        override val timeUs: Long,
        val scale: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<Double> {
        override val value: Double
            get() = scale
    }
    /**
     * preset is the one field that scale tracks add beyond the shared track fields.
     */
    data class ScaleAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        val preset: AnimationInfo.Preset,
        override val keyframes: List<ScaleKeyFrame>
    ) : KeyFrameAnimation<ScaleKeyFrame>

    data class AnchorPointKeyFrame(
        override val timeUs: Long,
        val x: Double,
        val y: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<PointF> {
        /**
         * Derived from x and y in the same way as PositionKeyFrame.value: narrowed to Float once,
         * and excluded from equals and hashCode.
         */
        override val value = PointF(x.toFloat(), y.toFloat())
    }
    data class AnchorPointAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        override val keyframes: List<AnchorPointKeyFrame>
    ) : KeyFrameAnimation<AnchorPointKeyFrame>

    data class OpacityKeyFrame(
        override val timeUs: Long,
        val opacity: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<Double> {
        override val value: Double
            get() = opacity
    }
    data class OpacityAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        override val keyframes: List<OpacityKeyFrame>
    ) : KeyFrameAnimation<OpacityKeyFrame>

    data class HueKeyFrame(
        override val timeUs: Long,
        val hue: Double,
        override val interpolator: AnimationInfo.Interpolator
    ) : KeyFrame<Double> {
        override val value: Double
            get() = hue
    }
    /**
     * Hue tracks carry no extra settings beyond the shared track fields.
     */
    data class HueAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        override val aspectRatio: Double,
        override val keyframes: List<HueKeyFrame>
    ) : KeyFrameAnimation<HueKeyFrame>
}
