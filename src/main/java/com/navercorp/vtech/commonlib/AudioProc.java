package com.navercorp.vtech.commonlib;

import android.annotation.SuppressLint;
import android.media.AudioFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * This class performs resampling, mixing and volume control on PCM audio samples.
 *
 * <p>Resampling is a process of converting PCM audio samples
 * from a given sample rate to another, while mixing overlays multiple PCM audio streams.
 *
 * <p>An instance of this class is mutable; you can convert audio samples in one audio format
 * to audio samples in another audio format by using multiple resample() calls,
 * while the resample() calls must be done one by one.
 * If you need to convert an audio format to another multiple times simultaneously,
 * use a separate instance per such operation.
 *
 * This class wraps libswresample.
 *
 * <p>Instances of this class are not safe for use by multiple threads concurrently.
 */
public class AudioProc {
    /**
     * Marks a released resampler. release() sets it, and resample and the size query throw
     * IllegalStateException while it is set.
     */
    private static final int SAMPLER_INDEX_NOT_INITIALIZED = -1;
    /**
     * Counts are checked to be non-negative, so -1 never matches a real count. The first lookup
     * after a reset therefore always reaches native code.
     */
    private static final int SAMPLE_COUNT_PER_CHANNEL_IN_SRC_NOT_MEMOIZED = -1;

    /**
     * These are the only encodings getSampleSizeInBytes maps to a size, so create() and that
     * switch must list the same set.
     */
    private static final List<Integer> SUPPORTED_ENCODINGS =
            Arrays.asList(
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioFormat.ENCODING_PCM_8BIT,
                    AudioFormat.ENCODING_PCM_FLOAT);

    private final int mInputSampleRate;
    private final int mInputChannelCount;
    private final int mInputSampleSizeInBytes;
    private final int mOutputChannelCount;
    private final int mOutputSampleSizeInBytes;

    private int mSamplerIndex;
    private int mLastSampleCountPerChannelInSrc = SAMPLE_COUNT_PER_CHANNEL_IN_SRC_NOT_MEMOIZED;
    /**
     * Caches the native answer for mLastSampleCountPerChannelInSrc. It holds only from one
     * resample to the next.
     */
    private int mMemoizedDstSampleCountForNextSample = 0;

    /**
     * The class representing a data after conversion.
     *
     * @see #resample(ByteBuffer, int, ByteBuffer)
     */
    public static final class ResampleResult {
        /**
         * Converted data
         */
        public final ByteBuffer data;

        /**
         * Actual number of sample per channel in the converted data
         */
        public final int sampleCountPerChannelInData;

        /**
         * Actual size of the converted data in bytes
         */
        public final int dataSizeInBytes;

        /**
         * The amount of delay between the input and the output data, in nanoseconds
         */
        public final long delayInNanos;

        private ResampleResult(ByteBuffer data,
                               int sampleCountPerChannelInData,
                               int dataSizeInBytes,
                               long delayInNanos) {
            this.data = data;
            this.sampleCountPerChannelInData = sampleCountPerChannelInData;
            this.dataSizeInBytes = dataSizeInBytes;
            this.delayInNanos = delayInNanos;
        }
    }

    static {
        // Loaded in dependency order: swresample needs avutil, and the AudioProc JNI library wraps
        // swresample.
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("AudioProc");
    }

    private AudioProc(AudioFormat audioFormatIn, AudioFormat audioFormatOut) {

        @SuppressLint("WrongConstant")
        final int encodingInN = audioFormatIn.getEncoding();

        @SuppressLint("WrongConstant")
        final int encodingOutN = audioFormatOut.getEncoding();
        // The output sample rate is passed to CreateResampler as outRate.
        final int outputStartAt = audioFormatOut.getSampleRate();

        this.mInputSampleRate = audioFormatIn.getSampleRate();
        // Channel counts and sample sizes give byte sizes: 1, 2 or 4 bytes per sample for 8-bit,
        // 16-bit or float.
        this.mInputChannelCount = getChannelCount(audioFormatIn);
        this.mInputSampleSizeInBytes = getSampleSizeInBytes(encodingInN);

        this.mOutputChannelCount = getChannelCount(audioFormatOut);
        this.mOutputSampleSizeInBytes = getSampleSizeInBytes(encodingOutN);
        // The returned index identifies this instance's native resampler and is passed to every
        // later native call.
        this.mSamplerIndex = CreateResampler(
                mInputSampleRate,
                mInputChannelCount,
                encodingInN,
                outputStartAt,
                mOutputChannelCount,
                encodingOutN
        );
    }

