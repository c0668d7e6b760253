/*
 * Presents an audio buffer as a BaseFrame by handing back constructor values: the payload and its
 * byte count, the timestamp, the user data, and the format fields read from the FrameInfo. Closing
 * frees nothing here; it only runs the supplied closeFunc.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal

import com.navercorp.vtech.filtergraph.BaseFrame
import com.navercorp.vtech.media.codec.FrameInfo
import java.nio.ByteBuffer

/**
 * Implements an immutable wrapper around audio data.
 */
internal class BufferedFrame(private val mData: ByteBuffer,
                             private val mDataSize: Int,
                             private val mInfo: FrameInfo,
                             private val mPtsUs: Long,
                             private val mUserData: Any,
                             private val mCloseFunc: Runnable) : BaseFrame() {
    override val buffer: ByteBuffer
        get() = mData
    /**
     * The size comes from mDataSize, not from the buffer's limit, so the two are not tied
     * together.
     */
    override val size: Int
        get() = mDataSize
    override val timestamp: Long
        get() = mPtsUs
    override val userData: Any
        get() = mUserData
    override val bitsPerSample: Int
        get() = mInfo.bitsPerSample
    override val channelCount: Int
        get() = mInfo.channelCount
    override val sampleRate: Int
        get() = mInfo.sampleRate

    /**
     * Each call runs mCloseFunc again, because this class keeps no closed flag.
     */
    override fun close() {
        mCloseFunc.run()
    }
}
