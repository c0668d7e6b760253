package com.navercorp.vtech.livesdk.core

import android.app.Application
import android.graphics.ImageFormat
import android.hardware.camera2.CameraManager
import android.media.AudioRecord
import android.os.Looper
import android.util.Size
import arrow.core.Option
import com.navercorp.android.selective.live.ui.live.live.abp.LiveAVC720AbpPolicy
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener.ABPState
import com.navercorp.vtech.broadcast.publisher.RTMPPublisher
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.broadcast.record.AudioEncodingConfig
import com.navercorp.vtech.broadcast.record.EncodingConfig
import com.navercorp.vtech.broadcast.record.OutputConfig
import com.navercorp.vtech.broadcast.record.RTMPConfig
import com.navercorp.vtech.broadcast.publisher.RTMPMetaInfo
import com.navercorp.vtech.broadcast.publisher.RTMPTimeoutPolicy
import com.navercorp.vtech.broadcast.record.VideoConfig
import com.navercorp.vtech.broadcast.record.VideoEncodeTest
import com.navercorp.vtech.broadcast.record.VideoEncodingConfig
import com.navercorp.vtech.broadcast.stats.AnalogContent
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.source.CameraCaptureTest
import com.navercorp.vtech.source.DefaultMediaSource
import com.navercorp.vtech.source.InternalCamera2
import com.navercorp.vtech.source.SourceConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.avcencoder.AvcEncoderStandIn
import stubs.camera.PatternCamera
import stubs.microphone.ToneMicrophone
import stubs.rtmpingest.RtmpIngestStandIn
import stubs.rtmppublisher.RtmpPublisherStandIn
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Publishing over RTMP as LiveManager drives the capture manager (AVCaptureMgr: camera source, prepare, start with
 * the H.264/AAC encodings and an RTMP output with the 720p AVC bitrate policy): the encoder's SPS/PPS and its frames
 * reach the ingest (stubs/rtmpingest, through the publisher library's stand-in stubs/rtmppublisher); when the
 * uplink can't keep up, the capture manager's adaptive bitrate controller lowers the video bitrate.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [
        ShadowRTMPPublisher::class,
        CameraCaptureTest.ShadowStreamingSession::class,
        CameraCaptureTest.ShadowLatchingSurfaceTexture::class,
        VideoEncodeTest.ShadowSurfaceInputEncoder::class,
        CameraCaptureTest.ShadowWindowEgl::class,
        CameraCaptureTest.ShadowPresentationTime::class,
    ]
)
class RtmpPublishTest {
    private val context = RuntimeEnvironment.getApplication()
    private val ingest = RtmpIngestStandIn()
    /**
     * Built on first access; tearDown touches it, so even a test that never used it builds one and
     * releases it.
     */
    private val avCaptureMgr by lazy { AVCaptureMgr.Builder(context).build() }

    @After
    fun tearDown() {
        // Releasing the manager first stops publishing before the ingest it sends to is stopped.
        avCaptureMgr.release()
        ingest.stop()
        // These shadows keep static state across tests, so the camera device, codecs and audio
        // source are cleared here.
        CameraCaptureTest.ShadowStreamingSession.device = null
        ShadowMediaCodec.clearCodecs()
        ShadowAudioRecord.clearSource()
    }

