package com.navercorp.vtech.vodsdk.previewer

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filtergraph.AudioCapabilities
import com.navercorp.vtech.filtergraph.AudioFormat2
import com.navercorp.vtech.filtergraph.VideoFormat
import com.navercorp.vtech.filtergraph.EosEvent
import com.navercorp.vtech.filtergraph.Filter2
import com.navercorp.vtech.filtergraph.FilterCapabilities
import com.navercorp.vtech.filtergraph.FilterGraph
import com.navercorp.vtech.filtergraph.FilterPadImpl
import com.navercorp.vtech.filtergraph.FilterUtils
import com.navercorp.vtech.filtergraph.MediaEvent
import com.navercorp.vtech.filtergraph.MediaFormat2
import com.navercorp.vtech.filtergraph.VideoCapabilities
import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The VOD SDK previews a clip: Track (the playlist source of a timeline) decodes an image clip on
 * its ping/pong threads, through a SurfaceTexture into textures, and the filter graph moves its
 * video and silent audio frames to the sinks, each stream ending with end-of-stream.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrackPreviewTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        if (!PrismFileManager.isInitialized) {
            PrismFileManager.initialize(RuntimeEnvironment.getApplication())
        }
    }

    /** Records what reaches it; its pad's capabilities are taken from pendingCaps. */
    private class Sink : Filter2() {
        val formats = mutableListOf<MediaFormat2?>()
        val timestamps = mutableListOf<Long>()
        val events = mutableListOf<MediaEvent>()
        override fun createInPads(): List<FilterCapabilitySet> = listOf(FilterCapabilitySet(pendingCaps!!))
        override fun createOutPads(): List<FilterPadImpl> = emptyList()
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = isDone()
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            formats += format
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean {
            events += event
            return true
        }

        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            val frame = FilterUtils.pollInFrame(this, getInPad(0)) ?: return false
            timestamps += frame.timestamp
            frame.close()
            return true
        }

        override fun release() {}

        companion object {
            // createInPads runs in Filter2's constructor, before any field of Sink is set.
            var pendingCaps: FilterCapabilities? = null
        }
    }

    private fun sink(caps: FilterCapabilities): Sink {
        Sink.pendingCaps = caps
        return Sink()
    }

    private fun videoCaps() = VideoCapabilities.Builder().setMimeType("video/x-raw(Memory:GLMemory)")
        .setWidthRange(1, 3840).setHeightRange(1, 3840).setFrameRateRange(1, 240).build()

    private fun audioCaps() = AudioCapabilities.Builder().setMimeType("audio/x-raw")
        .setChannels(1, 2).setRateRange(8000, 48000).setFormat(16).build()

    @Test(timeout = 30_000)
    fun imageClipIsPreviewedAsVideoFramesAndSilence() {
        val file = File(folder.root, "still.png")
        val bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val clip = ImageClip.ImageClipBuilder("still", Uri.fromFile(file), "h").setDurationUs(200_000).build()
        val track = Track.Builder(Timeline.create(arrayOf(clip))).build()

        val v0 = sink(videoCaps()); val v1 = sink(videoCaps()); val a0 = sink(audioCaps()); val a1 = sink(audioCaps())
        val graph = FilterGraph()
        graph.addFilters(track, v0, v1, a0, a1)
        graph.connect(track, 0, v0, 0)
        graph.connect(track, 1, v1, 0)
        graph.connect(track, 2, a0, 0)
        graph.connect(track, 3, a1, 0)
        graph.start()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && (v0.events.none { it is EosEvent } || a0.events.isEmpty() && a1.events.isEmpty())) {
            graph.processAll()
            Thread.sleep(10)
        }
        graph.shutdown()

        // The still's size at 30 fps, one frame every 33 333 us for the 200 ms clip, then the end.
        val video = v0.formats.single() as VideoFormat
        assertEquals(listOf(32, 16, 30), listOf(video.width, video.height, video.frameRate))
        assertEquals(listOf(0L, 33_333L, 66_666L, 100_000L, 133_333L, 166_666L), v0.timestamps)
        assertTrue(v0.events.single() is EosEvent)
        // An image has no sound: 1024-sample frames of silence (stereo, 44100 Hz, 16 bit) on
        // the audio pad its queue feeds, then the end.
        val audio = a1.formats.single() as AudioFormat2
        assertEquals(listOf(2, 44_100, 16), listOf(audio.channelCount, audio.sampleRate, audio.bitsPerSample))
        assertEquals(8, a1.timestamps.size)
        assertTrue(a1.timestamps.zipWithNext().all { (a, b) -> b - a in 23_218L..23_220L })
        assertTrue(a1.events.single() is EosEvent)
        // The second video pad (the next period's) has nothing to show for a one-clip timeline.
        assertTrue(v1.timestamps.isEmpty())
    }
}
