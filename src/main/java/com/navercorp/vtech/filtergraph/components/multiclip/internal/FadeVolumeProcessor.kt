package com.navercorp.vtech.filtergraph.components.multiclip.internal

import com.navercorp.vtech.commonlib.AudioProc
import com.navercorp.vtech.media.codec.Frame
import com.navercorp.vtech.media.codec.FrameInfo
import com.navercorp.vtech.vodsdk.previewer.AudioClip.FadeEnvelope
import com.navercorp.vtech.vodsdk.previewer.Timeline
import kotlin.math.ceil

/**
 * Internal helper class that can apply volume fade effects to [Frame] objects.
 */
internal object FadeVolumeProcessor {
    /**
     * Samples per channel, e.g. 4096 bytes, 2 channels, 16 bits: 4096 / 2 = 2048, 2048 / 2 = 1024.
     * Below 8 bits the divisor is 0 and the division throws ArithmeticException.
     */
    private fun getSampleCount(frameInfo: FrameInfo, dataSize: Int): Int {
        if (frameInfo.channelCount == 0)
            throw RuntimeException("Channel cnt should not be 0 $frameInfo")
        if (frameInfo.bitsPerSample == 0)
            throw RuntimeException("Bits per sample should not be 0 $frameInfo")

        val dividend = Math.ceil((dataSize / frameInfo.channelCount).toDouble()).toInt()
        val divisor = Math.ceil((frameInfo.bitsPerSample / 8).toDouble()).toInt()
        return dividend / divisor
    }

    private fun getFrameDurationUs(frameInfo: FrameInfo, frameDataSize: Int): Long {
        if (frameInfo.sampleRate == 0)
            throw RuntimeException("Audio Sampling Rate should not be 0 $frameInfo")

        // Per-sample time is rounded up before multiplying, e.g. 44100 Hz gives ceil(22.68) = 23
        // us, so 1024 samples last 23552 us.
        return (ceil(1000000L / frameInfo.sampleRate.toDouble()) *
                getSampleCount(frameInfo, frameDataSize)).toLong()
    }

    private fun getFadeStep(info: FrameInfo, bufferSize: Int, fadeInOutDurationUs: Long, clipVolumeLvl: Int): Int {
        return computeFadeStep(info, bufferSize, fadeInOutDurationUs, clipVolumeLvl)
    }

    private fun computeFadeStep(frameInfo: FrameInfo,
                                frameDataSize: Int,
                                durationPtsUs: Long,
                                clipVolumeLvl: Int): Int {
        val frameDurationUs = getFrameDurationUs(frameInfo, frameDataSize)
        val fadeDuration = getChunkCount(frameDurationUs, durationPtsUs)
        // Step per frame so the fade spans the duration in whole frames, e.g. volume 100, 1 s
        // fade, 23552 us frames: ceil(42.46) = 43 frames, step ceil(100 / 43) = 3. Result is kept
        // between 1 and the volume.
        return clamp(ceil(clipVolumeLvl.toDouble() / fadeDuration).toInt(), clipVolumeLvl, 1)
    }

    private fun getChunkCount(approxPtsPerChunk: Long, durationPtsUs: Long): Int {
        return ceil(durationPtsUs.toDouble() / approxPtsPerChunk).toInt()
    }

    /**
     * Argument order is value, max, min; if min exceeds max, min wins.
     */
    @Suppress("SameParameterValue")
    fun clamp(`data`: Int, max: Int, min: Int): Int {
        return Math.max(min, Math.min(max, `data`))
    }

