/*
 * Builds an AnchorPointAnimation from loop settings, an aspect ratio and keyframes gathered
 * through nested keyframes blocks. Keyframes build up across calls in a private list, and build
 * passes that list on, first adding a default keyframe at the origin when it is empty.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointKeyFrame
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.LoopOptions

@AnimationInfoDsl
class AnchorPointAnimationBuilder {
    var loopEnabled = false
    var loopOptions: LoopOptions = emptyLoopOptions()
    var aspectRatio = 1.0
    private val keyframes = ArrayList<AnchorPointKeyFrame>()

    fun keyframes(block: ANCHOR_POINT_KEY_FRAMES.() -> Unit) {
        // Each call appends, so keyframes from several blocks are kept in call order.
        this.keyframes.addAll(ANCHOR_POINT_KEY_FRAMES().apply(block))
    }

    fun build(): AnchorPointAnimation {
        // Fall back to a single keyframe at the origin when none was given
        if (keyframes.isEmpty()) {
            keyframes {
                keyframe {
                    time = 0.0
                    x = 0.0
                    y = 0.0
                }
            }
        }
        return AnchorPointAnimation(
            loopEnabled,
            loopOptions,
            aspectRatio,
            keyframes
        )
    }
}
