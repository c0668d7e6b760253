package com.navercorp.vtech.source

import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Number of channels of an input channel mask: one bit a channel (CHANNEL_IN_MONO gives 1,
 * CHANNEL_IN_STEREO 2).
 */
internal fun channelCountFromChannelMask(channelMask: Int): Int = Integer.bitCount(channelMask)

/**
 * Bytes of one sample of one channel in the PCM encoding.
 */
internal fun getBytesPerSample(encoding: Int): Int = when (encoding) {
    AudioFormat.ENCODING_PCM_8BIT -> 1
    AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_DEFAULT -> 2
    AudioFormat.ENCODING_PCM_FLOAT -> 4
    else -> throw IllegalArgumentException("unsupported encoding: $encoding")
}

/**
 * The monotonic clock the capture timestamps use, in microseconds.
 */
internal fun getSystemTimeInUs(): Long = System.nanoTime() / 1000L

/**
 * Whether the device is the phone's own microphone.
 */
internal val AudioDeviceInfo.isBuiltInMIC: Boolean
    @RequiresApi(Build.VERSION_CODES.M)
    get() = type == AudioDeviceInfo.TYPE_BUILTIN_MIC
