/*
 * Frame standing for an image held on a surface, carrying frame info, PTS and flags, and running
 * one of two callbacks when released. close runs the close callback and skip runs the skip
 * callback; whichever comes first marks the frame closed, and any later call to either throws
 * IllegalStateException.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;

import java.nio.ByteBuffer;

final class InternalSurfaceFrame extends Frame {
    /**
     * Zero-capacity direct buffer shared by every instance.
     */
    private static final ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0);

    private FrameInfo frameInfo;

    private long ptsUs;

    private int flags;

    private Runnable skipAction;

    private Runnable closeAction;

    /**
     * Guards both callbacks so that only one of them runs, and only once.
     */
    private boolean closed = false;

    InternalSurfaceFrame(FrameInfo info, long ptsUs, int flags, Runnable skipFunc, Runnable closeFunc) {
        this.frameInfo = info;
        this.ptsUs = ptsUs;
        this.flags = flags;
        this.skipAction = skipFunc;
        this.closeAction = closeFunc;
    }

    @Override
    public void close() {
        if (closed) {
            throw new IllegalStateException("");
        }

        closed = true;
        closeAction.run();
    }

    //
    // Surface frames have no memory backing, so an empty buffer is returned.
    //
    @Override
    public ByteBuffer getData() {
        return EMPTY_BUFFER;
    }

    @Override
    public int getDataSize() {
        return 0;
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

    @Override
    public void skip() {
        if (closed) {
            throw new IllegalStateException("");
        }

        closed = true;
        skipAction.run();
    }

    @Override
    public String toString() {
        return "InternalSurfaceFrame(info=" + getFrameInfo()
                + ", ptsUs=" + getPtsUs()
                + ", flags=" + getFlags() + ")";
    }
}
