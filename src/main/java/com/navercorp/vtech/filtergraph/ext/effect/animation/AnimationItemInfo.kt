/*
 * Holds one animated sticker item as immutable data: its assets plus separate keyframe tracks for
 * frame sequence, position, rotation, scale, anchor point, opacity and hue. Every track implements
 * KeyFrameAnimation, which pairs a loop flag and LoopOptions with a keyframe list. Every keyframe
 * implements KeyFrame, giving a timestamp and a value typed for its track. Point tracks expose
 * PointF values and scalar tracks expose Double. No interpolation or playback happens here;
 * callers read the keyframes and their Easing interpolators.
 */
package com.navercorp.vtech.filtergraph.ext.effect.animation

import android.graphics.PointF
import android.net.Uri
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo

/**
 * The name is private, but as a constructor property of a data class it still takes part in
 * equals, hashCode, toString and copy.
 */
@Suppress("MemberVisibilityCanBePrivate")
data class AnimationItemInfo(
    private val name: String,
    override val zOrder: Float,
    val blendMode: StickerAnimationInfo.BlendMode,
    val assets: List<SequenceAsset>,
    val sequences: List<SequenceAnimation>,
    val positions: List<PositionAnimation>,
    val rotations: List<RotationAnimation>,
    val scales: List<ScaleAnimation>,
    val anchorPoints: List<AnchorPointAnimation>,
    val opacities: List<OpacityAnimation>,
    val hues: List<HueAnimation>,
) : BaseAnimationInfo {
    /**
     * resourceDirectory is private, but it still counts in equality, so two assets with the same
     * file list and different directories are not equal.
     */
    data class SequenceAsset(
        private val resourceDirectory: Uri,
        val aspectRatio: Double,
        val resourceFileUris: List<Uri>,
    )

    /**
     * The track classes below use the concrete keyframe classes directly, so value is a common
     * read-only view alongside their named fields.
     */
    interface KeyFrame<V> {
        val timeUs: Long
        val value: V
    }

    /**
     * The bound T : KeyFrame<*> lets each track keep its concrete keyframe type, so fields such as
     * interpolator stay reachable without casts.
     */
    interface KeyFrameAnimation<T : KeyFrame<*>> {
        val loopEnabled: Boolean
        val loopOptions: LoopOptions
        val keyframes: List<T>
    }

    data class LoopOptions(
        val type: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.RepeatMode,
        val count: Int
    )

    data class SequenceAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        val fillMode: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FillMode,
        override val keyframes: List<SequenceKeyFrame>
    ) : KeyFrameAnimation<SequenceKeyFrame>

    data class SequenceKeyFrame(
        override val timeUs: Long,
        val index: Int,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<Double> {
        /**
         * Converts the integer index to Double, for example index 3 reads as 3.0, so the sequence
         * track exposes the same scalar value type as rotation, scale, opacity and hue.
         */
        override val value: Double
            get() = index.toDouble()
    }

    data class PositionAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        override val keyframes: List<PositionKeyFrame>
    ) : KeyFrameAnimation<PositionKeyFrame>

    data class PositionKeyFrame(
        override val timeUs: Long,
        val x: Double,
        val y: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<PointF> {
        /**
         * Built once at construction from the doubles narrowed to Float. It is declared in the
         * body, so it is left out of equals and hashCode, and every read of value returns this
         * same PointF object.
         */
        private val point = PointF(x.toFloat(), y.toFloat())

        override val value: PointF
            get() = point
    }

    data class RotationAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        override val keyframes: List<RotationKeyFrame>
    ) : KeyFrameAnimation<RotationKeyFrame>

    data class RotationKeyFrame(
        override val timeUs: Long,
        val rotation: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<Double> {
        /**
         * Returns the constructor field unchanged; the scale, opacity and hue keyframes follow the
         * same pattern.
         */
        override val value: Double
            get() = rotation
    }

    data class ScaleAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        val preset: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FitMode,
        override val keyframes: List<ScaleKeyFrame>
    ) : KeyFrameAnimation<ScaleKeyFrame>

    data class ScaleKeyFrame(
        override val timeUs: Long,
        val scale: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<Double> {
        override val value: Double
            get() = scale
    }

    data class AnchorPointAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        override val keyframes: List<AnchorPointKeyFrame>
    ) : KeyFrameAnimation<AnchorPointKeyFrame>

    data class AnchorPointKeyFrame(
        override val timeUs: Long,
        val x: Double,
        val y: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<PointF> {
        /**
         * Same construction as in PositionKeyFrame: the doubles are narrowed to Float once, and
         * every read returns the same PointF instance.
         */
        private val point = PointF(x.toFloat(), y.toFloat())

        override val value: PointF
            get() = point
    }

    data class OpacityAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        override val keyframes: List<OpacityKeyFrame>
    ) : KeyFrameAnimation<OpacityKeyFrame>

    data class OpacityKeyFrame(
        override val timeUs: Long,
        val opacity: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<Double> {
        override val value: Double
            get() = opacity
    }

    data class HueAnimation(
        override val loopEnabled: Boolean,
        override val loopOptions: LoopOptions,
        val aspectRatio: Double,
        override val keyframes: List<HueKeyFrame>
    ) : KeyFrameAnimation<HueKeyFrame>

    data class HueKeyFrame(
        override val timeUs: Long,
        val hue: Double,
        val interpolator: com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
    ) : KeyFrame<Double> {
        override val value: Double
            get() = hue
    }
}
