/*
 * Wraps a native pitch-shifting processor for PCM audio held in ByteBuffers. Construction checks
 * the encoding and creates a native context, whose handle is kept in mNativeContext. process hands
 * buffers to native code while that handle is nonzero, and release frees it once. The native
 * library is loaded and initialized in the companion's init, before any instance is built.
 */
package com.navercorp.vtech.broadcast.record

import android.media.AudioFormat
import java.nio.ByteBuffer

class VoicePhaser constructor(format: AudioFormat) {

    /** encodings는 2, 3, 4만 지원: ENCODING_PCM_16BIT=2; ENCODING_PCM_8BIT=3;
     * ENCODING_PCM_FLOAT=4 */
    private val SUPPORTED_ENCODINGS = listOf(AudioFormat.ENCODING_PCM_16BIT,
        AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_FLOAT)

    /**
     * Zero marks a missing or released native context; isReleased, process and release all test
     * it.
     */
    private var mNativeContext: Long = 0

    private external fun nativeProcess(
        data: ByteBuffer,
        pitchShiftFactor: Float,
        numSampsToProcess: Int,
        fftFrameSize: Int,
        osamp: Int
    )

    private external fun nativeSetup(sampleRate: Int, format: Int): Long
    private external fun nativeRelease()

    fun isReleased(): Boolean {
        return mNativeContext == 0L
    }

    companion object {
        /** pitch shift의 lower bound */
        const val MIN_PITCH_SHIFT = 50
        const val DEF_PITCH_SHIFT = 100
        const val MAX_PITCH_SHIFT = 200
        const val DEF_OSAMP = 4
        const val DEF_FFT_SIZE = 1024

        init {
            System.loadLibrary("VoicePhaser")
            nativeInit()
        }

        @JvmStatic
        private external fun nativeInit()
    }

    /**
     * Throws after release instead of passing a freed context to native code; the arguments
     * themselves are not checked here.
     */
    fun process(data: ByteBuffer, pitchShift: Float, numSampsToProcess: Int, fftFrameSize: Int, osamp: Int) {
        if (isReleased()) {
            throw IllegalStateException("voice phaser already released")
        }
        nativeProcess(
            data,
            pitchShift,
            numSampsToProcess,
            fftFrameSize,
            osamp
        )
    }

    /**
     * Runs after the property initializers above it, so SUPPORTED_ENCODINGS already exists; an
     * unsupported encoding throws before any native context is created.
     */
    init {
        val audioEncoding = format.encoding
        if (!SUPPORTED_ENCODINGS.contains(audioEncoding)) {
            throw IllegalArgumentException("unsupported encoding: $audioEncoding")
        }
        mNativeContext = nativeSetup(
            format.sampleRate,
            audioEncoding
        )
    }

    /**
     * A second call does nothing, because the handle is zeroed after the first native release.
     */
    fun release() {
        if (!isReleased()) {
            nativeRelease()
            mNativeContext = 0
        }
    }
}