    public static native int ChangeVolume(ByteBuffer buf,
                                          int sizeInBytes,
                                          int volumePercent,
                                          boolean withNeon);

    private native int CreateResampler(int inRate,
                                       int inChannels,
                                       int inEncoding,
                                       int outRate,
                                       int outChannels,
                                       int outEncoding);

    /**
     * Mix a src signed 16-bit PCM audio data into the beginning of a dst PCM audio data.
     *
     * @param dst           the dst ByteBuffer
     * @param dstSizeInByte remaining bytes of ByteBuffer dst to be mixed
     * @param src           the src ByteBuffer
     * @param srcSizeInByte size of ByteBuffer src
     * @param volumePercent mixing volume in %
     * @param withNeon      NEON enable or disable
     */
    public static int Mix(ByteBuffer dst,
                          int dstSizeInByte,
                          ByteBuffer src,
                          int srcSizeInByte,
                          int volumePercent,
                          boolean withNeon) {

        // This is position 0 of the signed 16-bit mixer only. Float or 8-bit data needs
        // MixFloatPcmAt or MixUnsigned8bitPcmAt.
        return MixSigned16bitPcmAt(dst, dstSizeInByte, src, srcSizeInByte, 0, volumePercent, withNeon);
    }

    /**
     * Mix a src float PCM audio data into a dst PCM audio data at a specified position in byte.
     *
     * @param dst           the dst ByteBuffer
     * @param dstSizeInByte remaining bytes of ByteBuffer dst to be mixed
     * @param src           the src ByteBuffer
     * @param srcSizeInByte size of ByteBuffer src
     * @param position      mixing position in bytes
     * @param volumePercent mixing volume in %
     * @param withNeon      NEON enable or disable
     */
    public static native int MixFloatPcmAt(ByteBuffer dst,
                                           int dstSizeInByte,
                                           ByteBuffer src,
                                           int srcSizeInByte,
                                           int position,
                                           int volumePercent,
                                           boolean withNeon);

    /**
     * Mix a src signed 16-bit PCM audio data into a dst PCM audio data at a specified position in byte.
     *
     * @param dst           the dst ByteBuffer
     * @param dstSizeInByte remaining bytes of ByteBuffer dst to be mixed
     * @param src           the src ByteBuffer
     * @param srcSizeInByte size of ByteBuffer src
     * @param position      mixing position in bytes
     * @param volumePercent mixing volume in %
     * @param withNeon      NEON enable or disable
     */
    public static native int MixSigned16bitPcmAt(ByteBuffer dst,
                                                 int dstSizeInByte,
                                                 ByteBuffer src,
                                                 int srcSizeInByte,
                                                 int position,
                                                 int volumePercent,
                                                 boolean withNeon);

    /**
     * Mix a src unsigned 8-bit PCM audio data into a dst PCM audio data at a specified position in byte.
     *
     * @param dst           the dst ByteBuffer
     * @param dstSizeInByte remaining bytes of ByteBuffer dst to be mixed
     * @param src           the src ByteBuffer
     * @param srcSizeInByte size of ByteBuffer src
     * @param position      mixing position in bytes
     * @param volumePercent mixing volume in %
     * @param withNeon      NEON enable or disable
     */
    public static native int MixUnsigned8bitPcmAt(ByteBuffer dst,
                                                  int dstSizeInByte,
                                                  ByteBuffer src,
                                                  int srcSizeInByte,
                                                  int position,
                                                  int volumePercent,
                                                  boolean withNeon);

