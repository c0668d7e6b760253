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
 * Recording to MP4: the encoded video and audio samples handed to MediaWriter end up in the file (those that come
 * before both tracks are known wait in its queue); a track the muxer refuses aborts the recording and removes the
 * file. The FFmpeg muxer's native side is stubs/ffmpeg (bound by ShadowFFmpegMuxer).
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

    private fun sample(size: Int, timeUs: Long, flags: Int = 0): Pair<ByteBuffer, MediaCodec.BufferInfo> =
        ByteBuffer.wrap(ByteArray(size).also { it[3] = 1; it[4] = 0x65 }) to
            MediaCodec.BufferInfo().apply { set(0, size, timeUs, flags) }

    @Test
    fun encodedVideoAndAudioSamplesAreRecordedIntoTheMp4() {
        val writer = MediaWriter(file.toUri(), 0)
        val written = LinkedBlockingQueue<Boolean>()
        // a key frame before the formats: it waits until the muxer starts
        val (first, firstInfo) = sample(100, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME)
        writer.writeVideoDataAsync(first, firstInfo, { written.add(true) })
        writer.setVideoFormat(videoFormat())
        writer.setAudioFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1).apply {
            setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x12, 0x08)))
        })
        for (i in 1 until 4) {
            val (buffer, info) = sample(100, i * 33_333L)
            writer.writeVideoDataAsync(buffer, info, { written.add(true) })
        }
        for (i in 0 until 2) {
            writer.writeAudioDataAsync(ByteBuffer.wrap(ByteArray(20)),
                MediaCodec.BufferInfo().apply { set(0, 20, i * 23_219L, 0) }, { written.add(true) })
        }
        repeat(6) { assertTrue(written.poll(5, TimeUnit.SECONDS) == true) }
        writer.stop()
        writer.release()

        val bytes = file.readBytes()
        assertEquals("ftyp", String(bytes, 4, 4))
        val videoSizes = find(bytes, "stsz")
        assertEquals(4, ByteBuffer.wrap(bytes, videoSizes + 12, 4).int)
        assertEquals(2, ByteBuffer.wrap(bytes, find(bytes, "stsz", videoSizes + 1) + 12, 4).int)
        assertTrue(runCatching { writer.writeVideoDataAsync(first, firstInfo) }.exceptionOrNull() is IllegalStateException)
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

    private fun find(bytes: ByteArray, type: String, from: Int = 0): Int {
        val pattern = type.toByteArray()
        return (from..bytes.size - pattern.size).first { i -> pattern.indices.all { bytes[i + it] == pattern[it] } }
    }
}
