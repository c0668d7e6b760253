package com.navercorp.vtech.filtergraph

import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip
import com.navercorp.vtech.filtergraph.components.multiclip.internal.BgmSourceFilter
import com.navercorp.vtech.vodsdk.previewer.AudioClip
import com.navercorp.vtech.vodsdk.previewer.ClipTimeline
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The filter graph runs a media pipeline from a source to a sink: the BGM source filter plays a
 * timeline of silent (zero-padded) audio clips, the graph negotiates the format along the link,
 * moves the frames to the sink and ends with an end-of-stream event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterGraphPipelineTest {

    /** Sink under test's eyes: records what reaches it and closes it. */
    private class RecordingSink : Filter2() {
        val formats = mutableListOf<MediaFormat2?>()
        val timestamps = mutableListOf<Long>()
        val sizes = mutableListOf<Int>()
        val clips = mutableListOf<Any?>()
        var silent = true

        override fun createInPads(): List<FilterCapabilitySet> = listOf(
            FilterCapabilitySet(
                AudioCapabilities.Builder()
                    .setMimeType("audio/x-raw")
                    .setChannels(1, 2)
                    .setRateRange(8000, 48000)
                    .setFormat(16)
                    .build()
            )
        )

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
            frame as BaseFrame
            timestamps += frame.timestamp
            sizes += frame.size
            clips += frame.userData
            val buffer = frame.buffer
            while (buffer.hasRemaining()) if (buffer.get() != 0.toByte()) silent = false
            frame.close()
            return true
        }

        override fun release() {}
    }

    private fun runToEnd(timeline: ClipTimeline): Pair<RecordingSink, List<MediaEvent>> {
        val source = BgmSourceFilter(timeline)
        val sink = RecordingSink()
        val events = mutableListOf<MediaEvent>()
        val graph = FilterGraph()
        graph.addFilters(source, sink)
        assertTrue(graph.connect(source, 0, sink, 0))
        graph.setEventListener(sink) { _, event -> events += event }
        assertTrue(graph.start())
        var rounds = 0
        while (events.isEmpty() && rounds++ < 100) {
            graph.processAll()
        }
        graph.shutdown()
        return sink to events
    }

    @Test
    fun silentClipFlowsFromSourceToSinkThenEndOfStream() {
        val clip = AudioClip.createZeroPadded(100_000L)
        val (sink, events) = runToEnd(ClipTimeline(listOf(clip)))

        // The source announced 2 channels, 44100 Hz, 16 bits (the silent extractor's track).
        val format = sink.formats.single() as AudioFormat2
        assertEquals("audio/x-raw", format.mimeType)
        assertEquals(2, format.channelCount)
        assertEquals(44100, format.sampleRate)
        assertEquals(16, format.bitsPerSample)

        // 1024-sample frames (4096 bytes) every 23219 us until the 100 ms clip is covered.
        assertEquals(listOf(0L, 23219L, 46439L, 69659L, 92879L), sink.timestamps)
        assertEquals(List(5) { 4096 }, sink.sizes)
        assertTrue(sink.silent)
        sink.clips.forEach { assertEquals("UUID_ZERO_PADDED_CLIP", (it as MovieClip).uuid) }

        val eos = events.single() as EosEvent
        assertEquals(MediaFrame.MediaType2.AUDIO, eos.mediaType)
    }

    @Test
    fun secondPeriodStartsWhereTheFirstEnds() {
        val timeline = ClipTimeline(listOf(AudioClip.createZeroPadded(50_000L), AudioClip.createZeroPadded(50_000L)))
        val (sink, events) = runToEnd(timeline)

        assertEquals(listOf(0L, 23219L, 46439L, 50_000L, 73219L, 96439L), sink.timestamps)
        assertTrue(events.single() is EosEvent)
    }
}
