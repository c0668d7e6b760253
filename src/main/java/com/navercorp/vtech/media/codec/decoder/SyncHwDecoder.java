/*
 * Drives a MediaCodec with zero-timeout dequeues from the caller's thread. sendSample fills a free
 * input buffer, and receiveFrame wraps a dequeued output buffer in a CodecFrame with the cached
 * FrameInfo and the render flag. A call that finds no buffer throws TryAgainException instead of
 * waiting. A last buffer that holds both data and end of stream is returned as a normal frame, and
 * Frame.eosFrame() follows on the next call.
 */
package com.navercorp.vtech.media.codec.decoder;

import android.media.MediaCodec;

import com.navercorp.vtech.media.codec.Decoder;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;
import com.navercorp.vtech.media.codec.TryAgainException;
import com.navercorp.vtech.media.extractor.Sample;

import java.nio.ByteBuffer;

/**
 * A hardware decoder driven without blocking from the caller's thread.
 */
abstract class SyncHwDecoder implements Decoder {
    private final MediaCodec codec;
    private final boolean render;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private FrameInfo frameInfo;
    private boolean pendingEos;

    SyncHwDecoder(MediaCodec codec, boolean render) {
        this.codec = codec;
        this.render = render;
    }

    @Override
    public void sendSample(Sample sample) throws TryAgainException {
        int index = codec.dequeueInputBuffer(0);
        if (index < 0) {
            throw new TryAgainException("no input buffer available");
        }
        // Matched by identity. The buffer just dequeued is queued empty, with only the
        // end-of-stream flag.
        if (sample == Sample.eosSample()) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // A duplicate, so the sample's own position and limit stay untouched. Bytes 0 to
        // getDataSize() are copied.
        ByteBuffer data = sample.getData().duplicate();
        data.position(0);
        data.limit(sample.getDataSize());
        input.put(data);
        // Only the key-frame bit of the sample's flags is passed to the codec.
        codec.queueInputBuffer(index, 0, sample.getDataSize(), sample.getPtsUs(),
                sample.getFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
    }

    @Override
    public Frame receiveFrame() throws TryAgainException {
        if (pendingEos) {
            pendingEos = false;
            return Frame.eosFrame();
        }
        int index = codec.dequeueOutputBuffer(info, 0);
        // The new format is cached before throwing, so the frames of the next call use it.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            frameInfo = CodecFrames.toFrameInfo(codec.getOutputFormat());
            throw new TryAgainException("output format changed: " + frameInfo);
        }
        if (index < 0) {
            throw new TryAgainException("no output buffer available");
        }
        // An empty end-of-stream buffer carries no frame, so it is given back unrendered.
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
            codec.releaseOutputBuffer(index, false);
            return Frame.eosFrame();
        }
        pendingEos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        // Reads the format here when no format change was reported before the first frame.
        if (frameInfo == null) {
            frameInfo = CodecFrames.toFrameInfo(codec.getOutputFormat());
        }
        return new CodecFrames.CodecFrame(codec, index, info, frameInfo, render);
    }

    @Override
    public void flush() {
        // Cleared so that an end of stream seen before the flush isn't reported after it.
        pendingEos = false;
        codec.flush();
    }

    @Override
    public void release() {
        try {
            // Stop runs in a try so that release still runs if stop throws.
            codec.stop();
        } finally {
            codec.release();
        }
    }
}
