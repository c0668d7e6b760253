package com.navercorp.vtech.filtergraph

import com.navercorp.vtech.filtergraph.components.RescaleFilter
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet
import com.navercorp.vtech.vodsdk.previewer.FramerateFilter
import com.navercorp.vtech.vodsdk.previewer.TextureFrame
import com.navercorp.vtech.vodsdk.renderengine.Texture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * BaseFilters in the graph: formats reach them through the graph's negotiation and frames through
 * their process step. FramerateFilter turns a variable-rate video stream into 30 fps, repeating
 * the held frame over gaps and dropping frames that come too soon; RescaleFilter draws each frame
 * into a pooled target scaled by its function.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseFilterGraphTest {

    private class VideoCaps {
        companion object {
            fun build(): FilterCapabilities = VideoCapabilities.Builder()
                .setMimeType("video/x-raw(Memory:GLMemory)")
                .setWidthRange(1, 3840)
                .setHeightRange(1, 3840)
                .setFrameRateRange(1, 240)
                .build()
        }
    }

    /** Emits one frame per given timestamp, each tagged with its index. */
    private class TimedVideoSource(private val timestamps: List<Long>) : Filter2() {
        private var next = 0
        override fun createInPads(): List<FilterCapabilitySet> = emptyList()
        override fun createOutPads(): List<FilterPadImpl> = listOf(FilterPadImpl(VideoCaps.build()))
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = false
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            getOutPad(0).pushFormat(this, VideoFormat("video/x-raw(Memory:GLMemory)", 16, 8, 60))
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean = true
        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            if (next >= timestamps.size) return false
            val texture = Texture.create(Texture.Type.TEXTURE_2D, 16, 8)
            FilterUtils.addOutFrame(this, getOutPad(0), TextureFrame(texture, timestamps[next], next, null))
            next++
            return true
        }

        override fun release() {}
    }

    private class RecordingSink : Filter2() {
        val formats = mutableListOf<MediaFormat2?>()
        val frames = mutableListOf<Pair<Long, Any?>>()
        val sizes = mutableListOf<android.util.Size>()
        override fun createInPads(): List<FilterCapabilitySet> = listOf(FilterCapabilitySet(VideoCaps.build()))
        override fun createOutPads(): List<FilterPadImpl> = emptyList()
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = isDone()
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            formats += format
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean = true
        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            val frame = FilterUtils.pollInFrame(this, getInPad(0)) ?: return false
            frames += frame.timestamp to frame.userData
            sizes += (frame as VideoFrame).size
            frame.close()
            return true
        }

        override fun release() {}
    }

    @Test
    fun gapsAreFilledWithTheHeldFrameAndEarlyFramesDropped() {
        val source = TimedVideoSource(listOf(0L, 33_333L, 133_333L, 140_000L))
        val framerate = FramerateFilter(30)
        val sink = RecordingSink()
        val graph = FilterGraph()
        graph.addFilters(source, framerate, sink)
        graph.connect(source, 0, framerate, 0)
        graph.connect(framerate, 0, sink, 0)
        graph.start()
        repeat(5) { graph.processAll() }
        graph.shutdown()

        // The output format carries the filter's own rate.
        assertEquals(30, (sink.formats.single() as VideoFormat).frameRate)
        // 133 333 comes three intervals after 33 333: frame 1 repeats at 66 666 and 100 000, then
        // frame 2 shows; 140 000 is less than one interval later and is dropped.
        assertEquals(
            listOf(0L to 0, 33_333L to 1, 66_666L to 1, 100_000L to 1, 133_333L to 2),
            sink.frames
        )
    }

    @Test
    fun rescaleFilterDrawsEachFrameAtTheScaledSize() {
        val source = TimedVideoSource(listOf(0L, 16_666L, 33_333L))
        val rescale = RescaleFilter("half", 2) { _, _ -> 0.5f }
        val sink = RecordingSink()
        val graph = FilterGraph()
        graph.addFilters(source, rescale, sink)
        graph.connect(source, 0, rescale, 0)
        graph.connect(rescale, 0, sink, 0)
        graph.start()
        repeat(4) { graph.processAll() }
        graph.shutdown()

        val format = sink.formats.single() as VideoFormat
        assertEquals(8, format.width)
        assertEquals(4, format.height)
        assertEquals(60, format.frameRate)
        // Timestamps and user data pass through; every frame is a half-size target from the pool.
        assertEquals(listOf(0L to 0, 16_666L to 1, 33_333L to 2), sink.frames)
        assertEquals(List(3) { android.util.Size(8, 4) }, sink.sizes)
    }
}
