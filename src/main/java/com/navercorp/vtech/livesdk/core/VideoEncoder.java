/*
 * Creates a MediaCodec video encoder that takes its input from a Surface and reports its results
 * asynchronously through a VideoEncoderCallback. Every codec operation runs on the handler's
 * looper thread through runOnLooper, which blocks the caller until the task ends; a failure comes
 * back in an AtomicReference so that rethrow can raise it on the caller's thread. The
 * pendingCallback made at configuration becomes currentCallback only at start, and it is cleared
 * by stop, flush, reset and release, so output outside a running session is dropped. Construction
 * already configures the codec and makes the input surface, so start can follow directly; after
 * stop or reset, configure must run before the next start.
 */
package com.navercorp.vtech.livesdk.core;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 입력 Surface를 사용하는 [MediaCodec] 인코더를 비동기 콜백과 함께 생성하고 설정한다.
 * 한 번에 하나의 callback만 지원한다. 현재 callback은 [currentCallback]에 저장된다.
 *
 * 코덱에 대한 작업은 모두 [handler]의 Looper에서 실행되며, 호출한 스레드는 작업이 끝날 때까지 기다린다.
 */
public class VideoEncoder implements VideoEncoderControl {

    /**
     * This listener is passed to every VideoEncoderCallback that this encoder creates.
     */
    public final EncoderListener listener;

    // 코덱 작업을 실행하는 Handler
    public final Handler handler;
    /**
     * Set from the codec info after creation; flushOrReset uses it to prefer reset and reconfigure
     * over a plain flush.
     */
    public boolean hardwareAccelerated;

    /**
     * null 또는 set callback. 즉, 이게 non-null이면 MediaCodec::start()가 호출된 것
     */
    public MediaCodec.Callback currentCallback;
    /**
     * The last format used for configuration, which flushOrReset reuses when it reconfigures.
     */
    public MediaFormat format;

    // handler의 Looper를 이 객체가 직접 만들었는지 여부
    public final boolean ownsLooper;

    /**
     * Created once in createCodec, kept across stop, reset and reconfigure, and set to null by
     * releaseCodec.
     */
    public MediaCodec codec;

    // configure 이후 유효한 입력 Surface
    public Surface inputSurface;

    /**
     * Set by releaseResources after its looper call; ensureNotReleased checks it, and it makes a
     * second release a no-op.
     */
    public boolean released = false;

    /**
     * Set by the callback when an output buffer carries the end-of-stream flag, and cleared on
     * each configuration; flushOrReset reads it.
     */
    public final AtomicBoolean endOfStream = new AtomicBoolean();

    /**
     * Same as the constructor, but with the handler marked non-null so that the caller's looper is
     * used.
     */
    public static VideoEncoder create(@NonNull MediaFormat format, @NonNull EncoderListener listener, @NonNull Handler
            handler) {
        return new VideoEncoder(format, listener, handler);
    }

    /**
     * Starts a new HandlerThread and returns a handler on its looper; that thread runs until the
     * looper is quit.
     */
    public static Handler createLooperHandler(String threadName) {
        HandlerThread t = new HandlerThread(threadName);
        t.start();
        return new Handler(t.getLooper());
    }

    /**
     * Returns the name of the first encoder, in MediaCodecList order, that accepts a format with
     * only the MIME type set, or null when no encoder does.
     */
    public static String findEncoderName(MediaCodecList mcl, String mime) {
        MediaFormat testFormat = new MediaFormat();
        testFormat.setString(MediaFormat.KEY_MIME, mime);
        for (MediaCodecInfo mci : mcl.getCodecInfos()) {
            if (!mci.isEncoder()) {
                continue;
            }

            try {
                MediaCodecInfo.CodecCapabilities caps = mci.getCapabilitiesForType(mime);
                if (caps == null) {
                    continue;
                }
                if (caps.isFormatSupported(testFormat)) {
                    return mci.getName();
                }
            } catch (IllegalArgumentException iae) {
                // 해당 타입을 지원하지 않는 코덱은 건너뛴다.
            }
        }
        return null;
    }

