/*
 * Runs FFmpegMuxer under Robolectric, with ShadowFFmpegMuxer routing its native methods to an
 * in-JVM MP4 writer. One test walks the muxer from added tracks through start, stop and release,
 * checking which calls throw IllegalStateException and which throw IllegalArgumentException. The
 * other writes two frames, the second flagged end of stream, and counts the samples in the file's
 * stsz box. The shadow's nativeStop opens the output through the muxer's own openFile, writes the
 * finished bytes into that descriptor, then closes it through closeFile.
 */
package org.welnorel

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.ParcelFileDescriptor
import androidx.core.net.toUri
import com.navercorp.vtech.filemanager.PrismFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.ffmpeg.Mp4MuxerStandIn
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * The MP4 recording is written by FFmpegMuxer (VideoEncodeTest records through it; the native muxer is
 * stubs/ffmpeg): its states decide what may be called when.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowFFmpegMuxer::class])
class FFmpegMuxerTest {

    private lateinit var file: File

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        // Deleted first so each test reads back only what its own muxer wrote.
        file = File(context.cacheDir, "record.mp4").apply { delete() }
    }

    @Test
    fun stateAndArgumentRules() {
        val muxer = FFmpegMuxer(file.toUri(), FFmpegMuxer.OutputFormatConstants.FORMAT_MPEG4)
        // a format the muxer can't take comes back as -1, which is not above the last index
        assertThrows<IllegalArgumentException> { muxer.addTrack(MediaFormat.createVideoFormat("video/x-vnd.on2.vp8", 320, 240)) }
        val video = muxer.addTrack(videoFormat())
        // The first track added gets index 0.
        assertEquals(0, video)
        // 45 degrees is refused while the muxer is not yet started.
        assertThrows<IllegalArgumentException> { muxer.setOrientationHint(45) }
        // Writing before start is a state error even for a valid track.
        assertThrows<IllegalStateException> { muxer.writeSampleData(video, ByteBuffer.allocate(4), info(4, 0, 0)) }
        muxer.start()
        // Tracks can't be added once started.
        assertThrows<IllegalStateException> { muxer.addTrack(videoFormat()) }
        // Index 1 is past the only track, index 0.
        assertThrows<IllegalArgumentException> { muxer.writeSampleData(1, ByteBuffer.allocate(4), info(4, 0, 0)) }
        // The info claims 8 bytes but the buffer holds only 4.
        assertThrows<IllegalArgumentException> { muxer.writeSampleData(video, ByteBuffer.allocate(4), info(8, 0, 0)) }
        muxer.stop()
        // A second stop is a state error.
        assertThrows<IllegalStateException> { muxer.stop() }
        muxer.release()
        // Start after release is a state error.
        assertThrows<IllegalStateException> { muxer.start() }
        assertThrows<IllegalArgumentException> {
            // Format code 1 is refused in the constructor itself.
            FFmpegMuxer(File(file.parentFile, "other.mp4").toUri(), 1)
        }
    }

    @Test
    fun lastFrameInTheEndOfStreamBufferIsWritten() {
        val muxer = FFmpegMuxer(file.toUri(), FFmpegMuxer.OutputFormatConstants.FORMAT_MPEG4)
        val video = muxer.addTrack(videoFormat())
        muxer.start()
        val frame = byteArrayOf(0, 0, 0, 1, 0x65, 1, 2, 3)
        muxer.writeSampleData(video, ByteBuffer.wrap(frame), info(8, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME))
        // an encoder may hand its last frame together with the end-of-stream flag
        muxer.writeSampleData(video, ByteBuffer.wrap(frame), info(8, 33_000, MediaCodec.BUFFER_FLAG_END_OF_STREAM))
        muxer.stop()
        muxer.release()

        val bytes = file.readBytes()
        // Finds the first "stsz" type; the sample count sits after the 4-byte type, 4 bytes of
        // version and flags and the 4-byte sample size, so 12 bytes past the type's start.
        val stsz = (0..bytes.size - 4).first { String(bytes, it, 4) == "stsz" }
        // A count of 2 means the end-of-stream buffer was kept as a frame rather than dropped.
        assertEquals(2, ByteBuffer.wrap(bytes, stsz + 12, 4).int)
    }

    private inline fun <reified T : Throwable> assertThrows(block: () -> Unit) {
        // runCatching catches any Throwable, and the check passes only for a T; no exception, or
        // one of another type, fails with a message naming what came back.
        val thrown = runCatching(block).exceptionOrNull()
        assertTrue("expected ${T::class.java.simpleName}, got $thrown", thrown is T)
    }

    /**
     * AVC format with codec-specific data in csd-0 and csd-1; addTrack gives it index 0.
     */
    private fun videoFormat() = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240).apply {
        setByteBuffer("csd-0", ByteBuffer.wrap(SPS))
        setByteBuffer("csd-1", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())))
    }

    /**
     * The offset is always 0, so size counts from the start of the buffer.
     */
    private fun info(size: Int, timeUs: Long, flags: Int) = MediaCodec.BufferInfo().apply { set(0, size, timeUs, flags) }

    private companion object {
        val SPS = byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E, 0x95.toByte(), 0xA0.toByte())
    }
}

