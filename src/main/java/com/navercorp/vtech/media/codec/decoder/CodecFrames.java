/*
 * Turns a MediaCodec's output into this package's frame types. toFrameInfo reads an output format
 * into an audio or video FrameInfo. CodecFrame holds one output buffer index until close or skip
 * returns it to the codec. AsyncByteBufferHwDecoder creates one CodecFrame per output buffer.
 */
package com.navercorp.vtech.media.codec.decoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;

import java.nio.ByteBuffer;

/**
 * Frames over the output buffers of a MediaCodec, and the frame info of its output format.
 */
final class CodecFrames {

    private CodecFrames() {
    }

    static FrameInfo toFrameInfo(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        // Only a MIME that starts with audio/ is audio; a missing MIME falls through to the video
        // branch.
        if (mime != null && mime.startsWith("audio/")) {
            int bitsPerSample = 16;
            if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                int encoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
                // Bits per sample: 8-bit PCM gives 8, float gives 32, and any other encoding, or
                // no encoding key at all, gives 16. For example, ENCODING_PCM_FLOAT yields 32.
                bitsPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8
                        : encoding == AudioFormat.ENCODING_PCM_FLOAT ? 32 : 16;
            }
            return FrameInfo.createAudioFrameInfo(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), bitsPerSample);
        }
        // Colour format and rotation default to 0 when the format lacks their keys.
        int colorFormat = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                ? format.getInteger(MediaFormat.KEY_COLOR_FORMAT) : 0;
        int rotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
        return FrameInfo.createVideoFrameInfo(format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT), colorFormat, rotation);
    }

    /**
     * One output buffer; close() gives it back to the codec (drawing it when the codec renders to
     * a surface), skip() gives it back without drawing. Only the first of them counts.
     */
    static final class CodecFrame extends Frame {
        private final MediaCodec codec;
        private final int index;
        private final FrameInfo frameInfo;
        private final int flags;
        private final long ptsUs;
        private final ByteBuffer data;
        private final int dataSize;
        private final boolean render;
        /**
         * Guarded by the frame's lock, so the buffer index is returned to the codec at most once.
         */
        private boolean released;

        CodecFrame(MediaCodec codec, int index, MediaCodec.BufferInfo info, FrameInfo frameInfo, boolean render) {
            this.codec = codec;
            this.index = index;
            this.frameInfo = frameInfo;
            // The BufferInfo fields are copied, so the frame keeps them whatever later happens to
            // info.
            this.flags = info.flags;
            this.ptsUs = info.presentationTimeUs;
            this.dataSize = info.size;
            this.render = render;
            // A rendering frame has no data: its buffer goes to the surface, so getData returns
            // null while getDataSize still reports info.size.
            ByteBuffer buffer = render ? null : codec.getOutputBuffer(index);
            if (buffer != null) {
                // The slice starts at the payload. With offset 16 and size 100, the codec buffer
                // is limited to 16..116 and the slice holds those 100 bytes at positions 0..100.
                // This leaves the codec buffer's own position and limit changed.
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                this.data = buffer.slice();
            } else {
                this.data = null;
            }
        }

        @Override
        public FrameInfo getFrameInfo() {
            return frameInfo;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public long getPtsUs() {
            return ptsUs;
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
        public synchronized void skip() {
            if (!released) {
                released = true;
                codec.releaseOutputBuffer(index, false);
            }
        }

        @Override
        public synchronized void close() {
            if (!released) {
                released = true;
                // render decides whether releasing draws the buffer; AsyncByteBufferHwDecoder
                // passes false, so its frames are never drawn.
                codec.releaseOutputBuffer(index, render);
            }
        }
    }
}
