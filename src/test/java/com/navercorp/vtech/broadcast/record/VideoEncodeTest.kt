package com.navercorp.vtech.broadcast.record

import android.app.Application
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.util.Size
import android.view.Surface
import androidx.core.net.toUri
import arrow.core.Option
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.log.Logger
import com.navercorp.vtech.source.CameraCaptureTest
import com.navercorp.vtech.source.DefaultMediaSource
import com.navercorp.vtech.source.InternalCamera2
import com.navercorp.vtech.source.SourceConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.welnorel.ShadowFFmpegMuxer
import stubs.avcencoder.AvcEncoderStandIn
import stubs.camera.PatternCamera
import stubs.microphone.ToneMicrophone
import java.io.File
import java.lang.ref.WeakReference
import java.time.Duration
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Encoding the captured video with MediaCodec, as the program does it (AVCaptureMgr.start with an H.264 encoding
 * and an MP4 file output, after a camera preview): the camera frames drawn through the render stage into the
 * encoder pipeline's surface are encoded by the surface-input encoder (stubs/avcencoder) and the encoded frames,
 * with the encoder's SPS/PPS as the track format, end up in the recorded MP4 (key frame first) beside the AAC audio.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [
        CameraCaptureTest.ShadowStreamingSession::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        VideoEncodeTest.ShadowSurfaceInputEncoder::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class,
        ShadowFFmpegMuxer::class
    ]
)
class VideoEncodeTest {

    /**
     * A MediaCodec; one whose input is a surface (createInputSurface) is the hardware encoder of stubs/avcencoder:
     * it hands the app no input buffers, announces its format with SPS/PPS, sends the codec-config buffer first and
     * then one access unit per frame queued into its surface, through Robolectric's codec buffers and callbacks.
     * Other codecs are Robolectric's as they are, but for the format of an output buffer.
     */
    @Implements(MediaCodec::class)
    class ShadowSurfaceInputEncoder : ShadowMediaCodec() {
        private var standIn: AvcEncoderStandIn? = null

        private var inputSurface: Surface? = null
        @Volatile
        private var started = false

        private val pendingQueuing: MutableList<Int>
            get() = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing")

        private val inputBuffers: Array<ByteBuffer>
            get() = ReflectionHelpers.getField(this, "inputBuffers")

