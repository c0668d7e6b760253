/*
 * Drives an Android MediaCodec in asynchronous mode, with its callbacks running on a dedicated
 * HandlerThread and forwarding to one AsyncDecoder.Callback. After start(), each free input buffer
 * pulls a sample from the callback and each output buffer is pushed back as a frame. The
 * inputEnded flag, cleared by start(), stops the pulling once the end of input has been queued.
 */
package com.navercorp.vtech.media.codec.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.navercorp.vtech.media.codec.AsyncDecoder;
import com.navercorp.vtech.media.codec.CodecException;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A hardware decoder run by MediaCodec's callbacks on a thread of its own: it asks the callback
 * for each sample and hands it each decoded frame (data in byte buffers). stop() flushes it;
 * start() (again) resumes.
 */
public final class AsyncByteBufferHwDecoder implements AsyncDecoder {
    private final MediaCodec codec;
    private final HandlerThread thread;
    private final AsyncDecoder.Callback callback;
    /**
     * Set once an end-of-stream buffer is queued; later input buffers are then left unfilled until
     * start() clears it.
     */
    private boolean inputEnded;

    private AsyncByteBufferHwDecoder(MediaCodec codec, HandlerThread thread, AsyncDecoder.Callback callback) {
        this.codec = codec;
        this.thread = thread;
        this.callback = callback;
    }

    public static AsyncDecoder newDecoder(TrackInfo trackInfo, AsyncDecoder.Callback callback) {
        HandlerThread thread = new HandlerThread("AsyncByteBufferHwDecoder");
        thread.start();
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(trackInfo.getMime());
            AsyncByteBufferHwDecoder decoder = new AsyncByteBufferHwDecoder(codec, thread, callback);
            // MediaCodec takes its callback before configure for asynchronous mode, and the
            // handler runs the callbacks on the looper of the thread started above.
            codec.setCallback(decoder.new CodecCallback(), new Handler(thread.getLooper()));
            codec.configure(trackInfo.toMediaFormat(), null, null, 0);
            return decoder;
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            // On failure the partly built codec and the thread are both released, so nothing is
            // left running.
            thread.quitSafely();
            throw new IllegalStateException("can't create a decoder for " + trackInfo, e);
        }
    }

    @Override
    public synchronized void start() {
        inputEnded = false;
        codec.start();
    }

    @Override
    public synchronized void stop() {
        // A flush in asynchronous mode leaves the codec idle until start() is called again, which
        // also clears inputEnded so that sample pulling resumes.
        codec.flush();
    }

    @Override
    public synchronized void release() {
        // The finally block releases the codec and quits the thread even when stop() throws.
        try {
            codec.stop();
        } finally {
            codec.release();
            thread.quitSafely();
        }
    }

    private final class CodecCallback extends MediaCodec.Callback {
        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int index) {
            if (inputEnded) {
                return;
            }
            Sample sample = callback.onSampleRequired(AsyncByteBufferHwDecoder.this);
            // A null sample also counts as the end of input; the end is queued as an empty buffer
            // with the end-of-stream flag.
            if (sample == null || sample == Sample.eosSample()) {
                inputEnded = true;
                mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                return;
            }
            ByteBuffer input = mediaCodec.getInputBuffer(index);
            input.clear();
            // The duplicate reads bytes 0 to dataSize without moving the sample's own position or
            // limit.
            ByteBuffer data = sample.getData().duplicate();
            data.position(0);
            data.limit(sample.getDataSize());
            input.put(data);
            // Only the key-frame bit of the sample's flags is passed on; any other bits are
            // dropped.
            mediaCodec.queueInputBuffer(index, 0, sample.getDataSize(), sample.getPtsUs(),
                    sample.getFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int index,
                @NonNull MediaCodec.BufferInfo info) {
            boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // An end-of-stream buffer without data is returned at once, and only the end frame is
            // delivered.
            if (endOfStream && info.size <= 0) {
                mediaCodec.releaseOutputBuffer(index, false);
                callback.onFrameAvailable(AsyncByteBufferHwDecoder.this, Frame.eosFrame());
                return;
            }
            // The frame keeps the output buffer with render false, so the callback must close or
            // skip it to give the buffer back. An end-of-stream buffer that carries data yields
            // this frame first and then the end frame.
            callback.onFrameAvailable(AsyncByteBufferHwDecoder.this, new CodecFrames.CodecFrame(mediaCodec, index,
                    info, CodecFrames.toFrameInfo(mediaCodec.getOutputFormat()), false));
            if (endOfStream) {
                callback.onFrameAvailable(AsyncByteBufferHwDecoder.this, Frame.eosFrame());
            }
        }

        @Override
        public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
            callback.onError(AsyncByteBufferHwDecoder.this, new CodecException(e));
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat format) {
            callback.onOutputFormatChanged(AsyncByteBufferHwDecoder.this, CodecFrames.toFrameInfo(format));
        }
    }
}
