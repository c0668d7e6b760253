/*
 * Chooses one random stamp item for a point when constructed, keeping only items whose orientation
 * fits the destination size. The same Random also draws the item's rotation, scale, hue and flip.
 * The outer class forwards clock updates to its Item, which tracks remaining lifetime in
 * microseconds. Item also maps elapsed time to a frame index across five phases: start margin,
 * first cycle, repeated middle cycle, last cycle and end margin.
 */
package com.navercorp.vtech.filterrecipe.filter.randomStamp

import android.util.Size
import glm_.vec2.Vec2
import kotlin.random.Random

class RandomStampAnimation(
    val point: Vec2,
    info: RandomStampInfo,
    val startTimeMs: Long,
    dstSize: Size,
    rand: Random
) {
    val item: Item

    init {
        // If no item fits the orientation, the filtered list is empty and random() throws
        // NoSuchElementException.
        val items = info.randomItems.filter { it.isFitToOrientation(dstSize) }
        item = Item(items.random(rand), startTimeMs, rand)
    }

    val durationUs: Long
        get() = item.durationUs

    val lifetimeUs: Long
        get() = item.lifetimeUs

    fun updateClock(currentTimeMs: Long): Long {
        return item.updateClock(currentTimeMs)
    }

    private fun RandomStampInfo.ItemInfo.isFitToOrientation(size: Size): Boolean {
        // A square size counts as portrait, so 1080x1080 matches only PORTRAIT and BOTH items.
        val portrait = size.width <= size.height

        return orientation == RandomStampInfo.Orientation.BOTH
                || portrait == (orientation == RandomStampInfo.Orientation.PORTRAIT)
    }

    class Item(
        val info: RandomStampInfo.ItemInfo,
        val startTimeMs: Long,
        rand: Random
    ) {
        val frameDurationUs = info.frameDurationUs
        val totalFrameCount = info.totalFrameCount

        val rotation = info.rotations.random(rand).toFloat()
        val scale = info.scales.random(rand).toFloat()
        val hue = info.hues.random(rand).toFloat()
        val flip = info.flips.random(rand)
        /**
         * For example, 30 fps gives 33_333 µs per frame, and 10 frames give 333_330 µs.
         */
        val durationUs = frameDurationUs * totalFrameCount
        val blendMode = info.blendMode

        private var _lifetimeUs = durationUs

        val lifetimeUs: Long
            get() = _lifetimeUs

        fun updateClock(currentTimeMs: Long): Long {
            // The start and current times are in milliseconds, so the difference is scaled to
            // microseconds.
            val timeSinceStartUs = (currentTimeMs - startTimeMs) * 1000

            // Once lifetime reaches zero or below, it stays frozen. For example, with a duration
            // of 333_330 µs, a call 400 ms after start stores -66_670, and later calls keep
            // returning that value.
            if (_lifetimeUs > 0) {
                _lifetimeUs = durationUs - timeSinceStartUs
            }
            return _lifetimeUs
        }

        fun getFrameIndexAtTime(timeSinceStartUs: Long): Int? {
            // Times before the start or at or after the full duration show no frame.
            if (timeSinceStartUs < 0 || timeSinceStartUs >= durationUs) {
                return null
            }

            val firstCycleStartUs = info.startMarginFrameCount * frameDurationUs
            val middleCycleStartUs =
                firstCycleStartUs + info.firstCycleFrameRange.count() * frameDurationUs
            val lastCycleStartUs =
                middleCycleStartUs + info.middleCycleFrameRange.count() * (info.repeatCount - 2) * frameDurationUs
            val endMarginStartUs =
                lastCycleStartUs + info.lastCycleFrameRange.count() * frameDurationUs

            val startMarginRange = LongRange(
                0,
                (firstCycleStartUs - 1).coerceAtLeast(0)
            )

            val firstCycleRange = LongRange(
                firstCycleStartUs,
                (middleCycleStartUs - 1).coerceAtLeast(firstCycleStartUs)
            )

            val middleCycleRange = LongRange(
                middleCycleStartUs,
                (lastCycleStartUs - 1).coerceAtLeast(middleCycleStartUs)
            )

            val lastCycleRange = LongRange(
                lastCycleStartUs,
                (endMarginStartUs - 1).coerceAtLeast(lastCycleStartUs)
            )

            val endMarginRange = LongRange(
                endMarginStartUs,
                (durationUs - 1).coerceAtLeast(endMarginStartUs)
            )

            // Margins show no frame; cycle indices are relative to the start of their cycle
            return when {
                timeSinceStartUs in startMarginRange -> {
                    return null
                }
                // For example, with 33_333 µs frames and a 2-frame start margin, the first cycle
                // starts at 66_666, and t = 100_000 gives index (100_000 - 66_666) / 33_333 = 1.
                timeSinceStartUs in firstCycleRange -> {
                    ((timeSinceStartUs - firstCycleRange.first) / frameDurationUs).toInt()
                }
                timeSinceStartUs in middleCycleRange -> {
                    ((timeSinceStartUs - middleCycleRange.first) / frameDurationUs).toInt()
                }
                timeSinceStartUs in lastCycleRange -> {
                    ((timeSinceStartUs - lastCycleRange.first) / frameDurationUs).toInt()
                }
                timeSinceStartUs in endMarginRange -> {
                    return null
                }
                else -> {
                    // This is reached only when the time lies in none of the phase ranges.
                    throw IndexOutOfBoundsException()
                }
            }
        }
    }
}
