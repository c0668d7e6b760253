package com.navercorp.vtech.filtergraph

/**
 * A frame of raw audio in a byte buffer, with the format of its samples.
 */
abstract class BaseFrame : ByteBufferMediaFrame {
    abstract val bitsPerSample: Int

    abstract val channelCount: Int

    abstract val sampleRate: Int
}
