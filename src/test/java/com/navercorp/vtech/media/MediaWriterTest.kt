package com.navercorp.vtech.media

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import androidx.core.net.toUri
import com.navercorp.vtech.filemanager.PrismFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.welnorel.ShadowFFmpegMuxer
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Recording to MP4 (VideoEncodeTest records through it): a track the muxer refuses aborts the recording and removes
 * the file. The FFmpeg muxer's native side is stubs/ffmpeg (bound by ShadowFFmpegMuxer). Reading a format's color info
 * leaves its HDR static info in place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowFFmpegMuxer::class])
class MediaWriterTest {

    private lateinit var file: File

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        file = File(context.cacheDir, "live.mp4").apply { delete() }
    }

    private fun videoFormat(mime: String = MediaFormat.MIMETYPE_VIDEO_AVC) = MediaFormat.createVideoFormat(mime, 640, 360).apply {
        setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0, 0x1E)))
        setByteBuffer("csd-1", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())))
    }

    @Test
    fun readingColorInfoLeavesTheHdrStaticInfoInTheFormat() {
        val format = videoFormat().apply { setByteBuffer(MediaFormat.KEY_HDR_STATIC_INFO, ByteBuffer.wrap(byteArrayOf(1, 2, 3))) }
        format.colorInfo()
        assertEquals(listOf<Byte>(1, 2, 3), format.colorInfo().hdrStaticInfo?.toList())
    }

    @Test
    fun aTrackTheMuxerRefusesAbortsTheRecordingAndRemovesTheFile() {
        val writer = MediaWriter(file.toUri(), 0)
        assertTrue(file.exists())
        val failure = LinkedBlockingQueue<MediaWriter.ErrorReason>()

        writer.setVideoFormat(videoFormat("video/x-vnd.on2.vp8"), null, { failure.add(it) })

        assertTrue(failure.poll(5, TimeUnit.SECONDS) is MediaWriter.ErrorReason.MuxAddTrackError)
        for (i in 0 until 50) if (file.exists()) Thread.sleep(20)
        assertFalse(file.exists())
        assertTrue(runCatching { writer.setVideoFormat(videoFormat("video/avc").apply { setInteger(MediaFormat.KEY_WIDTH, 0) }) }
            .exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun samplesQueuedBeforeARefusedTrackEachGetTheirFailure() {
        val writer = MediaWriter(file.toUri(), 0)
        val failure = LinkedBlockingQueue<MediaWriter.ErrorReason>()
        val info = MediaCodec.BufferInfo().apply { set(0, 8, 0, 0) }
        repeat(2) { writer.writeVideoDataAsync(ByteBuffer.allocate(8), info, null, { failure.add(it) }) }

        writer.setVideoFormat(videoFormat("video/x-vnd.on2.vp8"), null, { failure.add(it) })

        assertTrue(failure.poll(10, TimeUnit.SECONDS) is MediaWriter.ErrorReason.MuxAddTrackError)
        repeat(2) { assertTrue(failure.poll(10, TimeUnit.SECONDS) is MediaWriter.ErrorReason.AlreadyReleasedError) }
    }
}
