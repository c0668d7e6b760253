/*
 * Static helpers, plus extension functions that delegate to them.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec

/**
 * Reads and copies the buffer info that MediaCodec reuses on every dequeue.
 */
internal object MediaCodecBufferUtils {

    @JvmStatic
    fun hasFlag(flags: Int, flag: Int): Boolean = flags and flag == flag

    @JvmStatic
    fun isCodecConfig(info: MediaCodec.BufferInfo): Boolean = hasFlag(info.flags, MediaCodec.BUFFER_FLAG_CODEC_CONFIG)

    @JvmStatic
    fun copyBufferInfo(info: MediaCodec.BufferInfo): MediaCodec.BufferInfo =
        MediaCodec.BufferInfo().apply { set(info.offset, info.size, info.presentationTimeUs, info.flags) }
}

internal fun MediaCodec.BufferInfo.isCodecConfig(): Boolean = MediaCodecBufferUtils.isCodecConfig(this)

internal fun MediaCodec.BufferInfo.copyBufferInfo(): MediaCodec.BufferInfo = MediaCodecBufferUtils.copyBufferInfo(this)
