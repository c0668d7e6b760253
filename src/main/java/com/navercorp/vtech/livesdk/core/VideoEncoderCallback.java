/*
 * Receives MediaCodec's asynchronous callbacks for one VideoEncoder configuration and passes
 * output buffers, format changes and errors to the encoder's listener. Output and format events
 * are forwarded only while this instance is the encoder's currentCallback, so a callback from an
 * earlier configuration, or from a stopped session, drops them. Errors are forwarded in every
 * state.
 */
package com.navercorp.vtech.livesdk.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * {@link VideoEncoder}의 MediaCodec 콜백.
 * 인코더의 현재 콜백인 경우에만 출력 버퍼와 출력 포맷을 리스너에 전달한다.
 */
public class VideoEncoderCallback extends MediaCodec.Callback {

    public final VideoEncoder encoder;
    public final VideoEncoder.EncoderListener listener;

    public VideoEncoderCallback(VideoEncoder encoder, VideoEncoder.EncoderListener listener) {
        this.encoder = encoder;
        this.listener = listener;
    }

    @Override
    public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int i) {
        // With a Surface as input, the codec offers no input buffers through this callback, so any
        // call here throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        if (encoder.currentCallback != this) {
            // we're stopped
            return;
        }

        ByteBuffer buf = codec.getOutputBuffer(index);
        Objects.requireNonNull(buf, "MediaCodec::getOutputBuffer() == null");
        // A new BufferInfo copy is passed on, so the listener does not hold the object that the
        // codec supplied.
        MediaCodec.BufferInfo copiedInfo = new MediaCodec.BufferInfo();
        copiedInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
        if ((copiedInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // Marks end of stream for flushOrReset, which then allows a plain flush on a software
            // codec.
            encoder.endOfStream.set(true);
        }
        listener.onOutputBuffer(encoder, buf, copiedInfo);
        // The buffer goes back to the codec as soon as the listener returns, so the listener must
        // copy any bytes it keeps.
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
        listener.onError(encoder, e);
    }

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat mediaFormat) {
        if (encoder.currentCallback != this) {
            // we're stopped
            return;
        }
        listener.onOutputFormat(encoder, mediaFormat);
    }
}