        @Implementation
        fun createInputSurface(): Surface {
            val format = getInputFormat()
            standIn = AvcEncoderStandIn(
                format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT),
                format.getInteger(MediaFormat.KEY_FRAME_RATE),
                format.getInteger(MediaFormat.KEY_BIT_RATE),
                format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)
            )
            return Surface(SurfaceTexture(0)).also {
                inputSurface = it
                CameraCaptureTest.ShadowWindowEgl.consumers[it] =
                    CameraCaptureTest.ShadowWindowEgl.Consumer(Size(standIn!!.width, standIn!!.height)) { timeNs -> onFrame(timeNs) }
            }
        }

        @Implementation
        override fun native_start() {
            val standIn = standIn ?: return super.native_start()
            ReflectionHelpers.getField<MutableCollection<Int>>(this, "inputBuffersPendingDequeue").clear()
            synchronized(this) {
                pendingQueuing.clear()
                pendingQueuing.addAll(0 until inputBuffers.size)
            }
            started = true
            postEvent(CB_OUTPUT_FORMAT_CHANGE, 0, HashMap<String, Any>().apply {
                put(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
                put(MediaFormat.KEY_WIDTH, standIn.width)
                put(MediaFormat.KEY_HEIGHT, standIn.height)
                put("csd-0", ByteBuffer.wrap(standIn.sps))
                put("csd-1", ByteBuffer.wrap(standIn.pps))
            })
            queue(standIn.codecConfig, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
        }

        @Implementation
        fun native_stop() {
            started = false
        }

        @Implementation
        fun native_reset() {
            started = false
            standIn = null
        }

        @Implementation
        fun native_release() {
            started = false
            inputSurface?.let { CameraCaptureTest.ShadowWindowEgl.consumers.remove(it) }
        }

        /**
         * The format of an output buffer is the codec's output format (Robolectric answers it for no buffer); an AAC
         * encoder's carries its AudioSpecificConfig (AAC LC at the format's rate and channels) as csd-0, as a
         * phone's does once it outputs.
         */
        @Implementation
        fun getOutputFormat(index: Int): MediaFormat = getOutputFormat().apply {
            if (getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_AAC && !containsKey("csd-0")) {
                val rates = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000)
                val rateIndex = rates.indexOf(getInteger(MediaFormat.KEY_SAMPLE_RATE))
                val channels = getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(
                    ((2 shl 3) or (rateIndex shr 1)).toByte(), (((rateIndex and 1) shl 7) or (channels shl 3)).toByte())))
            }
        }

        /** A bitrate change the app asks for while running (PARAMETER_KEY_VIDEO_BITRATE). */
        @Implementation
        fun setParameters(params: Bundle?) {
            if (params != null && params.containsKey(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE)) {
                standIn?.bitrate = params.getInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE)
            }
        }

        @Implementation
        override fun releaseOutputBuffer(index: Int, render: Boolean) {
            if (standIn == null) return super.releaseOutputBuffer(index, render)
            synchronized(this) {
                inputBuffers[index].clear()
                pendingQueuing.add(index)
            }
        }

        /** A frame swapped into the input surface, presented at [presentationTimeNs]. */
        fun onFrame(presentationTimeNs: Long) {
            val standIn = standIn ?: return
            if (!started) return
            val unit = standIn.encode(presentationTimeNs / 1000)
            queue(unit.data, unit.presentationTimeUs, if (unit.keyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
        }

        /** Into the first free buffer of the codec; with none free the frame is dropped, as a busy encoder does. */
        private fun queue(data: ByteArray, presentationTimeUs: Long, flags: Int) = synchronized(this) {
            val index = pendingQueuing.firstOrNull() ?: return@synchronized
            inputBuffers[index].clear()
            inputBuffers[index].put(data)
            native_queueInputBuffer(index, 0, data.size, presentationTimeUs, flags)
        }

        private fun postEvent(what: Int, index: Int, obj: Any?) {
            ReflectionHelpers.callInstanceMethod<Unit>(
                ShadowMediaCodec::class.java, this, "postFakeNativeEvent",
                ClassParameter.from(Int::class.javaPrimitiveType, EVENT_CALLBACK),
                ClassParameter.from(Int::class.javaPrimitiveType, what),
                ClassParameter.from(Int::class.javaPrimitiveType, index),
                ClassParameter.from(Any::class.java, obj)
            )
        }

        companion object {
            private const val EVENT_CALLBACK = 1
            private const val CB_OUTPUT_FORMAT_CHANGE = 4
        }
    }

    private val context = RuntimeEnvironment.getApplication() as Context
    private val cameraManager = context.getSystemService(CameraManager::class.java)
    private val neloEvents = ConcurrentLinkedQueue<Pair<Int, Any>>()
    private lateinit var avCaptureMgr: AVCaptureMgr
    private lateinit var file: File

    @Before
    fun setUp() {
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        file = File(context.cacheDir, "encoded.mp4").apply { delete() }
        registerEncoders()
        val microphone = ToneMicrophone(44100, 1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                microphone.read(audioData, offsetInBytes, sizeInBytes)
        })
        avCaptureMgr = AVCaptureMgr.Builder(context).nelogger(object : Logger {
            override fun log(event: Int, value: Any) {
                neloEvents.add(event to value)
            }
        }).build()
    }

    @After
    fun tearDown() {
        avCaptureMgr.release()
        CameraCaptureTest.ShadowStreamingSession.device = null
        ShadowMediaCodec.clearCodecs()
        ShadowAudioRecord.clearSource()
    }

    /** The values of the nelo events of [code] so far. */
    private fun events(code: Int): List<Any> = neloEvents.filter { it.first == code }.map { it.second }

    /**
     * Lets time pass until [done]: the microphone's driver reports one more 1024-frame period recorded (what the
     * audio source reads on), and the paused clock the encoders poll on moves by that period.
     */
    private fun runUntil(source: DefaultMediaSource, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            microphonePeriod(source)
            ShadowSystemClock.advanceBy(Duration.ofMillis(23))
            Thread.sleep(10)
        }
    }

    @Test
    fun cameraFramesAreEncodedIntoTheRecording() {
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", CameraCaptureTest.backCamera())
        CameraCaptureTest.ShadowStreamingSession.device = PatternCamera(1280, 720, 30)
        val camera = InternalCamera2(cameraManager, "0", SourceConfig(Size(1280, 720), 30, ImageFormat.PRIVATE))
        val mediaSource = DefaultMediaSource(camera, 44100, 1)
        avCaptureMgr.setMediaSource(mediaSource, null)
        val audioFramesSent = Collections.synchronizedList(mutableListOf<Long>())
        avCaptureMgr.setBroadcastStatusListener(object : AVCaptureMgr.BroadcastStatusListener {
            override fun onAudioFramePublishPtsUs(audioFramePtsUs: Long) {
                audioFramesSent.add(audioFramePtsUs)
            }

            override fun onAudioRestartFramePtsUs(audioFramePtsUs: Long) {}
            override fun onFileRecodingClose(isNotEnoughStorage: Boolean) {}
            override fun onFileRecodingStart() {}
        }, false)
        avCaptureMgr.prepare(VideoConfig.Builder().setFrameRate(30).setSize(1280, 720).build())
        runUntil(mediaSource) { events(201).size >= 2 }

        val fileEvents = Collections.synchronizedList(mutableListOf<String>())
        avCaptureMgr.start(
            EncodingConfig.Builder()
                .videoConfig(VideoEncodingConfig.builderForH264().setBitrate(2_400_000).setKeyFrameInterval(1).build())
                .audioConfig(AudioEncodingConfig.Builder().build())
                .build(),
            OutputConfig.Builder().fileConfig(
                FileConfig.Builder().setUri(file.toUri()).setListener(object : FileConfig.FileRecordingStatusListener {
                    override fun onStarted() {
                        fileEvents.add("started")
                    }

                    override fun onClosed(notEnoughStorage: Boolean) {
                        fileEvents.add("closed $notEnoughStorage")
                    }
                }).build()
            ).build()
        )
        assertTrue(avCaptureMgr.isRunning)
        runUntil(mediaSource) { events(202).size >= 6 && audioFramesSent.size >= 3 }
        // Each encoded video frame is handed to the outputs with its presentation time, in order.
        val encodedTimes = events(202).map { (it as com.navercorp.vtech.livesdk.core.FrameInfo2).ptsUs }
        encodedTimes.zipWithNext().forEach { (a, b) -> assertTrue("$a -> $b", b > a) }
        avCaptureMgr.stop()
        assertEquals(listOf("started", "closed false"), fileEvents)

        val bytes = file.readBytes()
        assertEquals("ftyp", String(bytes, 4, 4))
        // The video track is described by the encoder's own SPS and PPS ...
        val encoder = AvcEncoderStandIn(1280, 720, 30, 2_400_000, 1)
        val avcC = find(bytes, "avcC")
        assertArrayEquals(encoder.sps.copyOfRange(4, encoder.sps.size), bytes.copyOfRange(avcC + 12, avcC + 8 + encoder.sps.size))
        // ... holds the frames as encoded (2.4 Mbit/s at 30 fps: 10000 bytes a frame), the first a key frame ...
        val stsz = find(bytes, "stsz")
        val frames = ByteBuffer.wrap(bytes, stsz + 12, 4).int
        assertTrue("frames $frames", frames >= 6)
        assertEquals(10_000, ByteBuffer.wrap(bytes, stsz + 16, 4).int)
        assertEquals(1, ByteBuffer.wrap(bytes, find(bytes, "stss") + 12, 4).int)
        // ... and the audio track is there too.
        assertTrue(find(bytes, "esds") > 0)
    }

    private fun find(bytes: ByteArray, type: String, from: Int = 0): Int {
        val pattern = type.toByteArray()
        return (from..bytes.size - pattern.size).first { i -> pattern.indices.all { bytes[i + it] == pattern[it] } }
    }

    companion object {
        private const val AVC_ENCODER = "c2.standin.avc.encoder"

        /** The microphone's driver reports one more recorded period to the audio source of [source]. */
        fun microphonePeriod(source: Any) {
            val audioSource = ReflectionHelpers.getField<Any>(source, "audioSource")
            val record = ReflectionHelpers.getField<Option<AudioRecord>>(audioSource, "audioRecord").getOrNull() ?: return
            ReflectionHelpers.callStaticMethod<Unit>(AudioRecord::class.java, "postEventFromNative",
                ClassParameter.from(Any::class.java, WeakReference(record)),
                ClassParameter.from(Int::class.javaPrimitiveType, 3), // NATIVE_EVENT_NEW_POS
                ClassParameter.from(Int::class.javaPrimitiveType, 0),
                ClassParameter.from(Int::class.javaPrimitiveType, 0),
                ClassParameter.from(Any::class.java, null))
        }

        /** The device's encoders: a hardware AVC encoder taking a surface (the stand-in) and Robolectric's AAC. */
        fun registerEncoders() {
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder()
                    .setName(AVC_ENCODER)
                    .setIsEncoder(true)
                    .setIsHardwareAccelerated(true)
                    .setCapabilities(
                        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) })
                            .setIsEncoder(true)
                            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                                profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                                level = MediaCodecInfo.CodecProfileLevel.AVCLevel4
                            }))
                            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                            .build()
                    )
                    .build()
            )
            val passThrough = ShadowMediaCodec.CodecConfig(256 * 1024, 256 * 1024) { input, output -> output.put(input) }
            ShadowMediaCodec.addEncoder(AVC_ENCODER, passThrough)
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough)
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })
        }
    }
}
