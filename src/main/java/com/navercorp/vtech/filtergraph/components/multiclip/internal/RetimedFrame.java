/*
 * Frame wrapper that replaces another frame's presentation time and flags while forwarding data,
 * size, frame info, close and skip to it. Closing or skipping the wrapper releases the wrapped
 * frame.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;

import java.nio.ByteBuffer;

class RetimedFrame extends Frame {
    private final Frame frame;

    private final long ptsUs;

    private final int flags;

    RetimedFrame(Frame frame, long ptsUs, int flags) {
        this.frame = frame;
        this.ptsUs = ptsUs;
        this.flags = flags;
    }

    @Override
    public void close() {
        frame.close();
    }

    @Override
    public ByteBuffer getData() {
        return frame.getData();
    }

    @Override
    public int getDataSize() {
        return frame.getDataSize();
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public FrameInfo getFrameInfo() {
        return frame.getFrameInfo();
    }

    @Override
    public long getPtsUs() {
        return ptsUs;
    }

    @Override
    public void skip() {
        frame.skip();
    }
}
