/*
 * Builds the fixed keyframe timeline of a zoom, blur, color split and shake effect as a set of
 * two-keyframe segments. Each segment carries its own start and end time. Every time derives from
 * the private durations below: a zoom-in from 100 to 180 ms, and a blur and color-split ramp from
 * 150 to 240 ms. Then come four 45 ms shake steps to 420 ms and nine 30 ms steps to 690 ms, with a
 * zoom-out and blur fade from 660 to 760 ms. Where one segment ends, the next starts with the same
 * keyframe, so values join without jumps.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.util.milliseconds

/**
 * Holds no mutable state; each call to createDefaultAnimation builds new segment objects from the
 * constants below.
 */
object VfxShakeRgbAnimation {
    /**
     * Start of the blur and color-split ramps at 150 ms; the translate shake only begins after
     * three shakeTerm steps, at 150 + 3 × 30 = 240 ms.
     */
    private val shakeStartTime = (150).milliseconds
    /**
     * Length of one plain step: the ramps use three of them and the closing shake uses nine more,
     * so changing it shifts every later keyframe, including the zoom-out and final blur fade.
     */
    private val shakeTerm = (30).milliseconds
    /**
     * Zoom-in starts 50 ms before shakeStartTime, so the scale segment is already running when the
     * blur ramp begins.
     */
    private val scaleStartTime = (100).milliseconds
    /**
     * Zoom-in lasts 80 ms and reaches scaleSize at 180 ms.
     */
    private val zoomInTerm = (80).milliseconds
    /**
     * Zoom-out and the final blur fade start at 150 + 11 × 30 + 4 × 45 = 660 ms, one 30 ms step
     * before the last translate segment ends at 690 ms, and finish at 760 ms.
     */
    private val zoomOutTerm = (100).milliseconds
    /**
     * 30 ms × 1.5 = 45 ms, used for the four wide shake steps that move a full shakeX or shakeY
     * between 240 and 420 ms.
     */
    private val acceleratedShakeTerm = shakeTerm * 1.5f
    /**
     * Blur value at 150 ms; each of the three ramp steps adds blurSizeTerm, giving 0.3 at 180 ms,
     * 0.5 at 210 ms and 0.1 + 3 × 0.2 = 0.7 at 240 ms, the value the fade at 660 ms starts from.
     */
    private const val blurInitSize = 0.1f
    private const val blurSizeTerm = 0.2f
    /**
     * Peak second color-split value, reached at the end of the first color-split segment (240 ms)
     * and used again as the start of the segment that returns it to 0 between 630 and 660 ms.
     */
    private const val colorSplitSize = 8.0f
    /**
     * Full translate offsets; the closing steps use fractions of them, for example -shakeX × 0.6 =
     * -30 and -shakeY × 0.3 = -15.
     */
    private const val shakeX = 50.0f
    private const val shakeY = 50.0f
    private const val shakeAccelerate = 1.5f
    /**
     * The zoom-in segment ends and the zoom-out segment starts at this value, and no scale segment
     * covers the span from 180 to 660 ms.
     */
    private const val scaleSize = 1.25f

    /**
     * Returns 21 segments: two scale, four blur, two color split and thirteen translate.
     */
    fun createDefaultAnimation(): Set<VfxAnimation.PeriodAnimation<out VfxAnimation.Event>> {
        // Each segment's end keyframe is written again as the next segment's start keyframe, so
        // editing a value means editing both copies to keep the motion continuous.
        return setOf(
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(
                    scaleStartTime,
                    1.0f
                ),
                VfxAnimation.Scale(
                    scaleStartTime + zoomInTerm,
                    scaleSize
                )
            ),
            VfxAnimation.ScaleAnimation(
                VfxAnimation.Scale(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4,
                    scaleSize
                ),
                VfxAnimation.Scale(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4 + zoomOutTerm,
                    1.0f
                )
            ),
            VfxAnimation.BlurAnimation(
                VfxAnimation.Blur(
                    shakeStartTime,
                    blurInitSize
                ),
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm,
                    blurInitSize + blurSizeTerm
                )
            ),
            VfxAnimation.BlurAnimation(
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm,
                    blurInitSize + blurSizeTerm
                ),
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm * 2,
                    blurInitSize + blurSizeTerm * 2
                )
            ),
            VfxAnimation.BlurAnimation(
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm * 2,
                    blurInitSize + blurSizeTerm * 2
                ),
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm * 3,
                    blurInitSize + blurSizeTerm * 3
                )
            ),
            VfxAnimation.BlurAnimation(
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4,
                    blurInitSize + blurSizeTerm * 3
                ),
                VfxAnimation.Blur(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4 + zoomOutTerm,
                    0.0f
                )
            ),
            VfxAnimation.ColorSplitAnimation(
                VfxAnimation.ColorSplit(
                    shakeStartTime,
                    0.0f,
                    0.0f
                ), VfxAnimation.ColorSplit(
                    shakeStartTime + shakeTerm * 3,
                    0.0f,
                    colorSplitSize
                )
            ),
            VfxAnimation.ColorSplitAnimation(
                VfxAnimation.ColorSplit(
                    shakeStartTime + shakeTerm * 10 + acceleratedShakeTerm * 4,
                    0.0f,
                    colorSplitSize
                ), VfxAnimation.ColorSplit(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4,
                    0.0f,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3,
                    0.0f,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm,
                    shakeX,
                    0.0f,
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm,
                    shakeX,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 2,
                    0.0f,
                    shakeY
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 2,
                    0.0f,
                    shakeY
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 3,
                    -shakeX,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 3,
                    -shakeX,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 3 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 4 + acceleratedShakeTerm * 4,
                    -shakeX * 0.2f,
                    shakeY * 0.2f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 4 + acceleratedShakeTerm * 4,
                    -shakeX * 0.2f,
                    shakeY * 0.2f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 5 + acceleratedShakeTerm * 4,
                    -shakeX * 0.6f,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 5 + acceleratedShakeTerm * 4,
                    -shakeX * 0.6f,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 6 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 6 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 7 + acceleratedShakeTerm * 4,
                    shakeX,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 7 + acceleratedShakeTerm * 4,
                    shakeX,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 8 + acceleratedShakeTerm * 4,
                    0.0f,
                    shakeY
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 8 + acceleratedShakeTerm * 4,
                    0.0f,
                    shakeY
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 9 + acceleratedShakeTerm * 4,
                    -shakeX * 0.6f,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 9 + acceleratedShakeTerm * 4,
                    -shakeX * 0.6f,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 10 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY * 0.3f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 10 + acceleratedShakeTerm * 4,
                    0.0f,
                    -shakeY * 0.3f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4,
                    -shakeX * 0.2f,
                    0.0f
                )
            ),
            VfxAnimation.TranslateAnimation(
                VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 11 + acceleratedShakeTerm * 4,
                    -shakeX * 0.2f,
                    0.0f
                ), VfxAnimation.Translate(
                    shakeStartTime + shakeTerm * 12 + acceleratedShakeTerm * 4,
                    0.0f,
                    0.0f
                )
            )
        )
    }
}
