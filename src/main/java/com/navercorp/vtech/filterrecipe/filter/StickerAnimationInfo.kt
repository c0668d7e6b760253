/*
 * Maps elapsed time to a sticker frame index for a sequence laid out as start padding, the frames,
 * extra repeats of repeatRange, then end padding. The duration comes from that layout at fps
 * unless one is given, and getAnimationIndexAtTime returns -1 for times outside the duration or on
 * padding frames.
 */
package com.navercorp.vtech.filterrecipe.filter

import kotlin.math.roundToLong

class StickerAnimationInfo(
    val frameCount: Int,
    val fps: Int = 24,
    val startPadding: Int = 0,
    val endPadding: Int = 0,
    val repeatRange: IntRange = 0 until frameCount,
    val repeatCount: Int = 1,
    animationDurationMs: Long = -1,
) {
    private val frameDurationMs = 1000.0 / fps

    /**
     * An explicit non-negative duration wins; otherwise 18 total frames at 24 fps give round(18 ×
     * 41.67) = 750 ms.
     */
    val animationDurationMs = when {
        animationDurationMs >= 0 -> animationDurationMs
        repeatCount <= 0         -> Long.MAX_VALUE // Infinite repeat
        else                     -> (totalFrameCount * frameDurationMs).roundToLong()
    }

    private val totalFrameCount: Long
        get() {
            return (startPadding +
                frameCount +
                repeatedFrameCount +
                endPadding).toLong()
        }

    private val repeatedFrameCount: Long
        get() {
            if (repeatRange == IntRange.EMPTY) {
                return 0
            }

            // Counts only the repeats beyond the first pass: repeatRange 2..4 with repeatCount 3
            // adds 2 × 3 = 6 frames.
            return (repeatCount - 1L).coerceAtLeast(0L) * repeatRange.count()
        }

    fun getAnimationIndexAtTime(animationTimeMs: Long): Int {
        if (animationTimeMs !in 0 until animationDurationMs) {
            return -1
        }

        // The time is truncated to the frame it falls in and wrapped by totalFrameCount. For
        // example, 100 ms at 24 fps gives 2.4, which is frame 2.
        var animationIndex = ((animationTimeMs / frameDurationMs).toLong() % totalFrameCount).toInt()
        val endPaddingStartIndex = totalFrameCount - endPadding
        if (animationIndex < startPadding || endPaddingStartIndex <= animationIndex) {
            return -1
        }

        animationIndex -= startPadding
        val repeatedRangeStartIndex = repeatRange.first
        val repeatedRangeSize = repeatRange.count()
        // With startPadding 1, frameCount 10, range 2..4, repeatCount 3 and endPadding 1, the
        // total is 18 and this end is 2 + 3 × 3 = 11. Unpadded indices 0..1 stay as they are,
        // 2..10 cycle through 2, 3, 4, and 11..15 map to 5..9.
        val repeatedRangeEndIndex = repeatedRangeStartIndex + repeatedRangeSize * repeatCount

        animationIndex = when {
            0 <= animationIndex && animationIndex < repeatedRangeStartIndex -> animationIndex

            repeatedRangeStartIndex <= animationIndex && animationIndex < repeatedRangeEndIndex -> {
                (animationIndex - repeatedRangeStartIndex) % repeatedRangeSize + repeatRange.first
            }

            repeatedRangeEndIndex <= animationIndex && animationIndex < totalFrameCount -> {
                animationIndex - repeatedRangeEndIndex + repeatRange.last + 1
            }

            else -> throw IndexOutOfBoundsException("index=$animationIndex, size=$totalFrameCount")
        }

        return animationIndex
    }
}
