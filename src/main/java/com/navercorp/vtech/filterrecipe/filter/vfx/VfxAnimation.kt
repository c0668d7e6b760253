/*
 * Defines the visual effect events (scale, translate, color split, blur, alpha blend) and one
 * period animation per event type that moves between a start and an end event. Each animation
 * takes its start time from the start event's timestamp and its duration from the gap to the end
 * event's timestamp, then relies on Animation.PeriodAnimation.runAnimation to turn a timestamp
 * into an interpolated weight. getEventValue then builds a new event of the same type at that
 * timestamp, passing each numeric field's start value, end value and the weight to weightValue.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.navercorp.vtech.filterrecipe.util.TimeUnit
import com.navercorp.vtech.filterrecipe.util.Timestamp

object VfxAnimation {
    /**
     * Being sealed, the event types that PeriodAnimation here can carry are only the five data
     * classes below, and each records the timestamp it belongs to.
     */
    sealed class Event : Animation.Event()
    data class Scale(val timestamp: Timestamp<out TimeUnit>, val factor: Float) : Event()
    data class Translate(val timestamp: Timestamp<out TimeUnit>, val x: Float, val y: Float) : Event()
    data class ColorSplit(val timestamp: Timestamp<out TimeUnit>, val x: Float, val y: Float) : Event()
    data class Blur(val timestamp: Timestamp<out TimeUnit>, val blurSize: Float) : Event()
    data class AlphaBlend(val timestamp: Timestamp<out TimeUnit>, val intensity: Float) : Event()

    abstract class PeriodAnimation<E : Event>(
        startTime: Timestamp<out TimeUnit>,
        duration: Timestamp<out TimeUnit>,
        interpolator: Interpolator,
    ) : Animation.PeriodAnimation<E>(startTime, duration, interpolator)

    /**
     * An end event timestamped before the start event yields a negative duration, which the base
     * class init rejects with IllegalArgumentException.
     */
    class ScaleAnimation(
        private val start: Scale, private val end: Scale,
        interpolator: Interpolator = LinearInterpolator(),
    ) : PeriodAnimation<Scale>(
        start.timestamp, end.timestamp - start.timestamp, interpolator
    ) {
        /**
         * With LinearInterpolator, a start at 100 ms, an end at 300 ms and a timestamp of 200 ms
         * give weight (200-100)/200 = 0.5; timestamps past the end are capped at weight 1.
         */
        override fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): Scale {
            return Scale(
                timestamp,
                weightValue(start.factor, end.factor, weight)
            )
        }
    }

    class TranslateAnimation(
        private val start: Translate, private val end: Translate,
        interpolator: Interpolator = LinearInterpolator(),
    ) : PeriodAnimation<Translate>(
        start.timestamp, end.timestamp - start.timestamp, interpolator
    ) {
        /**
         * x and y are weighted separately with the same weight, so both axes move in step.
         */
        override fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): Translate {
            return Translate(
                timestamp,
                weightValue(start.x, end.x, weight),
                weightValue(start.y, end.y, weight)
            )
        }
    }

    class ColorSplitAnimation(
        private val start: ColorSplit, private val end: ColorSplit,
        interpolator: Interpolator = LinearInterpolator(),
    ) : PeriodAnimation<ColorSplit>(
        start.timestamp, end.timestamp - start.timestamp, interpolator
    ) {
        /**
         * Same per-axis weighting as Translate, applied to the color split offsets.
         */
        override fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): ColorSplit {
            return ColorSplit(
                timestamp,
                weightValue(start.x, end.x, weight),
                weightValue(start.y, end.y, weight)
            )
        }
    }

    class BlurAnimation(
        private val start: Blur, private val end: Blur,
        interpolator: Interpolator = LinearInterpolator(),
    ) : PeriodAnimation<Blur>(
        start.timestamp, end.timestamp - start.timestamp, interpolator
    ) {
        override fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): Blur {
            return Blur(
                timestamp,
                weightValue(start.blurSize, end.blurSize, weight)
            )
        }
    }

    class AlphaBlendAnimation(
        private val start: AlphaBlend, private val end: AlphaBlend,
        interpolator: Interpolator = LinearInterpolator(),
    ) : PeriodAnimation<AlphaBlend>(
        start.timestamp, end.timestamp - start.timestamp, interpolator
    ) {
        override fun getEventValue(timestamp: Timestamp<out TimeUnit>, weight: Float): AlphaBlend {
            return AlphaBlend(
                timestamp,
                weightValue(start.intensity, end.intensity, weight)
            )
        }
    }
}
