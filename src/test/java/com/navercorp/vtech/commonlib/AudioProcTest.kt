package com.navercorp.vtech.commonlib

import android.app.Application
import android.media.AudioFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.audioproc.AudioProcStandIn
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The live audio mixer converts every input to the output format through AudioProc and mixes with its Mix*PcmAt
 * functions (the native library is stubs/audioproc): the buffer sizes it asks for, its checks and its release.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowAudioProc::class])
class AudioProcTest {

    private fun format(rate: Int, mask: Int, encoding: Int) =
        AudioFormat.Builder().setSampleRate(rate).setChannelMask(mask).setEncoding(encoding).build()

    @Test
    fun resamplesStereo48kTo44k1MonoInTheSizeItAskedFor() {
        // The input is 48 kHz stereo and the output 44.1 kHz mono, both 16-bit. 480 input frames
        // are 10 ms, which at 44.1 kHz is 441 output frames.
        val proc = AudioProc.create(format(48000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT),
            format(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        val frames = 480
        // A stereo 16-bit frame is 4 bytes, so 480 frames take 1920 bytes, holding 960 samples
        // that are all 1000.
        val src = ByteBuffer.allocateDirect(frames * 4).order(ByteOrder.LITTLE_ENDIAN)
        repeat(frames * 2) { src.putShort(1000) }
        src.flip()

        // The size is in bytes of mono 16-bit output: at least 441 frames times 2 bytes, and
        // always even since a sample is 2 bytes.
        val needed = proc.getMinBufferSizeInBytesForNextResample(frames)
        assertEquals(0, needed % 2)
        assertTrue(needed >= 441 * 2)
        // A destination two bytes short, or a frame count larger than src holds, must be refused
        // with IllegalArgumentException.
        assertTrue(runCatching { proc.resample(src, frames, ByteBuffer.allocateDirect(needed - 2)) }
            .exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { proc.resample(src, frames + 1, ByteBuffer.allocateDirect(needed)) }
            .exceptionOrNull() is IllegalArgumentException)

        // The frame count may miss 441 by one either way. A constant input of 1000 must come out
        // as 1000, checked at the second sample (byte 2).
        val result = proc.resample(src, frames, ByteBuffer.allocateDirect(needed))
        assertTrue(result.sampleCountPerChannelInData in 440..442)
        assertEquals(result.sampleCountPerChannelInData * 2, result.dataSizeInBytes)
        assertEquals(1000, result.data.order(ByteOrder.LITTLE_ENDIAN).getShort(2).toInt())
        // resample must read src without moving its position.
        assertEquals(0, src.position())

        // The first release removes the resampler and returns true. The second finds nothing and
        // returns false, and resampling afterwards throws IllegalStateException.
        assertTrue(proc.release())
        assertFalse(proc.release())
        assertTrue(runCatching { proc.resample(src, frames, ByteBuffer.allocateDirect(needed)) }
            .exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun onlyPcm8And16AndFloatAreTaken() {
        // ENCODING_PCM_24BIT_PACKED is Android's encoding constant 21, which the messages quote.
        // create refuses it as either input or output.
        val pcm16 = format(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val pcm24 = format(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_24BIT_PACKED)
        assertEquals("unsupported input encoding: 21",
            runCatching { AudioProc.create(pcm24, pcm16) }.exceptionOrNull()?.message)
        assertEquals("unsupported output encoding: 21",
            runCatching { AudioProc.create(pcm16, pcm24) }.exceptionOrNull()?.message)
        // compareParameters checks a sample rate and channel count against the processor. 48000 Hz
        // differs from the 44100 Hz set here.
        assertTrue(AudioProc.create(pcm16, pcm16).compareParameters(44100, 1))
        assertFalse(AudioProc.create(pcm16, pcm16).compareParameters(48000, 1))
    }

    @Test
    fun mixAddsTheSourceAtItsVolumeIntoTheStartOfTheDestination() {
        // The destination holds four 16-bit samples of 100, and the source holds two samples, 1000
        // and -1000. clear() rewinds both buffers so the mix reads them from byte 0.
        val dst = ByteBuffer.allocateDirect(8).order(ByteOrder.LITTLE_ENDIAN)
        repeat(4) { dst.putShort(100) }
        dst.clear()
        val src = ByteBuffer.allocateDirect(4).order(ByteOrder.LITTLE_ENDIAN).putShort(1000).putShort(-1000)
        src.clear()

        // At volume 50 the source is halved and added: 100 + 500 = 600 and 100 - 500 = -400. The
        // last two destination samples lie past the 4 source bytes and stay 100.
        AudioProc.Mix(dst, 8, src, 4, 50, true)

        assertEquals(listOf(600, -400, 100, 100), (0 until 4).map { dst.getShort(it * 2).toInt() })
    }

}

/** Binds AudioProc's native methods to the AudioProc / swresample stand-in in stubs/audioproc. */
@Implements(AudioProc::class)
class ShadowAudioProc {
    companion object {
        /**
         * One map is shared by every AudioProc instance. next only grows, so an index is never
         * handed out twice, even after ReleaseAllResampler.
         */
        private val resamplers = mutableMapOf<Int, AudioProcStandIn.Resampler>()
        private var next = 0

        @JvmStatic
        @Implementation
        protected fun ChangeVolume(buf: ByteBuffer, sizeInBytes: Int, volumePercent: Int, withNeon: Boolean): Int =
            AudioProcStandIn.changeVolume(buf, sizeInBytes, volumePercent)

        @JvmStatic
        @Implementation
        protected fun MixFloatPcmAt(dst: ByteBuffer, dstSize: Int, src: ByteBuffer, srcSize: Int, position: Int,
                                    volumePercent: Int, withNeon: Boolean): Int =
            AudioProcStandIn.mix(AudioProcStandIn.ENCODING_PCM_FLOAT, dst, dstSize, src, srcSize, position, volumePercent)

        @JvmStatic
        @Implementation
        protected fun MixSigned16bitPcmAt(dst: ByteBuffer, dstSize: Int, src: ByteBuffer, srcSize: Int, position: Int,
                                          volumePercent: Int, withNeon: Boolean): Int =
            AudioProcStandIn.mix(AudioProcStandIn.ENCODING_PCM_16BIT, dst, dstSize, src, srcSize, position, volumePercent)

        @JvmStatic
        @Implementation
        protected fun MixUnsigned8bitPcmAt(dst: ByteBuffer, dstSize: Int, src: ByteBuffer, srcSize: Int, position: Int,
                                           volumePercent: Int, withNeon: Boolean): Int =
            AudioProcStandIn.mix(AudioProcStandIn.ENCODING_PCM_8BIT, dst, dstSize, src, srcSize, position, volumePercent)
    }

    @Implementation
    protected fun CreateResampler(inRate: Int, inChannels: Int, inEncoding: Int, outRate: Int, outChannels: Int,
                                  outEncoding: Int): Int {
        resamplers[next] = AudioProcStandIn.Resampler(inRate, inChannels, inEncoding, outRate, outChannels, outEncoding)
        return next++
    }

    /**
     * Because the map is shared, this clears the resamplers of every instance, and it always
     * reports success.
     */
    @Implementation
    protected fun ReleaseAllResampler(): Boolean = true.also { resamplers.clear() }

    @Implementation
    protected fun ReleaseResampler(samplerIndex: Int): Boolean = resamplers.remove(samplerIndex) != null

    @Implementation
    protected fun Resample(samplerIndex: Int, src: ByteBuffer, sampleCountPerChannelInSrc: Int, dst: ByteBuffer): Int {
        // getValue throws NoSuchElementException for an index that was already released.
        val r = resamplers.getValue(samplerIndex)
        return r.resample(src, sampleCountPerChannelInSrc, dst, r.outputFramesFor(sampleCountPerChannelInSrc))
    }

    @Implementation
    protected fun nativeGetDstSampleCountForNextResample(samplerIndex: Int, sampleCountPerChannelInNextSrc: Int): Int =
        resamplers.getValue(samplerIndex).outputFramesFor(sampleCountPerChannelInNextSrc)

    @Implementation
    protected fun resampleWithResult(samplerIndex: Int, src: ByteBuffer, sampleCountPerChannelInSrc: Int,
                                     dst: ByteBuffer, dstSampleCountPerChannelForNextSample: Int): AudioProc.ResampleResult {
        val r = resamplers.getValue(samplerIndex)
        val frames = r.resample(src, sampleCountPerChannelInSrc, dst, dstSampleCountPerChannelForNextSample)
        val size = frames * r.outputFrameSize
        // data is a slice of dst from its current position that covers exactly those bytes and
        // shares dst's memory. Because a duplicate is sliced, dst's own position and limit stay as
        // they were.
        val data = dst.duplicate().apply { limit(position() + size) }.slice()
        return ReflectionHelpers.callConstructor(AudioProc.ResampleResult::class.java,
            ClassParameter.from(ByteBuffer::class.java, data),
            ClassParameter.from(Int::class.javaPrimitiveType, frames),
            ClassParameter.from(Int::class.javaPrimitiveType, size),
            ClassParameter.from(Long::class.javaPrimitiveType, r.delayInNanos))
    }
}
