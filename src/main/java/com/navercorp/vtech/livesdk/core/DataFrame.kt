/*
 * Pairs an encoded buffer and its MediaCodec metadata with flags for file and network output.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import java.nio.ByteBuffer

internal data class DataFrame(
    val hasFileOut: Boolean,
    val hasNetworkOut: Boolean,
    val buffer: ByteBuffer,
    val info: MediaCodec.BufferInfo
): EmptyBase()
