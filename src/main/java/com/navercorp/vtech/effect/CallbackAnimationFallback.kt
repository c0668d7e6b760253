/*
 * Fills an empty list of callback animations with one entry copied from the first key frame it
 * receives: the frame's progress, complete, handler and time, plus a final argument of 1.
 */
package com.navercorp.vtech.effect

import kotlin.Unit

internal class CallbackAnimationFallback(
    val animations: MutableList<DefaultAnimation.CallbackAnimation>
) : (DefaultAnimation.CallbackKeyFrame) -> Unit {
    override fun invoke(frame: DefaultAnimation.CallbackKeyFrame) {
        if (animations.isEmpty()) {
            animations.add(
                DefaultAnimation.CallbackAnimation(
                    frame.progress,
                    frame.complete,
                    frame.handler,
                    frame.timeUs,
                    1
                )
            )
        }
    }
}