    /**
     * Lets time pass until [done]: the microphone reports one more recorded period, the clock moves by it and the
     * main looper runs (the publisher's events arrive there).
     */
    private fun runUntil(source: DefaultMediaSource, done: () -> Boolean) {
        // The deadline allows 30 seconds of wall-clock time however far the shadow clock is
        // advanced.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            // The message lists the tag count of each ingest session, so a timeout shows how far
            // publishing got.
            assertTrue("timed out; the ingest has ${ingest.sessions.map { it.tags.size }}", System.currentTimeMillis() < deadline)
            // Each turn feeds one recorded period, moves the paused clock by 23 ms, runs queued
            // main-looper work, then sleeps 10 ms of real time so the other threads can run.
            VideoEncodeTest.microphonePeriod(source)
            ShadowSystemClock.advanceBy(Duration.ofMillis(23))
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun publishesTheCameraToTheIngestAndLowersTheBitrateWhenTheUplinkFallsBehind() {
        // Initialization is guarded because PrismFileManager is initialized at most once per
        // process.
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        // Encoders, the audio source and the camera are all registered before DefaultMediaSource
        // and the capture manager use them.
        VideoEncodeTest.registerEncoders()
        val microphone = ToneMicrophone(44100, 1)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) =
                microphone.read(audioData, offsetInBytes, sizeInBytes)
        })
        val cameraManager = context.getSystemService(CameraManager::class.java)
        Shadow.extract<ShadowCameraManager>(cameraManager).addCamera("0", CameraCaptureTest.backCamera())
        CameraCaptureTest.ShadowStreamingSession.device = PatternCamera(1280, 720, 30)
        // The 1280x720 at 30 fps camera config and the 44100 Hz mono audio match PatternCamera,
        // ToneMicrophone and the encoding config below.
        val mediaSource = DefaultMediaSource(InternalCamera2(cameraManager, "0", SourceConfig(Size(1280, 720), 30, ImageFormat.PRIVATE)), 44100, 1)
        avCaptureMgr.setMediaSource(mediaSource, null)
        // prepare comes before start, with the same frame rate and size as the camera.
        avCaptureMgr.prepare(VideoConfig.Builder().setFrameRate(30).setSize(1280, 720).build())

        // The policy's initial bitrates configure the encoders, and the video one is used again to
        // rebuild the expected SPS and PPS.
        val policy = LiveAVC720AbpPolicy()
        // A copy-on-write list, so runUntil can check isNotEmpty and take first() while the
        // listener appends.
        val states = CopyOnWriteArrayList<Pair<ABPState, Int>>()
        avCaptureMgr.start(
            EncodingConfig.Builder()
                .audioConfig(AudioEncodingConfig.Builder().setCodec(AudioEncodingConfig.Codec.AAC).setSampleRate(44100)
                    .setChannels(1).setBitrate(policy.mInitialAudioBitrate).build())
                .videoConfig(VideoEncodingConfig.builderForH264().setBitrate(policy.mInitialVideoBitrate).setKeyFrameInterval(1)
                    .setBitrateMode(VideoEncodingConfig.BitrateMode.CBR).build())
                .build(),
            OutputConfig.Builder().networkConfig(
                RTMPConfig.Builder().setUrl(ingest.start("live", "key")).setRtmpMetaInfo(RTMPMetaInfo("selective", "1.3.6.17"))
                    .setRtmpTimeoutPolicy(RTMPTimeoutPolicy()).setAnalogContent(AnalogContent.ofLipStreamWithStreamSeq(1)).setAbpPolicy(policy)
                    .setAbpListener(object : AdaptiveBitratePublishListener {
                        // Records each state with the video bitrate the controller reports at that
                        // moment.
                        override fun onChangedABPState(abpState: ABPState, currentVideoBitrate: Int) {
                            states.add(abpState to currentVideoBitrate)
                        }

                        // Flushes are ignored; only state changes are asserted.
                        override fun onFlush(duration: Int) {}
                    }).build()
            ).build()
        )

        // The codec config (the encoder's SPS and PPS) and the camera's frames reach the ingest.
        runUntil(mediaSource) { ingest.sessions.any { s -> s.tags.count { it.type == RtmpIngestStandIn.TAG_VIDEO } >= 4 } }
        // single() fails if publishing opened more than one ingest session.
        val video = ingest.sessions.single().tags.filter { it.type == RtmpIngestStandIn.TAG_VIDEO }
        // Built with the same size, frame rate, bitrate and key-frame interval as the encoder, so
        // its sps and pps are the ones the first tag should carry.
        val encoder = AvcEncoderStandIn(1280, 720, 30, policy.mInitialVideoBitrate, 1)
        // The first four bytes of each parameter set are dropped, and the rest are joined in
        // SPS-then-PPS order as the config tag's payload.
        assertArrayEquals(encoder.sps.copyOfRange(4, encoder.sps.size) + encoder.pps.copyOfRange(4, encoder.pps.size), video[0].payload)
        // The config tag is skipped; the timestamps of the frame tags after it must never go
        // backwards.
        video.drop(1).zipWithNext().forEach { (a, b) -> assertTrue(b.timestampMs >= a.timestampMs) }

        // The uplink falls to 100 kbit/s under 2 Mbit/s of frames: the controller lowers the video bitrate.
        val publisher = ReflectionHelpers.getField<Option<RtmpStream>>(avCaptureMgr, "rtmpStream").getOrNull()!!.publisher
        (Shadow.extract(publisher) as ShadowRTMPPublisher).standIn.uplinkKbps = 100
        // Keeps feeding frames at the lowered uplink until the first ABP callback arrives.
        runUntil(mediaSource) { states.isNotEmpty() }
        val (state, bitrate) = states.first()
        // Either down state passes, with or without a buffer flush.
        assertTrue("$state", state == ABPState.ABP_STATE_BITRATE_DOWN || state == ABPState.ABP_STATE_BITRATE_DOWN_WITHOUT_FLUSH)
        assertTrue("bitrate $bitrate", bitrate < policy.mInitialVideoBitrate)
    }
}

