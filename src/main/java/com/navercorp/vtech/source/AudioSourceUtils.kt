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

/**
 * Whether the device is a microphone plugged into or paired with the phone (wired, USB or
 * Bluetooth headset).
 */
@RequiresApi(Build.VERSION_CODES.M)
internal fun AudioDeviceInfo.isExternalMIC(): Boolean = isSource && when (type) {
    AudioDeviceInfo.TYPE_WIRED_HEADSET,
    AudioDeviceInfo.TYPE_USB_DEVICE,
    AudioDeviceInfo.TYPE_USB_HEADSET,
    AudioDeviceInfo.TYPE_USB_ACCESSORY,
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> true
    else -> false
}

/**
 * The key a device is tracked under while attached: its id, which the system gives each device.
 */
@RequiresApi(Build.VERSION_CODES.M)
internal fun AudioDeviceInfo.hash(): Int = id
