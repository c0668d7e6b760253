package com.navercorp.vtech.livesdk.core

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Encoding the captured audio: the PCM chunks given to ByteBufferEncoder go through the MediaCodec encoder (here
 * Robolectric's codec with a byte-for-byte "encoding") and every output reaches the callback, on its handler, with
 * the chunk's timestamp; encode() before start() is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ByteBufferEncoderTest {

    private val thread = HandlerThread("encoder-callback").apply { start() }

    @After
    fun tearDown() {
        thread.quitSafely()
        ShadowMediaCodec.clearCodecs()
    }

    @Test
    fun everyEncodedChunkReachesTheCallbackWithItsTimestamp() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
            ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        val encoder = ByteBufferEncoder(MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC))
        val outputs = LinkedBlockingQueue<Pair<Long, ByteArray>>()
        encoder.setCallback(object : ByteBufferEncoder.Callback {
            override fun onOutputBufferAvailable(encoder: ByteBufferEncoder, buffer: ByteBuffer, info: MediaCodec.BufferInfo,
                                                 format: MediaFormat) {
                val bytes = ByteArray(info.size).also { buffer.duplicate().apply { position(info.offset) }.get(it) }
                outputs.add(info.presentationTimeUs to bytes)
            }

            override fun onError(encoder: ByteBufferEncoder, e: Throwable) {
                outputs.add(-1L to ByteArray(0))
            }
        }, Handler(thread.looper))

        assertTrue(runCatching { encoder.encode(0, ByteBuffer.allocate(8)) }.exceptionOrNull() is IllegalStateException)
        encoder.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
        })
        encoder.start()

        // Like the capture's pooled buffer: one buffer, refilled with the next chunk as soon as encode() returns.
        val chunks = (0 until 5).map { i -> ByteArray(2048) { (it + i).toByte() } }
        val pooled = ByteBuffer.allocate(2048)
        chunks.forEachIndexed { i, chunk -> encoder.encode(i * 23_219L, pooled.apply { clear(); put(chunk); flip() }) }

        chunks.forEachIndexed { i, chunk ->
            val (pts, bytes) = next(outputs)
            assertEquals(i * 23_219L, pts)
            assertArrayEquals(chunk, bytes)
        }
        encoder.release()
    }

    /** The next output; the encoder thread polls its codec every 10 ms of the (paused) clock, so time moves on. */
    private fun <T> next(queue: LinkedBlockingQueue<T>): T {
        repeat(500) {
            queue.poll(5, TimeUnit.MILLISECONDS)?.let { return it }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10))
        }
        error("no output")
    }
}
