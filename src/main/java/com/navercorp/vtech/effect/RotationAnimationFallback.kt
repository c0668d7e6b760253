/*
 * Adds one rotation animation only while the list is empty, built from the key frame's value in
 * both leading arguments, its time and 1; later frames change nothing.
 */
package com.navercorp.vtech.effect

import kotlin.Unit

internal class RotationAnimationFallback(
    val animations: MutableList<DefaultAnimation.RotationAnimation>
) : (DefaultAnimation.RotationKeyFrame) -> Unit {
    override fun invoke(frame: DefaultAnimation.RotationKeyFrame) {
        if (animations.isEmpty()) {
            animations.add(
                DefaultAnimation.RotationAnimation(
                    frame.value,
                    frame.value,
                    frame.timeUs,
                    1
                )
            )
        }
    }
}
