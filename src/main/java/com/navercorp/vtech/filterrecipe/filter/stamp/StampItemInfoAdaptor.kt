/*
 * Maps elapsed playback time of one stamp item to the frame to draw. Frames before
 * repeatStartOffset play once, the span up to repeatEndOffset plays repeatCount times, and the
 * rest play once.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

/**
 * Maps elapsed playback time of a stamp item to a frame index, taking the repeat range into account.
 */
internal class StampItemInfoAdaptor(val base: StampInfo.ItemInfo) {
    private val timePerFrameUs = (1_000_000L / base.fps)
    /**
     * Each extra repeat adds one copy of the repeat span. For example, frameCount 10, offsets 2..5
     * and repeatCount 3 give 10 + 2*3 = 16.
     */
    private val totalFrameCount = base.frameCount + (base.repeatCount - 1) * (base.repeatEndOffset - base.repeatStartOffset)
    val durationUs = totalFrameCount * timePerFrameUs

    fun getFrameIndexAtTime(elapsedUs: Long): Int? {
        if (elapsedUs !in 0 until durationUs) {
            return null
        }
        // The cap guards against rounding at the very end of durationUs.
        val calculatedFrameIndex = (elapsedUs / timePerFrameUs).coerceAtMost(totalFrameCount - 1L).toInt()
        if (base.repeatCount <= 1) {
            return calculatedFrameIndex
        }

        val nonRepeatFrameCountStart = base.repeatStartOffset
        val repeatFrameCountAndOneTime = base.repeatEndOffset - base.repeatStartOffset
        val repeatStartIndex = nonRepeatFrameCountStart + repeatFrameCountAndOneTime * base.repeatCount
        // In the example, positions 0-1 map to themselves, 2-10 cycle through frames 2,3,4 three
        // times, and 11-15 map to frames 5-9.
        return when {
            // for first non-repeating frames
            calculatedFrameIndex in 0 until nonRepeatFrameCountStart -> calculatedFrameIndex
            // for last non-repeating frames
            calculatedFrameIndex in repeatStartIndex until (totalFrameCount) ->
                calculatedFrameIndex - repeatStartIndex + base.repeatEndOffset
            // for repeating frames
            calculatedFrameIndex in nonRepeatFrameCountStart until (repeatStartIndex) ->
                ((calculatedFrameIndex) - nonRepeatFrameCountStart) % repeatFrameCountAndOneTime +
                    base.repeatStartOffset
            else -> throw IndexOutOfBoundsException("index=$calculatedFrameIndex, size=$totalFrameCount")
        }
    }
}
