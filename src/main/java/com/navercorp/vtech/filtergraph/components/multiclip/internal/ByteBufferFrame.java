/*
 * Wraps a byte buffer and its metadata (frame info, presentation time in microseconds, flags,
 * valid byte count) as a Frame, with a callback run when the frame is released. Release goes
 * through either close or skip, which behave the same here: the first call marks the frame closed
 * and runs the callback, and any later call to either throws IllegalStateException.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;

import java.nio.ByteBuffer;

public class ByteBufferFrame extends Frame {
    private final ByteBuffer data;

    /**
     * Number of valid bytes reported for the data, stored apart from the buffer's own capacity or
     * limit.
     */
    private final int dataSize;

    private final FrameInfo frameInfo;

    private final long ptsUs;

    private final int flags;

    private final Runnable closeAction;

    /**
     * Set by the first close or skip; guards the callback so it runs at most once.
     */
    private boolean closed;

    ByteBufferFrame(ByteBuffer data, int dataSize, FrameInfo info, long ptsUs, int flags, Runnable closeFunc) {
        this.data = data;
        this.dataSize = dataSize;
        this.frameInfo = info;
        this.ptsUs = ptsUs;
        this.flags = flags;
        closeAction = closeFunc;
    }

    @Override
    public void close() {
        if (closed) {
            throw new IllegalStateException("");
        }

        closed = true;
        closeAction.run();
    }

    @Override
    public ByteBuffer getData() {
        return data;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    @Override
    public long getPtsUs() {
        return ptsUs;
    }

    /**
     * Skipping releases the frame exactly as closing does, through the same callback.
     */
    @Override
    public void skip() {
        if (closed) {
            throw new IllegalStateException("");
        }

        closed = true;
        closeAction.run();
    }

    @Override
    public String toString() {
        return "ByteBufferFrame(Info=" + frameInfo + ", ptsUs=" + ptsUs + ", flags=" + flags + ", size=" + dataSize + ")";
    }
}