/** Binds RTMPPublisher's native methods to the publisher library's stand-in in stubs/rtmppublisher. */
@Implements(RTMPPublisher::class)
class ShadowRTMPPublisher {
    @RealObject
    private lateinit var real: RTMPPublisher

    /**
     * Created on the first native call and kept for this publisher; each event is forwarded to the
     * real object's method of the same name.
     */
    val standIn by lazy {
        RtmpPublisherStandIn(object : RtmpPublisherStandIn.Events {
            override fun onStart(id: Int) = call("onStart", id)
            override fun onStop(id: Int) = call("onStop", id)
            override fun onError(id: Int, error: Int, errorInfo: Int) = call("onError", id, error, errorInfo)
            override fun onInfo(id: Int, info: Int, param: Int) = call("onInfo", id, info, param)
        })
    }

    /**
     * Each value is passed as a primitive int parameter, so reflection resolves methods such as
     * onError(int, int, int).
     */
    private fun call(name: String, vararg values: Int) {
        ReflectionHelpers.callInstanceMethod<Unit>(real, name,
            *values.map { ClassParameter.from(Int::class.javaPrimitiveType, it) }.toTypedArray())
    }

    companion object {
        /**
         * Reports RtmpPublisherStandIn.VERSION as the native library version.
         */
        @JvmStatic
        @Implementation
        protected fun nativeGetVersion(): String = RtmpPublisherStandIn.VERSION
    }

    /**
     * Nothing to set up; all state is held by standIn.
     */
    @Implementation
    protected fun nativeInit() {
    }

    /**
     * The two parameter sets are joined into one array and passed with the initial connection
     * timeout from the options.
     */
    @Implementation
    protected fun Start(options: RTMPPublisher.RTMPOptions, url: String, app: String, playPath: String,
                        flashver: String?, swfurl: String?, sps: ByteArray, pps: ByteArray): Int =
        standIn.start(url, app, playPath, options.p_initialConnectionTimeoutMS, sps + pps)

    /**
     * Same as Start, with the VPS placed before the SPS and PPS.
     */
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

    /**
     * The typed variants empty only the buffer for that packet type.
     */
    @Implementation
    protected fun EmptyAudioBuffer() = standIn.emptyBuffer(RTMPPublisher.PKT_TYPE_AUDIO)

    @Implementation
    protected fun EmptyVideoBuffer() = standIn.emptyBuffer(RTMPPublisher.PKT_TYPE_VIDEO)

    /**
     * The statistics getters read standIn's current values, so a change to uplinkKbps shows up in
     * what they return.
     */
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

    /**
     * Flash version and project settings are accepted and ignored.
     */
    @Implementation
    protected fun SetFlashVersion(versionName: String) {
    }

    @Implementation
    protected fun SetYtProject(ytProject: String) {
    }
}