    private native boolean ReleaseAllResampler();

    private native boolean ReleaseResampler(int samplerIndex);

    private native int Resample(int samplerIndex,
                                ByteBuffer src,
                                int sampleCountPerChannelInSrc,
                                ByteBuffer dst);

    /**
     * Create AudioProc with 2 different AudioFormat objects.
     *
     * @param audioFormatIn  the input audio format
     * @param audioFormatOut the output audio format
     * @return an AudioProc object
     * @throws IllegalArgumentException if an encoding is not supported
     */
    public static AudioProc create(AudioFormat audioFormatIn, AudioFormat audioFormatOut) {
        @SuppressLint("WrongConstant")
        final int encodingIn = audioFormatIn.getEncoding();

        @SuppressLint("WrongConstant")
        final int encodingOut = audioFormatOut.getEncoding();

        // Checking both encodings here names the unsupported side and throws before any native
        // resampler is created.
        if (!SUPPORTED_ENCODINGS.contains(encodingIn)) {
            throw new IllegalArgumentException("unsupported input encoding: " + encodingIn);
        } else if (!SUPPORTED_ENCODINGS.contains(encodingOut)) {
            throw new IllegalArgumentException("unsupported output encoding: " + encodingOut);
        }
        return new AudioProc(audioFormatIn, audioFormatOut);
    }

    private static int getChannelCount(AudioFormat format) {
        return format.getChannelCount();
    }

    /**
     * The native count is fetched only when the source count changes. resample() clears the cache
     * afterwards, because the count applies only to the next resample.
     */
    private int getDstSampleCountForNextSample(int sampleCountPerChannelInNextSrc) {
        if (mSamplerIndex == SAMPLER_INDEX_NOT_INITIALIZED) {
            throw new IllegalStateException("sampler has not been initialized");
        }

        // Negative counts are rejected before the cache comparison, so the -1 sentinel cannot be
        // matched by input.
        if (sampleCountPerChannelInNextSrc < 0) {
            throw new IllegalArgumentException("sampleCountPerChannelInNextSrc should be a non-negative integer");
        } else if (sampleCountPerChannelInNextSrc != mLastSampleCountPerChannelInSrc) {
            mMemoizedDstSampleCountForNextSample = nativeGetDstSampleCountForNextResample(
                    mSamplerIndex,
                    sampleCountPerChannelInNextSrc);

            mLastSampleCountPerChannelInSrc = sampleCountPerChannelInNextSrc;
        }
        return mMemoizedDstSampleCountForNextSample;
    }

