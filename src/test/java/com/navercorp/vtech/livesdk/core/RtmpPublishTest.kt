package com.navercorp.vtech.livesdk.core

import android.app.Application
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Looper
import com.navercorp.vtech.broadcast.abp.AdaptiveBitrateController
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishControllerPolicy
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState
import com.navercorp.vtech.broadcast.publisher.RTMPPublisher
import com.navercorp.vtech.broadcast.record.CodecStarter
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.rtmpingest.RtmpIngestStandIn
import stubs.rtmppublisher.RtmpPublisherStandIn
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Publishing over RTMP: the stream starts from the encoder's format (SPS/PPS) and its frames reach the ingest
 * (stubs/rtmpingest, through the publisher library's stand-in stubs/rtmppublisher); when the uplink can't keep up,
 * the adaptive bitrate controller lowers the video bitrate and flushes the stream's video buffer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowRTMPPublisher::class])
class RtmpPublishTest {

    private val ingest = RtmpIngestStandIn()
    private lateinit var stream: RtmpStream

    @Before
    fun setUp() {
        val url = ingest.start("live", "key")
        stream = RtmpStream(url, "key", "live", null, null, null, null, null)
        stream.options = RTMPPublisher.RTMPOptions().apply {
            v_width = 640; v_height = 360; v_framerate = 30; v_bitrate = 2_000_000; v_keyFrameInterval = 2
            a_sampleRate = 44100; a_sampleSize = 16; a_channels = 1; a_bitrate = 128_000
        }
    }

    @After
    fun tearDown() {
        stream.publisher.Stop()
        ingest.stop()
    }

    private fun push(timeUs: Long, key: Boolean, size: Int = 10_000) {
        val frame = ByteBuffer.allocateDirect(size).put(byteArrayOf(0, 0, 0, 1, if (key) 0x65 else 0x41))
        frame.clear()
        stream.publisher.PushBuffer(RTMPPublisher.PKT_TYPE_VIDEO, frame, size,
            if (key) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0, timeUs, false)
    }

    @Test
    fun publishesToTheIngestAndLowersTheBitrateWhenTheUplinkFallsBehind() {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360).apply {
            setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0, 0x1E)))
            setByteBuffer("csd-1", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 1, 0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())))
        }
        CodecStarter(FormatFrame(true, true, format)).invoke(stream)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(stream.connected)

        for (i in 0 until 3) push(i * 33_333L, i == 0)
        // the codec config (tag 1) and the three frames
        assertTrue(ingest.awaitTags(RtmpIngestStandIn.TAG_VIDEO, 4, 5, TimeUnit.SECONDS))
        val session = ingest.sessions.single()
        assertArrayEquals(byteArrayOf(0x67, 0x42, 0, 0x1E, 0x68, 0xCE.toByte(), 0x3C, 0x80.toByte()),
            session.tags.first { it.type == RtmpIngestStandIn.TAG_VIDEO }.payload)

        // the uplink falls to 100 kbit/s while 2 Mbit/s of frames keep coming: 4 s of video wait to be sent
        (Shadow.extract(stream.publisher) as ShadowRTMPPublisher).standIn.uplinkKbps = 100
        for (i in 3 until 120) push(i * 33_333L, i % 60 == 0)
        assertTrue(stream.getBufferDuration() > 2500)

        val states = CopyOnWriteArrayList<Pair<ABPState, Int>>()
        val encoderEvents = CopyOnWriteArrayList<Int>()
        val controller = AdaptiveBitrateController(stream, stream, object : EncoderEventListener {
            override fun getFrameRate() = 30
            override fun onEncoderEvent(event: Int, origin: Int, value1: Int, value2: Int, on: Boolean, extra: Int) {
                encoderEvents.add(origin)
            }
        }, AdaptiveBitratePublishControllerPolicy(), object : AdaptiveBitratePublishListener {
            override fun onChangedABPState(abpState: ABPState, currentVideoBitrate: Int) {
                states.add(abpState to currentVideoBitrate)
            }

            override fun onFlush(duration: Int) {}
        })
        controller.startTicking()
        shadowOf(controller.handler.looper).idleFor(Duration.ofSeconds(4))

        val (state, bitrate) = states.first()
        assertEquals(ABPState.ABP_STATE_BITRATE_DOWN, state)
        assertTrue("bitrate $bitrate", bitrate < 2_000_000)
        assertEquals(bitrate, encoderEvents.first())
        // the flush emptied the video waiting in the publisher
        assertTrue(stream.getBufferDuration() < 2500)
        controller.stopHandlerThread()
    }
}

