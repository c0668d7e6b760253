/*
 * Works out PCM frame sizes on every API level. From Q the platform value is used; below it, the
 * size is channels times bytes per sample.
 */
@file:JvmName("AudioFormatExt")

package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat
import android.os.Build

val AudioFormat.channelCountForV21: Int
    @Suppress("DEPRECATION")
    get() = channelCount

val AudioFormat.frameSizeInBytesForV21: Int
    get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            frameSizeInBytes
        } else {
            channelCountForV21 * sampleSizePerChannelInBytes
        }
    }

val AudioFormat.sampleSizePerChannelInBytes: Int
    get() {
        return when (encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> 2
            AudioFormat.ENCODING_PCM_8BIT -> 1
            AudioFormat.ENCODING_PCM_FLOAT -> 4
            else -> throw UnsupportedOperationException("unsupported encoding: $encoding")
        }
    }