    private static int getSampleSizeInBytes(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                throw new IllegalArgumentException("unsupported encoding: " + encoding);
        }
    }

    private native int nativeGetDstSampleCountForNextResample(int samplerIndex,
                                                              int sampleCountPerChannelInNextSrc);

    private native ResampleResult resampleWithResult(int samplerIndex,
                                                     @NonNull ByteBuffer src,
                                                     int sampleCountPerChannelInSrc,
                                                     @NonNull ByteBuffer dst,
                                                     int dstSampleCountPerChannelForNextSample);

    private void resetMemoizedDstSampleCountForNextSample() {
        mLastSampleCountPerChannelInSrc = SAMPLE_COUNT_PER_CHANNEL_IN_SRC_NOT_MEMOIZED;
        mMemoizedDstSampleCountForNextSample = 0;
    }

    /**
     * Compare the given parameters with the input sample rate and channel count.
     *
     * @param sampleRate   the new sample rate to be compared with
     * @param channelCount the new channel count to be compared with
     */
    public boolean compareParameters(int sampleRate, int channelCount) {
        // Compares only input rate and channel count. Encodings and the output format are not part
        // of the comparison.
        return sampleRate == mInputSampleRate && channelCount == mInputChannelCount;
    }

    /**
     * Convert PCM audio data.
     *
     * <p>Input audio samples in given number of samples per channel are converted and
     * written into the destination ByteBuffer dst.
     *
     * @param src           the source ByteBuffer
     * @param srcSizeInByte not used for now
     * @param nbSample      number of samples per channel
     * @param dst           the destination ByteBuffer
     * @return number of written bytes
     */
    public int convert(ByteBuffer src, int srcSizeInByte, int nbSample, ByteBuffer dst) {
        // Resample returns samples per channel, scaled here to bytes. For example, 480 samples × 2
        // channels × 2 bytes gives 1920 bytes. This path has no release or buffer-size checks.
        return Resample(this.mSamplerIndex, src, nbSample, dst)
                * this.mOutputChannelCount
                * this.mOutputSampleSizeInBytes;
    }

    /**
     * Returns the minimum capacity in bytes of the ByteBuffer
     * required to store audio samples converted from the given number of source samples per channel.
     *
     * @param sampleCountPerChannelInSrc number of source samples per channel to be converted
     * @return minimum number of destination space in bytes
     * @throws IllegalStateException    if the resampler has been released by release()
     * @throws IllegalArgumentException if sampleCountPerChannelInSrc is negative
     */
    public int getMinBufferSizeInBytesForNextResample(int sampleCountPerChannelInSrc) {
        // For example, if native reports 1115 samples for stereo 16-bit output, dst needs 2 × 2 ×
        // 1115 = 4460 bytes. The native count is cached until the next resample.
        return mOutputChannelCount
                * mOutputSampleSizeInBytes
                * getDstSampleCountForNextSample(sampleCountPerChannelInSrc);
    }

    /**
     * Release sampler.
     *
     * @return true if released, false if it had already been released
     */
    public boolean release() {
        if (mSamplerIndex == SAMPLER_INDEX_NOT_INITIALIZED) {
            return false;
        }
        // The memo is cleared below so no cached count outlives the resampler.
        ReleaseResampler(mSamplerIndex);
        resetMemoizedDstSampleCountForNextSample();
        // A second release() returns false, and resample() then throws.
        mSamplerIndex = SAMPLER_INDEX_NOT_INITIALIZED;
        return true;
    }

    /**
     * Resample the input buffer to convert to the output buffer.
     *
     * @param src                         the source
     * @param sampleCountPerChannelInSrc  number of input samples to process
     * @param dst                         the destination
     * @throws IllegalStateException    if the resampler has been released by release()
     * @throws IllegalArgumentException if src does not have enough data or dst does not have enough space for the result
     * @see #getMinBufferSizeInBytesForNextResample(int)
     */
    public ResampleResult resample(@NonNull ByteBuffer src,
                                   int sampleCountPerChannelInSrc,
                                   @NonNull ByteBuffer dst) {
        if (mSamplerIndex == SAMPLER_INDEX_NOT_INITIALIZED) {
            throw new IllegalStateException("sampler has not been initialized");
        }

        // Example: 1024 samples × 2 channels × 2 bytes requires 4096 bytes in src. A negative
        // count passes this check but is rejected in getMinBufferSizeInBytesForNextResample.
        final int requiredSrcInBytes = sampleCountPerChannelInSrc
                * mInputChannelCount
                * mInputSampleSizeInBytes;

        if (src.remaining() < requiredSrcInBytes) {
            throw new IllegalArgumentException("not enough data in src");
        }

        final int requiredDstInBytes = getMinBufferSizeInBytesForNextResample(sampleCountPerChannelInSrc);
        if (dst.remaining() < requiredDstInBytes) {
            throw new IllegalArgumentException("not enough space in dst");
        }

        // Slices start at each buffer's current position with independent positions, so src and
        // dst positions are not advanced here. The destination count passed is the same cached
        // value dst was checked against.
        final ResampleResult result = resampleWithResult(mSamplerIndex,
                src.slice(),
                sampleCountPerChannelInSrc,
                dst.slice(),
                getDstSampleCountForNextSample(sampleCountPerChannelInSrc));

        // The resampler's state has moved on, so the next size query must ask native code again.
        resetMemoizedDstSampleCountForNextSample();
        return result;
    }
}
