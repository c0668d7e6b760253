/*
 * Each test builds a device in setUp from two hardware AVC codecs registered with
 * ShadowMediaCodecList, and writes a 64-byte placeholder file to the cache dir. Before calling the
 * checker, mediaFile registers one video track and one audio track for that file's path with
 * ShadowMediaExtractor. The extractor finds those tracks only because a file-descriptor transform
 * maps the descriptor the checker opens back to the same path. PrismFileManager is initialised
 * only when it is not yet, so repeated setUp calls in one process leave it as it is.
 */
package com.navercorp.vtech.vodsdk.decoder

import android.app.Application
import android.media.MediaCodecInfo
import android.media.MediaFormat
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Checking a media file (MediaFileChecker.getFeatureSupportList with a policy and the file's Uri) on a device whose
 * AVC hardware encoder reaches 1920x1088 and whose decoder reaches 3840x2160 at 120 fps: the file's tracks are what
 * MediaExtractor reports for it (Robolectric's extractor, keyed by the path of the opened file).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaFileCheckerTest {

    private lateinit var file: File

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        if (!PrismFileManager.isInitialized) PrismFileManager.initialize(context)
        file = File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // The transform reads the descriptor's int fd field and resolves the /proc/self/fd link,
        // which names the opened file's real path; this relies on a Linux /proc.
        DataSource.setFileDescriptorTransform { fd, _ ->
            Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.getField<Int>(fd, "fd"))).toString()
        }
        addAvcCodec("OMX.vendor.avc.encoder", true, "1920x1088")
        addAvcCodec("OMX.vendor.avc.decoder", false, "3840x2160")
    }

    private fun addAvcCodec(name: String, encoder: Boolean, maxSize: String) = ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setIsHardwareAccelerated(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply {
                    setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
                    // The size-range and frame-rate-range strings set the codec's video limits: up
                    // to 1920x1088 for the encoder, up to 3840x2160 for the decoder, 1 to 120 fps
                    // for both.
                    setString("size-range", "16x16-$maxSize")
                    setString("frame-rate-range", "1-120")
                })
                .setIsEncoder(encoder)
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                    profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                    level = MediaCodecInfo.CodecProfileLevel.AVCLevel52
                }))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build())
            .build())

    private fun mediaFile(width: Int, height: Int) {
        // The canonical path is used so that the key matches the path resolved through /proc,
        // which follows symbolic links.
        val source = DataSource.toDataSource(file.canonicalPath)
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            // The duration is in microseconds: 2,000,000 µs is a 2-second clip.
            setLong(MediaFormat.KEY_DURATION, 2_000_000L)
        }, ByteArray(16))
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), ByteArray(16))
    }

    @Test
    fun aPlayableHdFileIsReversibleAndSupportsFourTimesSpeed() {
        mediaFile(1280, 720)

        // A 1280x720 clip at 30 fps lies within both codecs' size and rate limits.
        val info = MediaFileChecker.getFeatureSupportList(MediaFileChecker.Policy.getDefault(), file.toUri())

        assertTrue(info.isReversible)
        assertEquals(4.0f, info.supportSpeedRate, 0f)
        // With the encoder reaching 1920x1088, the device maximum is expected to be FHD.
        assertEquals(MediaFileChecker.RESOLUTION_FHD, MediaFileChecker.getDeviceMaximumSupportResolution())
    }

    @Test
    fun aFileAboveTheDeviceMaximumIsRefusedWithAGuideToTheDeviceMaximum() {
        // At 1440x2560 the file is within the UHD bound the policy sets, but its 2560 exceeds both
        // sides of the encoder's 1920x1088.
        mediaFile(1440, 2560)

        val refused = runCatching {
            MediaFileChecker.getFeatureSupportList(
                MediaFileChecker.Policy.getDefault().setResolutionUpperBound(MediaFileChecker.Policy.ResolutionUpperBound.UHD),
                file.toUri())
        }.exceptionOrNull()

        // The cast fails the test if nothing was thrown or another exception came.
        val guide = (refused as MediaFileChecker.TranscodableException).transcodingGuide
        // The guide keeps the file's 9:16 shape: 1440/2560 = 0.5625 = 1080/1920. It also keeps the
        // file's 30 fps and asks for one key frame per second.
        assertEquals(listOf(1080, 1920, 30, 1), listOf(guide.width, guide.height, guide.fps, guide.keyFrameIntervalPerSecond))
    }
}
