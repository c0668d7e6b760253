package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec

internal fun hasFlag(flags: Int, flag: Int) = (flags and flag) != 0

/**
 * Returns a new BufferInfo. Each field defaults to this one's value, so callers pass only what
 * differs.
 */
internal fun MediaCodec.BufferInfo.copyBufferInfo(
    offset: Int = this.offset,
    size: Int = this.size,
    presentationTimeUs: Long = this.presentationTimeUs,
    flags: Int = this.flags
) = MediaCodec.BufferInfo().apply {
    set(offset, size, presentationTimeUs, flags)
}

internal fun MediaCodec.BufferInfo.isCodecConfig() =
    hasFlag(flags, MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