    /**
     * Modifies the provided volume level to account for the current fade-in or fade-out properties of
     * the clip being processed if the current frame being processed falls within those time spans.
     *
     * @param info Description of the audio frame.
     * @param bufferSize Size of the audio sample, in bytes.
     * @param currentPtsUs Presentation timestamp of the frame.
     * @param volume Volume percentage as set by the user for the clip, unfaded.
     * @param fadeInInfo Envelope information for a fade-in within the clip, if present, NULL if inapplicable.
     * @param fadeOutInfo Envelope information for a fade-out within the clip, if present, NULL if inapplicable.
     * @return The output volume percentage for the frame being processed, between 0 and [volume].
     */
    fun computeFadedVolume(info: FrameInfo,
                           bufferSize: Int,
                           currentPtsUs: Long,
                           volume: Int,
                           fadeInInfo: FadeEnvelope?,
                           fadeOutInfo: FadeEnvelope?): Int {
        val selectedFadeInfo = selectFade(currentPtsUs, fadeInInfo, fadeOutInfo)
        if (selectedFadeInfo != null) {
            val fadeStartTime = selectedFadeInfo.fadeStartUs
            val stepValue = if (selectedFadeInfo.isFadeIn)
                getFadeStep(info, bufferSize, selectedFadeInfo.fadeDurationUs, volume)
            else
                -getFadeStep(info, bufferSize, selectedFadeInfo.fadeDurationUs, volume)
            val startingVal = if (selectedFadeInfo.isFadeIn) 0 else volume

            // Frames elapsed since fade start, rounded up, e.g. 500000 us / 23552 us gives 22, so
            // a fade-in with step 3 reaches 66. At the start itself the count is 0.
            val fadeIterations = getChunkCount(getFrameDurationUs(info, bufferSize),
                    currentPtsUs - fadeStartTime)
            val totalVolumeChange = stepValue * fadeIterations

            // Keeps the result in 0..volume, since the rounded-up step times the frame count can
            // overshoot.
            return clamp(startingVal + totalVolumeChange, volume, 0)
        }

        return volume
    }

    fun applyVolume(frame: Frame, volumePercentage: Int) {
        AudioProc.ChangeVolume(frame.data, frame.dataSize, volumePercentage, true)
    }

    /**
     * Returns a fade-in or fade-out application to be applied to a frame, if the timestamp
     * of the frame falls within the relevant bounds.
     *
     * @param currentPtsUs Timestamp of the audio sample being processed.
     * @param fadeIn Fade-in information for the clip, if present, NULL otherwise.
     * @param fadeOut Fade-out information for the clip, if present, NULL otherwise.
     * @return The fade information that should be applied to the frame, or NULL if none are applicable.
     * If both fades could be applied, the fade-in information is returned preferentially.
     */
    private fun selectFade(currentPtsUs: Long, fadeIn: FadeEnvelope?, fadeOut: FadeEnvelope?): FadeEnvelope? {
        // When both envelopes contain the timestamp, the fade-in is checked first and wins.
        if (fadeIn != null && fadeIn.containsPts(currentPtsUs))
            return fadeIn
        else if (fadeOut != null && fadeOut.containsPts(currentPtsUs))
            return fadeOut

        return null
    }

    /**
     * Applies the audio fade-in and fade-out effects to a clip, if necessary.
     *
     * @param frame Data for the current audio frame being processed.
     * @param period Timeline period of the clip the frame belongs to.
     * @return The source [Frame], potentially with volume modifications applied.
     */
    fun applyClipFades(frame: Frame, period: Timeline.Period2): Frame {
        val clip = period.clip

        // Envelopes are built only for positive durations; the fade-out ends at the clip's
        // duration.
        val fadeIn = if (clip.audioFadeInDuration > 0) FadeEnvelope(clip.audioFadeInDuration, 0, true) else null
        val fadeOut = if (clip.audioFadeOutDuration > 0) FadeEnvelope(clip.audioFadeOutDuration,
                        clip.durationUs - clip.audioFadeOutDuration,
                        false) else null

        // The timestamp is made relative to the period start so it lines up with the clip-local
        // envelopes. Volume is applied even when no fade matches.
        applyVolume(frame, computeFadedVolume(frame.frameInfo, frame.dataSize,
                frame.ptsUs - period.startTimeUs,
                clip.volumePercentage, fadeIn, fadeOut))

        // The same frame object is returned, not a copy.
        return frame
    }
}
