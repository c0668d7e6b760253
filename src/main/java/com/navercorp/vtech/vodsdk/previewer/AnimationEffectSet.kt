/*
 * Turns one animation description plus a target width and height into a set of evaluators, one per
 * animated property: sequence, scale, opacity, anchor point, rotation, position and hue. Each
 * evaluator is built once, at construction, from the same aspect ratio. Because every property is
 * a val, a size change needs a new instance.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

internal class AnimationEffectSet(private val animationInfo: AnimationItemInfo, val width: Int, val height: Int) {
    /**
     * This is double division, so 1920x1080 gives about 1.778. A height of 0 yields Infinity or
     * NaN rather than an exception.
     */
    private val aspectRatio = width.toDouble() / height
    val sequenceAsset: AnimationItemInfo.SequenceAsset = AnimationUtils2.sequenceAsset(animationInfo, aspectRatio)
    val assetIndexInterpolator: AssetIndexInterpolator = AssetIndexInterpolator(AnimationUtils2.sequenceAnimation(animationInfo, aspectRatio))
    val floatInterpolator: FillModeEvaluator = FillModeEvaluator(AnimationUtils2.scaleAnimation(animationInfo, aspectRatio))
    val intInterpolator: DoubleEvaluator = DoubleEvaluator(AnimationUtils2.opacityAnimation(animationInfo, aspectRatio))
    val transformItem: PointAnimator = PointAnimator(AnimationUtils2.anchorPointAnimation(animationInfo, aspectRatio))
    val sparkleItem: DoubleKeyFrameAnimator = DoubleKeyFrameAnimator(AnimationUtils2.rotationAnimation(animationInfo, aspectRatio))
    val pointInterpolator: PointKeyframeInterpolator = PointKeyframeInterpolator(AnimationUtils2.positionAnimation(animationInfo, aspectRatio))
    val colorItem: DoubleKeyframeAnimator = DoubleKeyframeAnimator(AnimationUtils2.hueAnimation(animationInfo, aspectRatio))
}
