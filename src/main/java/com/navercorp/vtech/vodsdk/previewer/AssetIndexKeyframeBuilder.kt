/*
 * Collects one sequence keyframe's time, asset index and easing, then builds the keyframe with the
 * time converted to microseconds.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class AssetIndexKeyframeBuilder {
    private var assetIndex: Int = 0
    /**
     * If setTimeSeconds is never called, this value is used unchanged and places the keyframe at 1
     * s.
     */
    private var timeSeconds: Double = 1.0
    private var easing: StickerAnimationInfo.Easing = StickerAnimationInfo.Easing.LINEAR

    fun setTimeSeconds(timeSeconds: Double) {
        this.timeSeconds = timeSeconds
    }

    fun setAssetIndex(assetIndex: Int) {
        this.assetIndex = assetIndex
    }

    fun setEasing(easing: StickerAnimationInfo.Easing) {
        this.easing = easing
    }

    /**
     * Seconds are multiplied by one million and truncated: 1.25 s gives 1250000 µs, and 0.0000015
     * s gives 1.
     */
    fun build(): AnimationItemInfo.SequenceKeyFrame = AnimationItemInfo.SequenceKeyFrame(
            timeUs = (timeSeconds * 1000000L).toLong(),
            index = assetIndex,
            interpolator = easing
    )
}
