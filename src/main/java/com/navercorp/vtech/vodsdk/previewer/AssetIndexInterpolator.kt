/*
 * Maps playback time to an index into a frame sequence. It interpolates the sequence keyframes as
 * doubles and then clamps the result to the number of available assets.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

class AssetIndexInterpolator(
        info: AnimationItemInfo.SequenceAnimation
) : KeyFrameAnimator<Double, AnimationItemInfo.SequenceKeyFrame>(
        animation = info,
        fillMode = info.fillMode
) {
    /**
     * Sentinel passed to getValue. Getting it back means there is no index, and that case is
     * reported as -1.
     */
    private val defaultValue = -1.0

    /**
     * Eases between the two keyframe values using the start keyframe's easing.
     */
    override fun interpolate(
            clockTimeUs: Long,
            startKeyFrame: AnimationItemInfo.SequenceKeyFrame,
            endKeyFrame: AnimationItemInfo.SequenceKeyFrame
    ): Double = AnimationUtils2.animateValue(
            clockTimeUs = clockTimeUs,
            startTimeUs = startKeyFrame.timeUs,
            endTimeUs = endKeyFrame.timeUs,
            startValue = startKeyFrame.value,
            endValue = endKeyFrame.value,
            interpolator = startKeyFrame.interpolator
    )

    /**
     * Example with 5 assets: 2.8 truncates to 2, 7.3 clamps to 4, and -0.4 clamps to 0. A
     * totalAssetCount of 0 makes the range 0..-1, and coerceIn throws IllegalArgumentException on
     * that range.
     */
    fun getAssetIndex(
            currentTimeUs: Long,
            totalAssetCount: Int
    ): Int = getValue(currentTimeUs, defaultValue).let { index ->
        if (index == defaultValue) {
            defaultValue.toInt()
        } else {
            index.coerceIn(0.0, totalAssetCount - 1.0)
                    .toInt()
        }
    }

    override fun copyKeyFrameAt(
            keyFrame: AnimationItemInfo.SequenceKeyFrame,
            timeUs: Long
    ): AnimationItemInfo.SequenceKeyFrame = AnimationItemInfo.SequenceKeyFrame(
            timeUs = timeUs,
            index = keyFrame.index,
            interpolator = keyFrame.interpolator
    )
}
