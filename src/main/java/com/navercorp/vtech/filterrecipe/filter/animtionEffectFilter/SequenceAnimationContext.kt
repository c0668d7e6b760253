/*
 * Evaluates a SequenceAnimation as a frame index over time. Keyframe indices are blended as
 * doubles, and updateAndGet maps the result onto an asset list.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceKeyFrame
import kotlin.ranges.coerceIn

class SequenceAnimationContext(
    info: SequenceAnimation
) : AnimationEffectItemsContext<Double, SequenceKeyFrame>(info = info, fillMode = info.fillMode) {
    private val DEFAULT_VALUE = -1.0

    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: SequenceKeyFrame,
        endKeyFrame: SequenceKeyFrame,
    ): Double {
        // Indices become doubles so that times between keyframes give fractional positions between
        // frames.
        return interpolate(
            clockTimeUs = clockTimeUs,
            startTimeUs = startKeyFrame.timeUs,
            endTimeUs = endKeyFrame.timeUs,
            startValue = startKeyFrame.index.toDouble(),
            endValue = endKeyFrame.index.toDouble(),
            interpolator = startKeyFrame.interpolator,
        )
    }

    override fun updateKeyFrameTime(
        keyFrame: SequenceKeyFrame,
        timeUs: Long,
    ): SequenceKeyFrame {
        return SequenceKeyFrame(timeUs, keyFrame.index, keyFrame.interpolator)
    }

    /**
     * Returns -1 when the base yields the default value. Otherwise it returns the index clamped to
     * 0..totalAssetCount-1 and truncated. For example, with 5 assets, 2.7 gives 2 and 7.0 gives 4.
     */
    fun updateAndGet(
        currentTimeUs: Long,
        totalAssetCount: Int
    ): Int {
        val index = updateAndGet(
            currentTimeUs = currentTimeUs,
            defaultValue = DEFAULT_VALUE,
        )

        if (index == DEFAULT_VALUE) {
            return DEFAULT_VALUE.toInt()
        }

        // When totalAssetCount is 0, the upper bound falls below 0.0 and coerceIn throws
        // IllegalArgumentException.
        return index
            .coerceIn(
                minimumValue = 0.0,
                maximumValue = totalAssetCount.toDouble() - 1.0
            ).toInt()
    }
}
