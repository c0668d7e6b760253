/*
 * Runs the microphone source by hand. A Robolectric AudioRecord source feeds it a tone, and a
 * reflective call stands in for the driver's position notification. Each chunk the callback hands
 * on is queued for the test to check. open and start must come before any notification, since
 * periodElapsed reads the recorder the source holds once open. tearDown closes the source and
 * clears the shadow's static source so that the next test starts with none.
 */
package com.navercorp.vtech.source

import android.app.Application
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import arrow.core.Option
import com.navercorp.vtech.source.core.AudioSource
import com.navercorp.vtech.source.core.CaptureResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.microphone.ToneMicrophone
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Capturing audio: the microphone source reads one 1024-frame chunk per position notification of its AudioRecord
 * (the microphone here is stubs/microphone's tone) and hands it on with a pts that advances by the chunk's duration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InternalAudioSourceTest {

    private val source = InternalAudioSource(MediaRecorder.AudioSource.MIC, 44100,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

    @After
    fun tearDown() {
        source.close()
        ShadowAudioRecord.clearSource()
    }

    /** What the audio driver does once a notification period of frames is recorded. */
    private fun periodElapsed() {
        // The source keeps its recorder in a private field named audioRecord holding an Option;
        // before open it is empty, so getOrNull gives null and the !! throws.
        val record = ReflectionHelpers.getField<Option<AudioRecord>>(source, "audioRecord").getOrNull()!!
        // Calling AudioRecord's static postEventFromNative with a weak reference to the record
        // delivers the event as the native layer would, so it reaches the record's position
        // listener.
        ReflectionHelpers.callStaticMethod<Unit>(AudioRecord::class.java, "postEventFromNative",
            ClassParameter.from(Any::class.java, WeakReference(record)),
            ClassParameter.from(Int::class.javaPrimitiveType, 3), // NATIVE_EVENT_NEW_POS
            ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(Any::class.java, null))
    }

    @Test
    fun microphoneChunksArriveWithSteadyTimestamps() {
        val microphone = ToneMicrophone(44100, 1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                microphone.read(audioData, offsetInBytes, sizeInBytes)
        })
        val results = LinkedBlockingQueue<CaptureResult>()
        source.setCaptureCallback { _, result -> results.add(result) }
        source.open()
        source.start()

        // Three notifications should give three chunks; each poll waits up to 5 s for delivery,
        // and a missing chunk makes the !! throw.
        repeat(3) { periodElapsed() }
        val chunks = (0 until 3).map { results.poll(5, TimeUnit.SECONDS)!! }
        source.stop()

        val buffers = chunks.map { it[AudioSource.CaptureResultKey.AUDIO_RAW_BUFFER] as ByteBuffer }
        // 1024 mono 16-bit frames take 1024 × 2 = 2048 bytes.
        buffers.forEach { assertEquals(1024 * 2, it.remaining()) }
        // the tone (amplitude 0.5) is what was captured
        val peak = (0 until 1024).maxOf { buffers[0].duplicate().order(ByteOrder.LITTLE_ENDIAN).getShort(it * 2).toInt() }
        // Half of full scale is about 0.5 × 32767 ≈ 16383; the window allows for the tone's crest
        // falling between samples.
        assertTrue("peak $peak", peak in 16000..16400)
        val pts = chunks.map { it[AudioSource.CaptureResultKey.AUDIO_PTS_US]!! }
        // The offsets from the first chunk use integer division on the running frame count: 1024 ×
        // 1,000,000 / 44100 = 23219 µs, then 2048 × 1,000,000 / 44100 = 46439 µs, not twice 23219
        // = 46438.
        assertEquals(listOf(1024L * 1_000_000 / 44100, 2048L * 1_000_000 / 44100), pts.drop(1).map { it - pts[0] })
        assertEquals(44100, chunks[0][AudioSource.CaptureResultKey.AUDIO_SAMPLE_RATE])
        assertEquals(1, chunks[0][AudioSource.CaptureResultKey.AUDIO_CHANNELS])
    }
}
