/*
 * Maps a clock time onto a keyframe animation that may loop forward or play back and forth, and
 * returns the animated value. updateAndGet is the entry point: its first call fixes the start
 * time. Each later call measures elapsed time from that start and asks
 * getStartAndEndKeyFrameByTime for the two keyframes around that time, shifted into the current
 * loop. The subclass interpolate then blends them, or a held keyframe or the caller's default is
 * returned. Keyframe times must rise, since the segment search needs one interval to hold the
 * time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

abstract class AnimationEffectItemsContext<V, T: AnimationItemInfo.KeyFrame<V>>(
    val info: AnimationItemInfo.KeyFrameAnimation<T>,
    private val fillMode: AnimationInfo.FillMode = AnimationInfo.FillMode.BOTH
) {
    protected abstract fun interpolate(clockTimeUs: Long, startKeyFrame: T, endKeyFrame: T): V

    protected abstract fun updateKeyFrameTime(keyFrame: T, timeUs: Long): T

    /**
     * The member and extension forms have the same JVM signature after erasure, so this one needs
     * its own JVM name.
     */
    @JvmName("updateKeyFrameTimeOf")
    private fun T.updateKeyFrameTime(timeUs: Long): T = updateKeyFrameTime(this, timeUs)

    private val startTimeUs = NullableValue<Long>()

    /**
     * Mirrors the keyframes so a reverse pass runs from time 0 up to the full duration. For
     * keyframes at 100, 300 and 600, it gives the 600, 300 and 100 frames at times 0, 300 and 500.
     */
    private fun List<T>.backward(): List<T> {
        val lastKeyTimeUs = last().timeUs
        return asReversed().map {
            it.run {
                updateKeyFrameTime(lastKeyTimeUs - timeUs)
            }
        }
    }

    /**
     * In AUTO_REVERSE, odd loop indices play backward. In LOOP, every pass plays forward.
     */
    private fun isForward(i: Int): Boolean = i.isEven() || info.loopOptions.type == AnimationInfo.LoopOptionType.LOOP

    private fun Int.isEven(): Boolean = this % 2 == 0

    private fun hasAnimation() = info.keyframes.size > 1

    /**
     * A negative count means loop forever, so the animation never finishes. Example: keyframes
     * 0..1000 with LOOP count 3 finish at 3000, and with AUTO_REVERSE count 3 they finish at 6000.
     * With looping off, one pass is used.
     */
    private fun hasAnimationFinished(clockTimeUs: Long): Boolean {
        val loopCount = when {
            info.loopEnabled && info.loopOptions.type == AnimationInfo.LoopOptionType.LOOP -> info.loopOptions.count
            info.loopEnabled && info.loopOptions.type == AnimationInfo.LoopOptionType.AUTO_REVERSE -> info.loopOptions.count * 2
            else -> 0
        }
        if (loopCount < 0) return false
        val startKeyTimeUs = info.keyframes.first().timeUs
        val endKeyTimeUs = info.keyframes.last().timeUs
        val duration = endKeyTimeUs - startKeyTimeUs
        return (startKeyTimeUs + duration * if (info.loopEnabled) loopCount else 1) <= clockTimeUs
    }

    private fun hasAnimationStarted(clockTimeUs: Long) = info.keyframes.first().timeUs <= clockTimeUs

    //keyframe 가 복수개일때 start->end 사이 animation value interpolation 구할때 사용
    fun getInterpolation(clockTimeUs: Long, startKeyFrame: T, endKeyFrame: T): V {
        return interpolate(clockTimeUs, startKeyFrame, endKeyFrame)
    }

    //clockTimeUs 에 해당하는 start, end keyframe 을 loop 반복 시간을 반영해서 구함
    fun getStartAndEndKeyFrameByTime(clockTimeUs: Long): Pair<T?, T?> {
        // A single keyframe is held for all time.
        if (!hasAnimation()) return  info.keyframes.first() to info.keyframes.first()
        if (!hasAnimationStarted(clockTimeUs)) return when (fillMode) {
            AnimationInfo.FillMode.BOTH, AnimationInfo.FillMode.BACKWARDS -> info.keyframes.first() to info.keyframes.first()
            else -> null to null
        }
        if (hasAnimationFinished(clockTimeUs)) return when (fillMode) {
            // AUTO_REVERSE makes an even number of passes and ends back on the first frame, so
            // that frame is held. Other modes hold the last frame.
            AnimationInfo.FillMode.BOTH, AnimationInfo.FillMode.FORWARDS -> if (info.loopEnabled && info.loopOptions.type == AnimationInfo.LoopOptionType.AUTO_REVERSE) {
                info.keyframes.first() to info.keyframes.first()
            } else {
                val lastKeyFrame = info.keyframes.last()
                lastKeyFrame to lastKeyFrame
            }
            else -> null to null
        }

        val startKeyTimeUs = info.keyframes.first().timeUs
        val endKeyTimeUs = info.keyframes.last().timeUs
        val duration = endKeyTimeUs - startKeyTimeUs
        val elapsedTimeUs = clockTimeUs - startKeyTimeUs
        // This is the index of the current pass, which picks the direction through isForward.
        val loopCount = (elapsedTimeUs / duration).toInt()
        val loopIncrementTimeUs = loopCount * duration

        var startKeyFrame: T
        var endKeyFrame: T
        val keyframes = if (isForward(loopCount)) {
            info.keyframes
        } else {
            info.keyframes.backward()
        }
        // This maps the clock into the chosen list's time range. Example: keyframes 100, 300, 600
        // and clock 1300 give elapsed 1200, pass 2 forward and newTimeUs 300, which selects the
        // pair (300, 600).
        val newTimeUs = keyframes.first().timeUs + elapsedTimeUs % duration
        keyframes.zipWithNext().find {
            val frame1 = it.first
            val frame2 = it.second
            frame1.timeUs <= newTimeUs && newTimeUs < frame2.timeUs
        }!!.let {
            startKeyFrame = it.first
            endKeyFrame = it.second
        }
        startKeyFrame = startKeyFrame.run {
            // Shifts the frame back into absolute clock time. In the forward example, 300 and 600
            // become 1300 and 1600. A backward list starts at 0, so it also needs startKeyTimeUs:
            // with AUTO_REVERSE at clock 900, the pair at 300 and 500 becomes 900 and 1100.
            updateKeyFrameTime(startKeyFrame.timeUs + loopIncrementTimeUs + (if (!isForward(loopCount)) startKeyTimeUs else 0))
        }
        endKeyFrame = endKeyFrame.run {
            updateKeyFrameTime(endKeyFrame.timeUs + loopIncrementTimeUs + (if (isForward(loopCount)) 0 else startKeyTimeUs))
        }
        return startKeyFrame to endKeyFrame
    }

    fun updateAndGet(currentTimeUs: Long, defaultValue: V): V {
        // The first call fixes the origin, so keyframe times count from the first update, not from
        // absolute time.
        val startTimeUs = this.startTimeUs.getOrPut { currentTimeUs }
        val elapsedTimeUs = currentTimeUs - startTimeUs

        val (startKeyFrame, endKeyFrame) = getStartAndEndKeyFrameByTime(elapsedTimeUs)
        // Null frames come from the NONE-style fill modes outside the active range, and the
        // caller's default is used then.
        if (startKeyFrame == null || endKeyFrame == null) return defaultValue

        // An identical pair means a held frame, so no interpolation is needed.
        return if (startKeyFrame == endKeyFrame) startKeyFrame.value else interpolate(
            clockTimeUs = elapsedTimeUs,
            startKeyFrame = startKeyFrame,
            endKeyFrame = endKeyFrame
        )
    }

    /**
     * Lazily stores a value on first access. Because a stored null counts as absent, block runs
     * again until it gives a non-null value.
     */
    private class NullableValue<T>(private var value: T? = null) {
        fun getOrPut(block: () -> T): T {
            if (value == null) {
                value = block()
            }
            return value!!
        }

        fun reset() {
            value = null
        }
    }
}