/** Binds RTMPPublisher's native methods to the publisher library's stand-in in stubs/rtmppublisher. */
@Implements(RTMPPublisher::class)
class ShadowRTMPPublisher {
    @RealObject
    private lateinit var real: RTMPPublisher

    val standIn by lazy {
        RtmpPublisherStandIn(object : RtmpPublisherStandIn.Events {
            override fun onStart(id: Int) = call("onStart", id)
            override fun onStop(id: Int) = call("onStop", id)
            override fun onError(id: Int, error: Int, errorInfo: Int) = call("onError", id, error, errorInfo)
            override fun onInfo(id: Int, info: Int, param: Int) = call("onInfo", id, info, param)
        })
    }

    private fun call(name: String, vararg values: Int) {
        ReflectionHelpers.callInstanceMethod<Unit>(real, name,
            *values.map { ClassParameter.from(Int::class.javaPrimitiveType, it) }.toTypedArray())
    }

    companion object {
        @JvmStatic
        @Implementation
        protected fun nativeGetVersion(): String = RtmpPublisherStandIn.VERSION
    }

    @Implementation
    protected fun nativeInit() {
    }

    @Implementation
    protected fun Start(options: RTMPPublisher.RTMPOptions, url: String, app: String, playPath: String,
                        flashver: String?, swfurl: String?, sps: ByteArray, pps: ByteArray): Int =
        standIn.start(url, app, playPath, options.p_initialConnectionTimeoutMS, sps + pps)

    @Implementation
    protected fun StartHEVC(options: RTMPPublisher.RTMPOptions, url: String, app: String, playPath: String,
                            flashver: String?, swfurl: String?, vps: ByteArray, sps: ByteArray, pps: ByteArray): Int =
        standIn.start(url, app, playPath, options.p_initialConnectionTimeoutMS, vps + sps + pps)

    @Implementation
    protected fun Stop() = standIn.stop()

    @Implementation
    protected fun Release() = standIn.release()

    @Implementation
    protected fun PushBuffer(pktType: Int, buffer: ByteBuffer, bufferSize: Int, bufferFlags: Int,
                             presentationTimeUs: Long, bNeedsRelease: Boolean) =
        standIn.push(pktType, buffer, bufferSize, presentationTimeUs)

    @Implementation
    protected fun EmptyBuffer() = standIn.emptyBuffer()

    @Implementation
    protected fun EmptyAudioBuffer() = standIn.emptyBuffer(RTMPPublisher.PKT_TYPE_AUDIO)

    @Implementation
    protected fun EmptyVideoBuffer() = standIn.emptyBuffer(RTMPPublisher.PKT_TYPE_VIDEO)

    @Implementation
    protected fun GetSendBytes(): Int = standIn.sendBytes

    @Implementation
    protected fun GetEstimatedBandwidthKbps(): Int = standIn.estimatedBandwidthKbps

    @Implementation
    protected fun GetRTT(): Int = standIn.rtt

    @Implementation
    protected fun GetBufferDuration(): Int = standIn.bufferDuration

    @Implementation
    protected fun GetBufferBytes(): Int = standIn.bufferBytes

    @Implementation
    protected fun SetFlashVersion(versionName: String) {
    }

    @Implementation
    protected fun SetYtProject(ytProject: String) {
    }
}