    /**
     * 인코더의 출력 버퍼, 출력 포맷, 에러를 전달받는 리스너.
     */
    public static interface EncoderListener extends OutputBufferCallback, OutputFormatCallback
            , ErrorCallback {

    }

    @FunctionalInterface
    public interface OutputBufferCallback {

        void onOutputBuffer(VideoEncoder encoder, ByteBuffer buf, MediaCodec.BufferInfo info);
    }

    @FunctionalInterface
    public interface OutputFormatCallback {

        void onOutputFormat(VideoEncoder encoder, MediaFormat format);
    }

    @FunctionalInterface
    public interface ErrorCallback {

        void onError(VideoEncoder encoder, Throwable e);
    }

    public VideoEncoder(MediaFormat mediaFormat, EncoderListener listener, @Nullable Handler handler) {
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        final MediaCodecList mcl = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String encoderName = findEncoderName(mcl, mimeType);
        // TextUtils.isEmpty also covers the null that findEncoderName returns when no encoder
        // matches.
        if (TextUtils.isEmpty(encoderName)) {
            throw new IllegalArgumentException("No codec for " + mediaFormat);
        }
        // handler가 null인 경우에는 encoder에서 사용할 handler를 생성한다.
        if (handler == null) {
            this.handler = createLooperHandler("ASurfaceEnc");
            this.ownsLooper = true;
        } else {
            this.handler = handler;
            this.ownsLooper = false;
        }
        this.listener = listener;
        this.format = mediaFormat;

        AtomicReference<Exception> ref = new AtomicReference<>();
        // With synchronous false, runOnLooper waits until createCodec has finished, so ref is
        // filled before it is read below.
        runOnLooper(false, () -> createCodec(mediaFormat, encoderName, ref, listener));
        if (ref.get() != null) {
            // 에러일 때는 직접 만든 looper가 제거되도록 한다.
            if (ownsLooper) {
                // Only a looper this object created is quit; a looper supplied by the caller is
                // left running.
                this.handler.getLooper().quit();
            }
            // rethrow raises the cause when there is one, so the error inside a
            // FilterInitException from createCodec surfaces directly.
            rethrow(ref.get());
        }
    }

