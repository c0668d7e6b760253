/*
 * Seeds an empty opacity animation list from the first key frame it receives, passing the frame's
 * value as both of the first two arguments, then its time and 1.
 */
package com.navercorp.vtech.effect

import kotlin.Unit

internal class OpacityAnimationFallback(
    val animations: MutableList<DefaultAnimation.OpacityAnimation>
) : (DefaultAnimation.OpacityKeyFrame) -> Unit {
    override fun invoke(frame: DefaultAnimation.OpacityKeyFrame) {
        if (animations.isEmpty()) {
            animations.add(
                DefaultAnimation.OpacityAnimation(
                    frame.value,
                    frame.value,
                    frame.timeUs,
                    1
                )
            )
        }
    }
}
