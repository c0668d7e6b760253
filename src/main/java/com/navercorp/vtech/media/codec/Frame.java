/*
 * Base type for encoded frames, which carry flags, a presentation time in microseconds, data and a
 * FrameInfo, with skip and close for the frame's holder. One shared end-of-stream instance marks
 * the end of a stream. Its getters throw, but its skip and close do nothing, so it can be passed
 * along and released like any other frame.
 */
package com.navercorp.vtech.media.codec;

import android.media.MediaCodec;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * An Encoded frame
 */
public abstract class Frame implements AutoCloseable {

    public static final int FLAG_KEY_FRAME = MediaCodec.BUFFER_FLAG_KEY_FRAME;
    public static final int FLAG_END_OF_STREAM = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
    /**
     * Defined here rather than taken from MediaCodec; as a bit flag it is combined with the others
     * by bitwise OR.
     */
    public static final int FLAG_PARTIAL_FRAME = 8;
    public static final int FLAG_CODEC_CONFIG = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;

    /**
     * Eos(EndOfStream) frame is meant to be signal of the end of the stream. {@link Frame#getData()}
     * and other getters will cause {@link UnsupportedOperationException}
     */
    private static final Frame sEosFrame = new EosFrame();

    /**
     * Always returns the same instance, so callers can test for end of stream with ==.
     */
    public static Frame eosFrame() {
        return sEosFrame;
    }

    public abstract FrameInfo getFrameInfo();

    public abstract int getFlags();
    public abstract long getPtsUs();

    public abstract ByteBuffer getData();
    public abstract int getDataSize();

    public abstract void skip();
    public abstract void close();

    @Override
    public String toString() {
        return "Frame(Info=" + getFrameInfo()
            + ", ptsUs=" + getPtsUs()
            + ", flags=" + getFlags()
            + ", size=" + getDataSize()
            + ")";
    }

    /**
     * Source-only marker for int values that hold a bitwise combination of the flags above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = { FLAG_KEY_FRAME, FLAG_END_OF_STREAM
        , FLAG_PARTIAL_FRAME, FLAG_CODEC_CONFIG })
    public @interface BufferFlag {}

    private static final class EosFrame extends Frame {
        @Override
        public FrameInfo getFrameInfo() {
            throw new UnsupportedOperationException("EosFrame.getFrameInfo() is called");
        }

        @Override
        public int getFlags() {
            throw new UnsupportedOperationException("EosFrame.getFlags() is called");
        }

        @Override
        public long getPtsUs() {
            throw new UnsupportedOperationException("EosFrame.getPtsUs() is called");
        }

        @Override
        public ByteBuffer getData() {
            throw new UnsupportedOperationException("EosFrame.getData() is called");
        }

        @Override
        public int getDataSize() {
            throw new UnsupportedOperationException("EosFrame.getDataSize() is called");
        }

        /**
         * skip and close do nothing, so code that always releases frames can handle the shared
         * instance without a special case.
         */
        @Override
        public void skip() {}

        @Override
        public void close() {}

        @Override
        public String toString() {
            // Overridden because the base toString calls getters that throw on this frame.
            return "EosFrame";
        }
    }
}
