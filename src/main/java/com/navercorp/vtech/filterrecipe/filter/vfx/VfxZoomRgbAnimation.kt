/*
 * Builds a fixed keyframe set for a zoom effect with color split and shake. It has two scale
 * ramps, two color-split ramps and nine chained translate segments, each a PeriodAnimation running
 * from a start event to an end event. Every timestamp is derived from the private constants, so
 * changing one constant shifts every segment built from it.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.ColorSplit
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.ColorSplitAnimation
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.Event
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.PeriodAnimation
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.Scale
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.ScaleAnimation
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.Translate
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimation.TranslateAnimation
import com.navercorp.vtech.filterrecipe.util.Millisecond
import com.navercorp.vtech.filterrecipe.util.Timestamp
import com.navercorp.vtech.filterrecipe.util.milliseconds

internal object VfxZoomRgbAnimation {
    /**
     * Zoom in runs 100 to 180 ms, from 1 to scaleSize; zoom out runs 800 to 880 ms, from scaleSize
     * back to 1.
     */
    private val scaleUpStartTime: Timestamp<Millisecond> = 100.milliseconds
    private val scaleDownStartTime: Timestamp<Millisecond> = 800.milliseconds
    /**
     * The shake and color split start at 120 ms and advance in 30 ms steps; nine steps end at 390
     * ms.
     */
    private val shakeStartTime: Timestamp<Millisecond> = 120.milliseconds
    private val shakeTerm: Timestamp<Millisecond> = 30.milliseconds
    private val scaleTerm: Timestamp<Millisecond> = 80.milliseconds
    /**
     * With x at 0, the color split moves only along y.
     */
    private const val colorScatterX: Float = 0f
    private const val colorScatterY: Float = 30f
    private const val scaleSize: Float = 2f
    /**
     * Translate keyframes use fractions of these amplitudes, for example -(3/5 * 50) = -30 and 1/5
     * * 50 = 10.
     */
    private const val shakeX: Float = 50f
    private const val shakeY: Float = 50f

    /**
     * Returns a new set on each call. The events themselves hold no running state.
     */
    fun createDefaultAnimation(): Set<PeriodAnimation<out Event>> {
        // Color split ramps from 0 to (0,30) between 120 and 210 ms and back to 0 between 300 and
        // 390 ms. The shake visits (0,0), (-10,10), (-30,0), (0,-50), (50,0), (0,50), (-30,0),
        // (0,-15), (10,0) and (0,0) at 30 ms steps. Each segment starts where the previous one
        // ends, so the path has no jumps.
        return setOf(
            // Scale Animation
            ScaleAnimation(
                start = Scale(scaleUpStartTime, 1f),
                end = Scale(scaleUpStartTime + scaleTerm, scaleSize),
            ),
            ScaleAnimation(
                start = Scale(scaleDownStartTime, scaleSize),
                end = Scale(scaleDownStartTime + scaleTerm, 1f)
            ),
            // ColorSplit Animation
            ColorSplitAnimation(
                start = ColorSplit(
                    timestamp = shakeStartTime,
                    x = 0f, y = 0f
                ),
                end = ColorSplit(
                    timestamp = shakeStartTime + (shakeTerm * 3),
                    x = colorScatterX, y = colorScatterY
                )
            ),
            ColorSplitAnimation(
                start = ColorSplit(
                    timestamp = shakeStartTime + (shakeTerm * 6),
                    x = colorScatterX, y = colorScatterY
                ),
                end = ColorSplit(
                    timestamp = shakeStartTime + (shakeTerm * 9),
                    x = 0f, y = 0f
                )
            ),
            // Shake Animation
            TranslateAnimation(
                start = Translate(shakeStartTime, 0f, 0f),
                end = Translate(
                    timestamp = shakeStartTime + shakeTerm,
                    x = -(shakeX / 5 * 1), y = shakeY / 5 * 1
                )
            ),
            TranslateAnimation(
                start = Translate(
                    timestamp = shakeStartTime + shakeTerm,
                    x = -(shakeX / 5 * 1), y = shakeY / 5 * 1
                ),
                end = Translate(
                    timestamp = shakeStartTime + (shakeTerm * 2),
                    x = -(3f / 5f * shakeX), y = 0f
                )
            ),
            TranslateAnimation(
                start = Translate(
                    timestamp = shakeStartTime + (shakeTerm * 2),
                    x = -(3f / 5f * shakeX), y = 0f
                ),
                end = Translate(
                    timestamp = shakeStartTime + (shakeTerm * 3),
                    x = 0f, y = -(shakeY)
                )
            ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 3),
            x = 0f, y = -(shakeY)
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 4),
            x = shakeX, y = 0f
        )
        ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 4),
            x = shakeX, y = 0f
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 5),
            x = 0f, y = shakeY
        )
        ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 5),
            x = 0f, y = shakeY
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 6),
            x = -(3f / 5f * shakeX), y = 0f
        )
        ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 6),
            x = -(3f / 5f * shakeX), y = 0f
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 7),
            x = 0f, y = -(3f / 10f * shakeY)
        )
        ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 7),
            x = 0f, y = -(3f / 10f * shakeY)
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 8),
            x = 1f / 5f * shakeX, y = 0f
        )
        ),
        TranslateAnimation(
        start = Translate(
            timestamp = shakeStartTime + (shakeTerm * 8),
            x = 1f / 5f * shakeX, y = 0f
        ),
        end = Translate(
            timestamp = shakeStartTime + (shakeTerm * 9),
            x = 0f, y = 0f
        )
        ),
        )
    }
}
