package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

class AnimationEffectSet(private val animationInfo: AnimationItemInfo, val width: Int, val height: Int) {
    /**
     * Divided as doubles: 1080 by 1920 gives 0.5625. A zero height yields Infinity or NaN, not an
     * exception.
     */
    private val aspectRatio = width.toDouble() / height
    /**
     * Every member below is built eagerly in the constructor, from the same info and aspect ratio.
     */
    val sequenceAsset: AnimationItemInfo.SequenceAsset = AnimationInfoUtils.sequenceAsset(animationInfo, aspectRatio)
    val assetIndexInterpolator: AssetIndexInterpolator = AssetIndexInterpolator(AnimationInfoUtils.sequenceAnimation(animationInfo, aspectRatio))
    val floatInterpolator: FillModeEvaluator = FillModeEvaluator(AnimationInfoUtils.fillModeAnimation(animationInfo, aspectRatio))
    val intInterpolator: DoubleEvaluator = DoubleEvaluator(AnimationInfoUtils.doubleAnimation(animationInfo, aspectRatio))
    val transformItem: PointAnimator = PointAnimator(AnimationInfoUtils.pointAnimation(animationInfo, aspectRatio))
    val sparkleItem: DoubleKeyFrameAnimator = DoubleKeyFrameAnimator(AnimationInfoUtils.keyFrameAnimation(animationInfo, aspectRatio))
    val pointInterpolator: PointKeyframeInterpolator = PointKeyframeInterpolator(AnimationInfoUtils.pointKeyframeAnimation(animationInfo, aspectRatio))
    val colorItem: ColorKeyFrameAnimator = ColorKeyFrameAnimator(AnimationInfoUtils.doubleKeyframeAnimation(animationInfo, aspectRatio))
}
