/*
 * Builds one mixed audio frame for a time interval: each call allocates a fresh direct buffer of
 * converter.frameBytes, mixes into it, through converter.mixFunction, every AudioData whose
 * presentation time falls before the interval's end, and returns the result stamped with the
 * interval's start time and the converter's format.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.AudioData
import com.navercorp.vtech.broadcast.record.audio.frameSizeInBytesForV21

import java.nio.ByteBuffer

internal class AudioIntervalExtractor(
    private val converter: HandlerAudioMixer,
    private val audioDataList: List<AudioData>,
    private val timeInterval: TimeInterval
) : () -> AudioData {

    override fun invoke(): AudioData {
        val startTime = timeInterval.startTimestampInNanos
        val mixedByteBuffer = ByteBuffer.allocateDirect(converter.frameBytes)
        for (audioData in audioDataList) {
            val srcStartTime = audioData.presentationTimeInNanos
            if (srcStartTime >= timeInterval.endTimestampInNanos) {
                // time range disjoint
                continue
            }
            val srcOffset = converter.nanosToFrameCount(srcStartTime - timeInterval.startTimestampInNanos).toInt()
            // mix
            val srcLength = converter.format.frameSizeInBytesForV21 * srcOffset
            val outputSize = converter.frameBytes
            converter.mixFunction(
                mixedByteBuffer,
                outputSize,
                audioData.data,
                outputSize - srcLength,
                srcLength,
                100,
                true
            )
        }
        return AudioData(mixedByteBuffer, startTime, converter.format)
    }
}