/** Binds FFmpegMuxer's native methods to the FFmpeg stand-in in stubs/ffmpeg. */
@Implements(FFmpegMuxer::class)
class ShadowFFmpegMuxer {
    /**
     * The muxer this shadow stands for; its private fields and methods are reached by reflection.
     */
    @RealObject
    private lateinit var real: FFmpegMuxer
    /**
     * One per shadow instance, so one per muxer; it holds tracks and samples until nativeStop
     * writes them out.
     */
    private val standIn = Mp4MuxerStandIn()

    companion object {
        // Replaces the class's static initializer with an empty one, so none of it runs when
        // FFmpegMuxer loads under this shadow.
        @JvmStatic
        @Implementation
        protected fun __staticInitializer__() {
        }
    }

    @Implementation
    protected fun nativeInit(name: String, format: Int) {
        // Gives the muxer a nonzero mNativeContext; the name and format are not used.
        ReflectionHelpers.setField(real, "mNativeContext", 1L)
    }

    @Implementation
    protected fun nativeAddTrack(format: MediaFormat): Int = standIn.addTrack(format)

    @Implementation
    protected fun nativeSetOrientationHint(degrees: Int) = standIn.setOrientationHint(degrees)

    @Implementation
    protected fun nativeStart() {
    }

    /**
     * presentationTimeUs is dropped; sampleTimeUs is what reaches the writer.
     */
    @Implementation
    protected fun nativeWriteSampleData(trackIndex: Int, byteBuffer: ByteBuffer, offset: Int, size: Int,
                                        presentationTimeUs: Long, sampleTimeUs: Long, flags: Int) =
        standIn.writeSampleData(trackIndex, byteBuffer, offset, size, sampleTimeUs, flags)

    @Implementation
    protected fun nativeStop() {
        // openFile returns a descriptor number that keys mPfd; getValue throws if there is no
        // entry for it.
        val fd = ReflectionHelpers.callInstanceMethod<Int>(real, "openFile")
        val pfd = ReflectionHelpers.getField<Map<Int, ParcelFileDescriptor>>(real, "mPfd").getValue(fd)
        FileOutputStream(pfd.fileDescriptor).let {
            // The finished MP4 bytes go through the muxer's own descriptor and are flushed before
            // closeFile runs.
            standIn.finish(it)
            it.flush()
        }
        // closeFile is looked up with a primitive int parameter, hence javaPrimitiveType rather
        // than the boxed Int class.
        ReflectionHelpers.callInstanceMethod<Unit>(real, "closeFile", ClassParameter.from(Int::class.javaPrimitiveType, fd))
    }

    @Implementation
    protected fun nativeRelease() {
    }
}
