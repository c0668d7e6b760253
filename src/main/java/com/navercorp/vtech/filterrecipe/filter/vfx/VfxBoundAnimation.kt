/*
 * Builds the fixed one-second timeline for the bound effect as a set of start and end keyframe
 * pairs. Every time point comes from one start delay and two step lengths, so changing a constant
 * here moves every keyframe that uses it. Alpha holds at 0.3 for the whole second, while scale,
 * color split and translation run in short bursts.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.util.milliseconds
import com.navercorp.vtech.filterrecipe.util.seconds

internal object VfxBoundAnimation {
    private const val shakeX = 50.0f
    private const val shakeY = 50.0f
    /**
     * Delay before the first scale and color split keyframes; every later time point is this plus
     * multiples of the two terms below.
     */
    private val shakeStartTime = 100.milliseconds

    /**
     * Length of one shake leg; each translate animation lasts exactly one term.
     */
    private val shakeTerm = 30.milliseconds
    /**
     * Length of one scale ramp; each scale animation spans exactly one term.
     */
    private val scaleTerm = 150.milliseconds

    /**
     * Second component of the color split at its peak, reached 90 ms after the start delay.
     */
    private const val colorShiftSpace = 15.0f
    private const val scaleSize = 2.0f

    /**
     * End of the alpha hold; the last keyframe of any other animation lands at 820 ms, inside this
     * span.
     */
    private val totalDuration = 1.seconds

    /**
     * With these values, scale rises from 1 to 2 over 100 to 250 ms, then the image moves to (-10,
     * 10) and back over 250 to 310 ms. Scale holds at 1 over 310 to 460 ms and rises again over
     * 460 to 610 ms. A second move to (-10, 10) and back runs over 610 to 670 ms, and scale holds
     * at 1 over 670 to 820 ms. The color split opens over 100 to 190 ms and closes over 730 to 820
     * ms.
     */
    fun createDefaultAnimation(): Set<VfxAnimation.PeriodAnimation<out VfxAnimation.Event>> {
        return setOf(
            // alpha
            VfxAnimation.AlphaBlendAnimation(
                VfxAnimation.AlphaBlend(0.seconds, 0.3f),
                VfxAnimation.AlphaBlend(totalDuration, 0.3f)
            ),

            // scale
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(shakeStartTime, 1.0f),
                VfxAnimation.Scale(shakeStartTime + scaleTerm, scaleSize)
            ),
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(shakeStartTime + scaleTerm + shakeTerm * 2, 1.0f),
                VfxAnimation.Scale(shakeStartTime + scaleTerm * 2 + shakeTerm * 2, 1.0f)
            ),
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(shakeStartTime + scaleTerm * 2 + shakeTerm * 2, 1.0f),
                VfxAnimation.Scale(shakeStartTime + scaleTerm * 3 + shakeTerm * 2, scaleSize)
            ),
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(shakeStartTime + scaleTerm * 3 + shakeTerm * 4, 1.0f),
                VfxAnimation.Scale(shakeStartTime + scaleTerm * 4 + shakeTerm * 4, 1.0f)
            ),

            // color
            VfxAnimation.ColorSplitAnimation(
                VfxAnimation.ColorSplit(shakeStartTime, 0f, 0f),
                VfxAnimation.ColorSplit(shakeStartTime + shakeTerm * 3, 0f, colorShiftSpace)
            ),
            VfxAnimation.ColorSplitAnimation(
                VfxAnimation.ColorSplit(shakeStartTime + scaleTerm * 4 + shakeTerm, 0f, colorShiftSpace),
                VfxAnimation.ColorSplit(shakeStartTime + scaleTerm * 4 + shakeTerm * 4, 0f, 0f)
            ),

            // translate
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(shakeStartTime + scaleTerm, 0.0f, 0.0f),
                VfxAnimation.Translate(shakeStartTime + scaleTerm + shakeTerm, -10.0f, 10.0f)
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(shakeStartTime + scaleTerm + shakeTerm, -10.0f, 10.0f),
                VfxAnimation.Translate(shakeStartTime + scaleTerm + shakeTerm * 2, 0.0f, 0.0f)
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(shakeStartTime + scaleTerm * 3 + shakeTerm * 2, 0.0f, 0.0f),
                VfxAnimation.Translate(shakeStartTime + scaleTerm * 3 + shakeTerm * 3, -10.0f, 10.0f)
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(shakeStartTime + scaleTerm * 3 + shakeTerm * 3, -10.0f, 10.0f),
                VfxAnimation.Translate(shakeStartTime + scaleTerm * 3 + shakeTerm * 4, 0.0f, 0.0f)
            )
        )
    }
}