    private void createCodec(MediaFormat mediaFormat, String encoderName,
            AtomicReference<Exception> ref, EncoderListener listener) {
        // 입력 Surface를 사용하므로 색 포맷은 Surface로 강제한다.
        if (!mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT) || mediaFormat.getInteger
                (MediaFormat.KEY_COLOR_FORMAT) != MediaCodecInfo.CodecCapabilities
                .COLOR_FormatSurface) {
            // For example, a format without KEY_COLOR_FORMAT, or with a different value, gets
            // COLOR_FormatSurface written into the caller's MediaFormat object.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities
                    .COLOR_FormatSurface);
        }

        MediaCodec mediaCodec = null;
        Surface inputSurface = null;
        try {
            // A creation failure returns before any codec exists, which leaves the codec field
            // null.
            mediaCodec = MediaCodec.createByCodecName(encoderName);
        } catch (Exception e) {
            ref.set(new FilterInitException("createByCodecName name=" + encoderName, e));
            return;
        }
        try {
            endOfStream.set(false);
            // A new callback is made for each configuration, and it stays pending until startCodec
            // promotes it.
            pendingCallback = new VideoEncoderCallback(this, listener);
            mediaCodec.setCallback(pendingCallback);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = mediaCodec.createInputSurface();
        } catch (Exception e) {
            if (mediaCodec != null) {
                // The codec is released here because it never reaches the codec field, so nothing
                // else could release it.
                mediaCodec.release();
            }
            ref.set(new FilterInitException("codec configure. format=" + mediaFormat, e));
            return;
        }
        // The fields are assigned only after both configure and createInputSurface have succeeded.
        this.codec = mediaCodec;
        this.hardwareAccelerated = MediaCodecUtils.isHardwareAccelerated(this.codec.getCodecInfo());
        this.inputSurface = inputSurface;
    }

    @Override
    public Surface getSurface() {
        ensureNotReleased();

        AtomicReference<Surface> ref = new AtomicReference<>();
        // inputSurface is read on the looper thread, where the configure and release paths write
        // it.
        runOnLooper(false, () -> storeInputSurface(ref));
        // The surface is null after stop, reset or release until configure runs again.
        if (ref.get() == null) {
            throw new IllegalStateException("You must call configure() first!!!");
        }
        return ref.get();
    }

    /**
     * With synchronous false, the latch starts at 1 and await blocks until the task counts it
     * down. With true, the latch starts at 0 and the call returns without waiting. On the looper
     * thread itself, the task runs inline, because waiting there for a queued task would never
     * end.
     */
    public final void runOnLooper(boolean synchronous, Runnable op) {
        final CountDownLatch ld = new CountDownLatch(synchronous ? 0 : 1);
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            handler.post(() -> {
                try {
                    op.run();
                } finally {
                    ld.countDown();
                }
            });
        } else {
            try {
                op.run();
            } finally {
                ld.countDown();
            }
        }
        try {
            ld.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and restores the flag, so the caller may continue
            // before the task has run.
            Thread.currentThread().interrupt();
        }
    }

    private void storeInputSurface(AtomicReference<Surface> ref) {
        Surface mightBeNull = inputSurface;
        ref.set(mightBeNull);
    }

    @Override
    public void flush() {
        ensureNotReleased();
        AtomicReference<Exception> ref = new AtomicReference<>();
        // Afterwards currentCallback is null, so start must be called again before any output is
        // delivered.
        runOnLooper(false, () -> flushOrReset(ref));
        if (ref.get() != null) {
            rethrow(ref.get());
        }
    }

    /**
     * Reconfigures the existing codec on the looper. Stop and reset leave the codec unconfigured
     * and without an input surface, so this must run before the next start.
     */
    public void configure(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int
            flags) {
        ensureNotReleased();
        AtomicReference<Exception> ref = new AtomicReference<>();
        runOnLooper(false, () -> configureInto(mediaFormat, null, null, flags, ref));
        if (ref.get() != null) {
            rethrow(ref.get());
        }
    }

    @Override
    public void start() {
        ensureNotReleased();

        AtomicReference<Exception> ref = new AtomicReference<>();
        // Waits for startCodec on the looper, then rethrows any start failure on the calling
        // thread.
        runOnLooper(false, () -> startCodec(ref));
        if (ref.get() != null) {
            rethrow(ref.get());
        }
    }

    /**
     * Stops the codec on the looper; configure must run again before the next start, which makes a
     * new input surface, so the current one is released here.
     */
    public void stop() {
        ensureNotReleased();

        AtomicReference<Exception> ref = new AtomicReference<>();
        runOnLooper(false, () -> {
            try {
                this.codec.stop();
                // With the callback cleared, any output that still arrives after stop fails the
                // callback's identity check and is dropped.
                this.currentCallback = null;
                releaseInputSurface();
            } catch (Exception e) {
                ref.set(e);
            }
        });
        if (ref.get() != null) {
            rethrow(ref.get());
        }
    }

    @Override
    public void release() {
        // Waits on the looper for releaseCodec, since synchronous false means wait; any later call
        // does nothing.
        releaseResources(false);
    }

    public void reset() {
        ensureNotReleased();
        AtomicReference<Exception> ref = new AtomicReference<>();
        // Leaves the codec unconfigured and without an input surface, so configure must run before
        // the next start.
        runOnLooper(false, () -> resetCodec(ref));
        if (ref.get() != null) {
            rethrow(ref.get());
        }
    }

    /**
     * Configure failures are wrapped in FilterInitException, and rethrow later unwraps them back
     * to the cause.
     */
    private void configureInto(MediaFormat mediaFormat, Surface surface, MediaCrypto crypto, int otherFlag, AtomicReference<Exception> ref) {
        try {
            configureCodec(mediaFormat, surface, crypto, otherFlag);
        } catch (Exception e) {
            ref.set(new FilterInitException("codec configure. format=" + mediaFormat, e));
        }
    }

    @WorkerThread
    public final void configureCodec(MediaFormat mediaFormat, Surface surface, MediaCrypto mediaCrypto, int flags) {
        endOfStream.set(false);
        pendingCallback = new VideoEncoderCallback(this, listener);
        codec.setCallback(pendingCallback);
        codec.configure(mediaFormat, surface, mediaCrypto, flags);
        this.format = mediaFormat;
        this.inputSurface = this.codec.createInputSurface();
    }

    /**
     * The callback installed on the codec by the latest configuration; startCodec copies it into
     * currentCallback.
     */
    public MediaCodec.Callback pendingCallback;

    private void startCodec(AtomicReference<Exception> ref) {
        try {
            // The callback is promoted before codec.start, so output that arrives right after
            // start already passes the callback's identity check.
            this.currentCallback = pendingCallback;
            this.codec.start();
        } catch (Exception e) {
            ref.set(e);
        }
    }

    private void flushOrReset(AtomicReference<Exception> ref) {
        // 하드웨어 코덱이거나 플래그가 설정되지 않았으면 reset 후 다시 설정하고, 그 외에는 flush만 한다.
        final boolean eosReached = endOfStream.get();
        // For example, a software codec that has already emitted end-of-stream takes the plain
        // flush path. A hardware codec always releases its surface, resets and reconfigures with
        // the stored format, which gives getSurface a new Surface.
        if (hardwareAccelerated || !eosReached) {
            releaseInputSurface();
        }
        if (hardwareAccelerated || !eosReached) {
            try {
                this.codec.reset();
                this.currentCallback = null;
                configureCodec(VideoEncoder.this.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                ref.set(e);
            }
        } else {
            try {
                // After a plain flush the codec keeps its configuration and input surface, but
                // start is still needed to resume.
                this.codec.flush();
                this.currentCallback = null;
            } catch (Exception e) {
                ref.set(e);
            }
        }
    }

    private void resetCodec(AtomicReference<Exception> ref) {
        releaseInputSurface();
        try {
            this.codec.reset();
            this.currentCallback = null;
        } catch (Exception e) {
            ref.set(e);
        }
    }

    /**
     * 코덱과 입력 Surface를 해제한다. 이미 해제되었으면 아무것도 하지 않는다.
     */
    @VisibleForTesting
    public void releaseResources(boolean synchronous) {
        // Makes a second call a no-op, so release and releaseResources can both be called safely.
        if (released) {
            return;
        }
        runOnLooper(synchronous, this::releaseCodec);
        // The flag is set after runOnLooper returns; with synchronous true that can be before
        // releaseCodec has run.
        released = true;
    }

    private void releaseCodec() {
        // Runs on the looper; an owned looper is quit only after the codec and surface are
        // released, so those steps finish on that thread.
        codec.release();
        currentCallback = null;
        codec = null;

        releaseInputSurface();
        if (ownsLooper) {
            this.handler.getLooper().quit();
        }
    }

    @WorkerThread
    public final void releaseInputSurface() {
        Surface surface = this.inputSurface;
        // The null check lets stop, reset, flush and release each call this without
        // double-releasing a surface.
        if (surface != null) {
            surface.release();
            this.inputSurface = null;
        }
    }

    /**
     * Always throws: the cause if there is one, otherwise e itself, with non-runtime throwables
     * wrapped in RuntimeException. For example, an exception whose cause is an
     * IllegalStateException throws that IllegalStateException, and the outer message is lost.
     */
    public static void rethrow(Exception e) {
        Throwable inner = e.getCause();
        if (inner != null) {
            if (inner instanceof RuntimeException) {
                throw (RuntimeException) inner;
            } else {
                throw new RuntimeException(inner);
            }
        }
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    /**
     * Guards getSurface, flush, configure, start, stop and reset, so none of them runs against a
     * released codec.
     */
    public final void ensureNotReleased() {
        if (released) {
            throw new IllegalStateException("This object is released");
        }
    }
}
