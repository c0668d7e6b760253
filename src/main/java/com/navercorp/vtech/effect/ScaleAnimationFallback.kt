/*
 * Acts as a scale key frame callback that puts one animation into an empty list, giving the
 * frame's value twice, then its time and 1; a non-empty list stays as is.
 */
package com.navercorp.vtech.effect

import kotlin.Unit

internal class ScaleAnimationFallback(
    val animations: MutableList<DefaultAnimation.ScaleAnimation>
) : (DefaultAnimation.ScaleKeyFrame) -> Unit {
    override fun invoke(frame: DefaultAnimation.ScaleKeyFrame) {
        if (animations.isEmpty()) {
            animations.add(
                DefaultAnimation.ScaleAnimation(
                    frame.value,
                    frame.value,
                    frame.timeUs,
                    1
                )
            )
        }
    }
}
