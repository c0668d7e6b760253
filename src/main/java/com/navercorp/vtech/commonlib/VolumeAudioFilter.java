/*
 * Applies a gain to PCM audio in place in direct ByteBuffers, through a native context created for
 * each instance. create picks the encoding and the NEON option, and setVolume pushes the gain to
 * native code while keeping a Java copy. apply validates the byte range before handing it to
 * nativeApply, and skips the native call when the volume is exactly 1.0. release frees the native
 * side and is also reached from finalize.
 */
package com.navercorp.vtech.commonlib;

import android.annotation.SuppressLint;
import android.media.AudioFormat;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

public class VolumeAudioFilter {
    private static final float DEFAULT_VOLUME = 1.0f;
    /**
     * Encoding codes understood by nativeSetup; the constructor chooses one from the AudioFormat
     * encoding rather than passing that constant through unchanged.
     */
    private static final int NATIVE_ENCODING_PCM_16BIT = 1;
    private static final int NATIVE_ENCODING_PCM_8BIT = 3;
    private static final int NATIVE_ENCODING_PCM_FLOAT = 2;

    static {
        // Runs once per class load: the native library must be loaded before nativeInit or any
        // other native method can be called.
        System.loadLibrary("AudioProc");
        nativeInit();
    }

    /**
     * Bytes per frame (sample size times channel count); apply requires every length to be a whole
     * number of frames.
     */
    private final int mFrameSizeInBytes;

    @Keep
    private final long mNativeContext;

    /**
     * Starts at 0.0f until setVolume is called; apply compares against it to decide whether to
     * call native code.
     */
    private float mVolume;

    /**
     * Covers the buffer from its position up to its limit, so offset plus length equals limit.
     */
    public ByteBuffer apply(ByteBuffer audioData) {
        return apply(audioData, audioData.position(), audioData.remaining());
    }

    /**
     * Returns the same buffer with the range rewritten in place; the Java side does not move
     * position or limit.
     */
    public ByteBuffer apply(ByteBuffer audioData, int offset, int length) {
        if (!audioData.isDirect()) {
            throw new IllegalArgumentException("audioData should be a direct buffer");
        } else if (audioData.isReadOnly()) {
            throw new IllegalArgumentException("audioData should be a writable buffer");
        } else if (offset < 0 || offset > audioData.limit()) {
            throw new IllegalArgumentException("invalid position");
        } else if (length < 0 ||
                offset + length > audioData.limit()) {
            throw new IllegalArgumentException("invalid length");
        } else if (length % mFrameSizeInBytes > 0) {
            throw new IllegalArgumentException("length should be a multiple of audio frame size");
        } else if (mVolume != DEFAULT_VOLUME) {
            nativeApply(audioData, offset, length);
        }
        return audioData;
    }

    /**
     * Creates an instance of this class with given audio format.
     *
     * @param format      audio format (encoding, sample rate and channel count)
     * @param neonEnabled SIMD (single instruction, multiple data) optimization on ARM
     * @see AudioProc#create(AudioFormat, AudioFormat)
     */
    private VolumeAudioFilter(AudioFormat format, boolean neonEnabled) {
        @SuppressLint("WrongConstant")
        int encoding = format.getEncoding();
        int nativeEncoding;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_16BIT:
                nativeEncoding = NATIVE_ENCODING_PCM_16BIT;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                nativeEncoding = NATIVE_ENCODING_PCM_FLOAT;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                nativeEncoding = NATIVE_ENCODING_PCM_8BIT;
                break;
            default:
                throw new IllegalArgumentException("unsupported audio encoding");
        }
        mFrameSizeInBytes = getFrameSizeInBytes(format);
        mNativeContext = nativeSetup(nativeEncoding, neonEnabled);
    }

    /**
     * Creates an instance of this class with given audio format.
     *
     * @param format audio format (encoding, sample rate and channel count)
     * @see AudioProc#create(AudioFormat, AudioFormat)
     */
    public static VolumeAudioFilter create(AudioFormat format) {
        return new VolumeAudioFilter(format, true);
    }

    /**
     * Creates an instance of this class with given audio format without SIMD optimization.
     *
     * @param format audio format (encoding, sample rate and channel count)
     * @see AudioProc#create(AudioFormat, AudioFormat)
     */
    public static VolumeAudioFilter createWithNeonDisabled(AudioFormat format) {
        return new VolumeAudioFilter(format, false);
    }

    /**
     * Accepts the same encoding set as the constructor's switch; 8-bit mono gives 1 byte per frame
     * and float stereo gives 8.
     */
    private static int getFrameSizeInBytes(AudioFormat format) {
        int encoding = format.getEncoding();
        int sampleSize;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_16BIT:
                sampleSize = 2;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                sampleSize = 4;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                sampleSize = 1;
                break;
            default:
                throw new IllegalArgumentException("unsupported audio encoding");
        }
        int channelCount = format.getChannelCount();
        return sampleSize * channelCount;
    }

    private native void nativeApply(ByteBuffer audioData, int offset, int length);

    private static native void nativeInit();

    private native void nativeRelease();

    private native void nativeSetVolume(float volume);

    private native long nativeSetup(int nativeEncoding, boolean neonEnabled);

    @Override
    protected void finalize() {
        release();
    }

    public float getVolume() {
        return mVolume;
    }

    public void release() {
        nativeRelease();
    }

    public void setVolume(float volume) {
        mVolume = volume;
        nativeSetVolume(volume);
    }
}
