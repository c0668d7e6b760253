/*
 * Wraps one hand-off of encoder output as a Runnable. Running it passes the buffer, its BufferInfo
 * and the output format to the callback, then resumes the waiting coroutine. The resume sits in
 * finally, so the suspended caller continues even when the callback throws, while the exception
 * still leaves run.
 */
package com.navercorp.vtech.livesdk.core;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class OutputBufferRunnable implements Runnable {
    public final SurfaceEncoder.Callback callback;
    public final SurfaceEncoder encoder;
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public final MediaFormat format;
    public final Continuation<Unit> continuation;

    @Override
    public final void run() {
        try {
            this.callback.onEncodedOutput(this.encoder, this.buffer, this.bufferInfo, this.format);
        } finally {
            // kotlin.Result is an inline class, so a successful result is the value itself
            this.continuation.resumeWith(Unit.INSTANCE);
        }

    }

    /**
     * The continuation is narrowed to Continuation<Unit> with an unchecked cast; run only ever
     * passes Unit to it.
     */
    public OutputBufferRunnable(SurfaceEncoder.Callback callback, SurfaceEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, MediaFormat format, Continuation<? super Unit> continuation) {
        super();

        this.callback = callback;
        this.encoder = encoder;
        this.buffer = buffer;
        this.bufferInfo = bufferInfo;
        this.format = format;
        this.continuation = (Continuation<Unit>)continuation;
    }
}
