/*
 * Collects the parts of one animated item through DSL blocks and turns them into an
 * AnimationItemInfo. Each block function applies the caller's block to a fresh receiver object and
 * appends that receiver's entries to a private list, so repeated calls accumulate rather than
 * replace. build requires at least one sequence asset and passes every asset's resource URIs to
 * checkExistAll. It then fills empty or keyframe-less sequence tracks and empty transform tracks
 * with defaults before handing all lists to the AnimationItemInfo constructor. Only the asset
 * block's receiver is given the builder's dir.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.net.Uri
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.BlendMode
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.HueAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.OpacityAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.PositionAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.RotationAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceAsset
import java.io.IOException

@AnimationInfoDsl
class AnimationItemInfoBuilder(
    private val dir: Uri
) {
    /**
     * Properties left unset reach the result as an empty name, zOrder -1 and BlendMode.DEFAULT.
     */
    var name: String = ""
    var zOrder: Float = -1f
    var blendMode: BlendMode = BlendMode.DEFAULT
    private val assets = mutableListOf<SequenceAsset>()
    private val sequences = mutableListOf<SequenceAnimation>()
    private val positions = mutableListOf<PositionAnimation>()
    private val rotations = mutableListOf<RotationAnimation>()
    private val scales = mutableListOf<ScaleAnimation>()
    private val anchorPoints = mutableListOf<AnchorPointAnimation>()
    private val opacities = mutableListOf<OpacityAnimation>()
    private val hues = mutableListOf<HueAnimation>()

    /**
     * Because addAll takes the receiver whole, SEQUENCE_ASSETS is itself a collection of
     * SequenceAsset; like the other block functions, this returns addAll's Boolean.
     */
    fun sequenceAssets(block: SEQUENCE_ASSETS.() -> Unit) = assets.addAll(SEQUENCE_ASSETS(dir).apply(block))

    fun sequenceAnimations(block: SEQUENCE_ANIMATIONS.() -> Unit) = sequences.addAll(SEQUENCE_ANIMATIONS().apply(block))

    fun positionAnimations(block: POSITION_ANIMATIONS.() -> Unit) = positions.addAll(POSITION_ANIMATIONS().apply(block))

    fun rotationAnimations(block: ROTATION_ANIMATIONS.() -> Unit) = rotations.addAll(ROTATION_ANIMATIONS().apply(block))

    fun scaleAnimations(block: SCALE_ANIMATIONS.() -> Unit) = scales.addAll(SCALE_ANIMATIONS().apply(block))

    fun anchorPointAnimations(block: ANCHOR_POINT_ANIMATIONS.() -> Unit) = anchorPoints.addAll(ANCHOR_POINT_ANIMATIONS().apply(block))

    fun opacityAnimations(block: OPACITY_ANIMATIONS.() -> Unit) = opacities.addAll(OPACITY_ANIMATIONS().apply(block))

    fun hueAnimations(block: HUE_ANIMATIONS.() -> Unit) = hues.addAll(HUE_ANIMATIONS().apply(block))

    @Throws(IOException::class)
    fun build(): AnimationItemInfo {
        // require throws IllegalArgumentException when no asset block added anything, so
        // assets.first() below never meets an empty list.
        require(assets.isNotEmpty())
        // The URIs of all assets, not only the first, are flattened into one list for
        // checkExistAll; the list returned by apply is discarded.
        assets.flatMap { it.resourceFileUris }.apply { checkExistAll(this) }

        // Sequences without keyframes get a default run over all frames of the first asset
        if (sequences.isEmpty()) {
            // Frame count comes from the first asset only: an asset with 48 URIs yields keyframes
            // at index 0, time 0.0 and index 48, time 2.0.
            sequences.add(defaultKeyframeSequenceAnimation(assets.first().resourceFileUris.size))
        } else if (sequences.any { it.keyframes.isEmpty() }) {
            // Order is kept: each keyframe-less entry is replaced in its position by a defaulted
            // copy, and entries with keyframes pass through unchanged; sequences is then cleared
            // and refilled from this mapped list.
            val defaulted = sequences.map {
                if (it.keyframes.isEmpty()) {
                    defaultKeyframeSequenceAnimation(assets.first().resourceFileUris.size, it)
                } else {
                    it
                }
            }
            sequences.clear()
            sequences.addAll(defaulted)
        }

        // Each transform track left empty gets one keyframe at time 0 holding its neutral value:
        // position and anchor point 0,0, rotation 0, scale 1, opacity 1 and hue 0. These defaults
        // go into the builder's own lists, so a second build call finds them non-empty and adds
        // nothing more.
        if (positions.isEmpty()) {
            positions.add(PositionAnimationBuilder().apply { keyframes { keyframe { time = 0.0; x = 0.0; y = 0.0 } } }.build())
        }

        if (rotations.isEmpty()) {
            rotations.add(RotationAnimationBuilder().apply { keyframes { keyframe { time = 0.0; rotation = 0.0 } } }.build())
        }

        if (scales.isEmpty()) {
            scales.add(ScaleAnimationBuilder().apply { keyframes { keyframe { time = 0.0; scale = 1.0 } } }.build())
        }

        if (anchorPoints.isEmpty()) {
            anchorPoints.add(AnchorPointAnimationBuilder().apply { keyframes { keyframe { time = 0.0; x = 0.0; y = 0.0 } } }.build())
        }

        if (opacities.isEmpty()) {
            opacities.add(OpacityAnimationBuilder().apply { keyframes { keyframe { time = 0.0; opacity = 1.0 } } }.build())
        }

        if (hues.isEmpty()) {
            hues.add(HueAnimationBuilder().apply { keyframes { keyframe { time = 0.0; hue = 0.0 } } }.build())
        }
        return AnimationItemInfo(
            name,
            zOrder,
            blendMode,
            assets,
            sequences,
            positions,
            rotations,
            scales,
            anchorPoints,
            opacities,
            hues
        )
    }

    /**
     * Builds a two-keyframe sequence. Without a sequence, the result loops with EmptyLoopOptions
     * and leaves aspectRatio and fillMode at SequenceAnimationBuilder's defaults.
     */
    private fun defaultKeyframeSequenceAnimation(frameCount: Int, sequence: SequenceAnimation? = null): SequenceAnimation {
        val builder = SequenceAnimationBuilder()
        if (sequence != null) {
            // A defaulted sequence keeps the caller's loop, aspect-ratio and fill-mode settings
            // and gains only keyframes.
            builder.loopEnabled = sequence.loopEnabled
            builder.loopOptions = sequence.loopOptions
            builder.aspectRatio = sequence.aspectRatio
            builder.fillMode = sequence.fillMode
        } else {
            builder.loopEnabled = true
            builder.loopOptions = EmptyLoopOptions
        }
        // Index 0 at time 0 up to index frameCount at frameCount / 24
        builder.keyframes {
            keyframe {
                time = 0.0
                index = 0
            }
            keyframe {
                time = frameCount.toDouble() * 1 / 24
                index = frameCount
            }
        }
        return builder.build()
    }
}
