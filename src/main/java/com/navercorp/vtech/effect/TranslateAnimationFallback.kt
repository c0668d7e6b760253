/*
 * When the translate animation list is empty, adds one entry made from the key frame's value as
 * both of its first two arguments, the frame's time and 1; otherwise does nothing.
 */
package com.navercorp.vtech.effect

import kotlin.Unit

internal class TranslateAnimationFallback(
    val animations: MutableList<DefaultAnimation.TranslateAnimation>
) : (DefaultAnimation.TranslateKeyFrame) -> Unit {
    override fun invoke(frame: DefaultAnimation.TranslateKeyFrame) {
        if (animations.isEmpty()) {
            animations.add(
                DefaultAnimation.TranslateAnimation(
                    frame.value,
                    frame.value,
                    frame.timeUs,
                    1
                )
            )
        }
    }
}
