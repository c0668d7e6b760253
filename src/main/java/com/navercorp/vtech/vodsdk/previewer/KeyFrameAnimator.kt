/*
 * Works out an animated value at a clock time from a keyframe animation. getValue asks
 * getKeyFramePair for the keyframes around that time. It returns the default when there are none,
 * the frame's value when both are the same, and the subclass's interpolate result otherwise.
 * getKeyFramePair settles the single-frame, not-yet-started and finished cases by fill mode.
 * Otherwise it maps the clock time into the current loop iteration, reversing the keyframes on odd
 * AUTO_REVERSE passes. It then returns copies made by copyKeyFrameAt, retimed into absolute clock
 * time.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FillMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.RepeatMode

sealed class KeyFrameAnimator<V, T : AnimationItemInfo.KeyFrame<V>>(
    val animation: AnimationItemInfo.KeyFrameAnimation<T>,
    private val fillMode: FillMode = FillMode.BOTH,
) {

    protected abstract fun interpolate(clockTimeUs: Long, startKeyFrame: T, endKeyFrame: T): V
    protected abstract fun copyKeyFrameAt(keyFrame: T, timeUs: Long): T
    private fun hasMultipleKeyFrames(): Boolean = animation.keyframes.size > 1

    // A negative repeat count means the animation never finishes
    private fun isFinished(clockTimeUs: Long): Boolean {
        var finished = false

        // Example with keyframes at 0 and 2 s: loop disabled ends at 2 s, LOOP with count 3 ends
        // at 6 s, and AUTO_REVERSE with count 3 doubles to 6 passes and ends at 12 s.
        val repeatCount = when {
            animation.loopEnabled && animation.loopOptions.type == RepeatMode.LOOP ->
                animation.loopOptions.count

            animation.loopEnabled && animation.loopOptions.type == RepeatMode.AUTO_REVERSE ->
                animation.loopOptions.count * 2

            else -> 0
        }

        if (repeatCount >= 0) {
            val startTimeUs = animation.keyframes.first().timeUs
            val endTimeUs = startTimeUs + (animation.keyframes.last().timeUs - startTimeUs) * if (animation.loopEnabled) repeatCount.toLong() else 1L
            finished = endTimeUs <= clockTimeUs
        }
        return finished
    }

    private fun hasStarted(clockTimeUs: Long) = animation.keyframes.first().timeUs <= clockTimeUs

    fun getValue(clockTimeUs: Long, defaultValue: V): V {
        val (k1, k2) = getKeyFramePair(clockTimeUs)
        return when {
            k1 == null || k2 == null -> defaultValue
            // Equal pairs come from the single-keyframe and fill branches, so the held frame's
            // value is used without interpolation.
            k1 == k2 -> k1.value
            else -> interpolate(clockTimeUs, k1, k2)
        }
    }

    // Returns the keyframes surrounding the given time, shifted to the current playback iteration
    fun getKeyFramePair(clockTimeUs: Long): Pair<T?, T?> {
        // A single keyframe applies at every time, whatever the fill mode; keyframes must be
        // non-empty because first() is called.
        if (!hasMultipleKeyFrames()) {
            return animation.keyframes.first() to animation.keyframes.first()
        }

        if (!hasStarted(clockTimeUs)) {
            // Before the first keyframe, BOTH and BACKWARDS hold the first frame; other modes give
            // no pair, so getValue returns its default.
            return when (fillMode) {
                FillMode.BOTH, FillMode.BACKWARDS -> animation.keyframes.first() to animation.keyframes.first()
                else -> null to null
            }
        }

        if (isFinished(clockTimeUs)) {
            // After the end, BOTH and FORWARDS hold a frame: the first frame for AUTO_REVERSE,
            // because the doubled pass count always ends back at the start, and the last frame
            // otherwise.
            return when (fillMode) {
                FillMode.BOTH, FillMode.FORWARDS -> {
                    if (animation.loopEnabled && animation.loopOptions.type == RepeatMode.AUTO_REVERSE) {
                        // Move back to the start position
                        animation.keyframes.first() to animation.keyframes.first()
                    } else {
                        animation.keyframes.last() to animation.keyframes.last()
                    }
                }
                else -> null to null
            }
        }

        val startTimeUs = animation.keyframes.first().timeUs
        val duration = animation.keyframes.last().timeUs - startTimeUs
        val playbackPeriod = duration

        // Example with keyframes at 1 s and 3 s and clock 6 s: duration 2 s, iteration (6-1)/2 =
        // 2, a forward pass.
        val durationBits = (clockTimeUs - startTimeUs) / playbackPeriod
        val playbackIteration = durationBits.toInt()

        val currentKeyFrames = if (playbackIteration.isForwardPass(this)) {
            animation.keyframes
        } else {
            animation.keyframes.rebaseReversedKeyFrames()
        }

        // Continuing the example, the local time is (6-1)%2 + 1 = 2 s, inside the 1–3 s window;
        // reversed lists start at 0, so odd passes land in 0 to duration.
        val timeUs = (clockTimeUs - startTimeUs) % duration + currentKeyFrames.first().timeUs

        // The half-open test [first, second) finds exactly one pair when keyframes are sorted by
        // time, because the local time is at least the first frame's time and below the last
        // one's.
        val (k1, k2) = currentKeyFrames.zipWithNext()
            .firstOrNull {
                // Find a keyframe pair to schedule
                it.first.timeUs <= timeUs && timeUs < it.second.timeUs
            }!!

        // Adding whole durations, plus startTimeUs on reversed passes because rebased frames start
        // at zero, turns the pair into absolute times comparable with clockTimeUs. Example at
        // clock 4 s: iteration 1 is reversed, local time 1 s, and the pair is retimed to 3 s and 5
        // s.
        val timeShift = duration * playbackIteration
        return copyKeyFrameAt(
            k1,
            timeUs = k1.timeUs + timeShift + if (playbackIteration.isForwardPass(this).not()) startTimeUs else 0L,
        ) to copyKeyFrameAt(
            k2,
            timeUs = k2.timeUs + timeShift + if (playbackIteration.isForwardPass(this)) 0L else startTimeUs,
        )
    }

    private fun Int.isEvenIteration(): Boolean = this % 2 == 0

    /**
     * LOOP always plays forward; AUTO_REVERSE plays forward on even iterations and backward on odd
     * ones.
     */
    private fun Int.isForwardPass(animator: KeyFrameAnimator<V, T>): Boolean =
        isEvenIteration() || animator.animation.loopOptions.type == RepeatMode.LOOP

    /**
     * Reverses the order and mirrors each time about the last keyframe, so the list starts at
     * zero. Frames at 1 s and 3 s become 0 s (holding the 3 s value) and 2 s (holding the 1 s
     * value).
     */
    private fun List<T>.rebaseReversedKeyFrames(): List<T> {
        val lastKeyFrameTimeUs = last().timeUs
        return asReversed().map {
            copyKeyFrameAt(
                keyFrame = it,
                timeUs = lastKeyFrameTimeUs - it.timeUs,
            )
        }
    }
}
