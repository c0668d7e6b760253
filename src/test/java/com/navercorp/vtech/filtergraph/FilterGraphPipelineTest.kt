/*
 * Small filter graphs are run end to end with hand-written Filter2 sources that push their format
 * from onFormat and emit one frame per isDone call through FilterUtils.addOutFrame. A
 * RecordingSink polls one frame per isDone and records its timestamp, size, user data and whether
 * any byte was nonzero. runToEnd links a chain of filters into that sink, listens for events on
 * the sink, and calls processAll until an event arrives or a round cap is reached, then shuts the
 * graph down. The cases cover the BGM source over zero-padded clips, FilterPadImpl capability
 * sets, a video encoder over a Robolectric codec, and SoundTouchFilter tempo.
 */
package com.navercorp.vtech.filtergraph

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.Uri
import com.navercorp.vtech.filtergraph.components.EncodePreset
import com.navercorp.vtech.filtergraph.components.VideoEncoderFilter
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip
import com.navercorp.vtech.filtergraph.components.multiclip.internal.BgmSourceFilter
import com.navercorp.vtech.vodsdk.previewer.AudioClip
import com.navercorp.vtech.vodsdk.previewer.ClipTimeline
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet
import com.navercorp.vtech.vodsdk.previewer.SoundTouchFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer

/**
 * The filter graph runs a media pipeline from a source to a sink: the BGM source filter plays a
 * timeline of silent (zero-padded) audio clips, the graph negotiates the format along the link,
 * moves the frames to the sink and ends with an end-of-stream event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterGraphPipelineTest {

    /** Sink under test's eyes: records what reaches it and closes it. */
    private open class RecordingSink : Filter2() {
        /**
         * Gets one entry per onFormat call; the tests use single() to check that negotiation
         * reached the sink exactly once.
         */
        val formats = mutableListOf<MediaFormat2?>()
        /**
         * timestamps, sizes and clips are appended together in isDone, so the same index refers to
         * the same frame in all three lists.
         */
        val timestamps = mutableListOf<Long>()
        val sizes = mutableListOf<Int>()
        val clips = mutableListOf<Any?>()
        /**
         * Starts true and is only ever set to false, once any byte of any frame is nonzero.
         */
        var silent = true

        /**
         * Accepts raw 16-bit audio with 1 or 2 channels at 8000 to 48000 Hz; the encoder test's
         * subclass replaces this with an AVC video pad.
         */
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
        /**
         * Delegates to isDone, so this call also takes at most one waiting frame.
         */
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = isDone()
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            formats += format
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean = true
        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            // Returns false when the in pad has nothing waiting, and true after consuming exactly
            // one frame.
            val frame = FilterUtils.pollInFrame(this, getInPad(0)) ?: return false
            // Works as a smart cast for the rest of the method; a frame of any other type fails
            // the test here with ClassCastException.
            frame as ByteBufferMediaFrame
            timestamps += frame.timestamp
            sizes += frame.size
            clips += frame.userData
            val buffer = frame.buffer
            // Reads from the buffer's position to its limit, checking every byte and advancing the
            // position as it goes.
            while (buffer.hasRemaining()) if (buffer.get() != 0.toByte()) silent = false
            frame.close()
            return true
        }

        override fun release() {}
    }

    /** Sends one 4096-byte frame (1024 stereo 16-bit samples at 44100 Hz) per given clip, then end of stream. */
    private class ClipAudioSource(private val clips: List<MovieClip?>) : Filter2() {
        /**
         * Index into clips: values below clips.size send a frame, clips.size sends the end of
         * stream, and anything higher sends nothing.
         */
        private var next = 0
        override fun createInPads(): List<FilterCapabilitySet> = emptyList()
        override fun createOutPads(): List<FilterPadImpl> =
            listOf(FilterPadImpl(AudioCapabilities.Builder().setMimeType("audio/x-raw").setChannels(1, 2).setFormat(16).build()))
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = false
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            // Announces 2 channels, 44100 Hz and 16 bits no matter which format arrives.
            getOutPad(0).pushFormat(this, AudioFormat2("audio/x-raw", 2, 44100, 16))
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean = true
        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            // Returning false once everything, end of stream included, has been sent tells the
            // caller no frame was produced.
            if (next > clips.size) return false
            // When next equals clips.size an EosEvent is sent in place of a frame, so the end of
            // stream always follows the last clip.
            val frame = if (next == clips.size) EosEvent(MediaFrame.MediaType2.AUDIO) else object : BaseFrame() {
                // 4096 bytes is 1024 samples × 2 channels × 2 bytes; ByteBuffer.allocate
                // zero-fills it, so every frame is silence.
                override val buffer: ByteBuffer = ByteBuffer.allocate(4096)
                override val size = 4096
                // 23219 us is about 1024 / 44100 s, so frame 3, for example, is stamped 69657.
                override val timestamp = next * 23219L
                // The clip for this frame, or null; the tempo test relies on frames with a null
                // clip.
                override val userData = clips[next]
                override val bitsPerSample = 16
                override val channelCount = 2
                override val sampleRate = 44100
                override fun close() {}
            }
            FilterUtils.addOutFrame(this, getOutPad(0), frame)
            next++
            return true
        }

        override fun release() {}
    }

    /** Sends [count] raw 64x48 video frames, one each 20 ms as a camera would, then end of stream. */
    private class RawVideoSource(private val count: Int) : Filter2() {
        private var next = 0
        /**
         * nanoTime of the last send, used to space frames at least 20 ms apart in wall-clock time.
         */
        private var sentNs = 0L
        override fun createInPads(): List<FilterCapabilitySet> = emptyList()
        override fun createOutPads(): List<FilterPadImpl> = listOf(FilterPadImpl(video("video/x-raw")))
        override fun prepareOutPad(outPad: FilterPadImpl?): Boolean = false
        override fun onFormat(inPad: FilterCapabilitySet?, format: MediaFormat2?): Boolean {
            getOutPad(0).pushFormat(this, VideoFormat("video/x-raw", 64, 48, 30))
            return true
        }

        override fun onEvent(inPad: FilterCapabilitySet, event: MediaEvent): Boolean = true
        override fun processInput(): Boolean = true
        override fun flushPending(): Boolean = true
        override fun isDone(): Boolean {
            // Holds back both the next frame and the end of stream until 20 ms have passed since
            // the last send, so the encoder sees gaps with an empty input queue.
            if (next > count || System.nanoTime() - sentNs < 20_000_000) return false
            sentNs = System.nanoTime()
            val frame = if (next == count) EosEvent(MediaFrame.MediaType2.VIDEO) else object : ByteBufferMediaFrame {
                // 4608 bytes is 64 × 48 × 1.5, one 4:2:0 frame at the announced size.
                override val buffer: ByteBuffer = ByteBuffer.allocate(4608)
                override val size = 4608
                // Timestamps step by 33 333 us, the 30 fps spacing, whatever the 20 ms wall-clock
                // pacing is.
                override val timestamp = next * 33_333L
                override val userData: Any? = null
                override fun close() {}
            }
            FilterUtils.addOutFrame(this, getOutPad(0), frame)
            next++
            return true
        }

        override fun release() {}
    }

    /**
     * Runs a BgmSourceFilter over the timeline as the only filter ahead of the sink.
     */
    private fun runToEnd(timeline: ClipTimeline) = runToEnd(BgmSourceFilter(timeline))

    /** Links the filters one after another into a RecordingSink and runs the graph until the sink gets an event. */
    private fun runToEnd(vararg chain: Filter2): Pair<RecordingSink, List<MediaEvent>> {
        val sink = RecordingSink()
        val events = mutableListOf<MediaEvent>()
        val graph = FilterGraph()
        // addFilters takes the first filter on its own, then the rest of the chain spread as
        // varargs, and the sink last.
        graph.addFilters(chain[0], *chain.drop(1).toTypedArray(), sink)
        (chain.toList() + sink).zipWithNext { from, to -> assertTrue(graph.connect(from, 0, to, 0)) }
        // Events are only recorded when they reach the sink, and the loop below stops at the first
        // one of any kind.
        graph.setEventListener(sink) { _, event -> events += event }
        assertTrue(graph.start())
        var rounds = 0
        // The post-increment allows at most 100 processAll calls before giving up, so a stalled
        // graph ends the loop and the asserts report what did arrive.
        while (events.isEmpty() && rounds++ < 100) {
            graph.processAll()
        }
        // Shut down before returning, so the sink's lists no longer change while the test reads
        // them.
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
        // Every frame is a full 1024-sample frame of 4096 bytes, the last one included.
        assertEquals(List(5) { 4096 }, sink.sizes)
        assertTrue(sink.silent)
        sink.clips.forEach { assertEquals("UUID_ZERO_PADDED_CLIP", (it as MovieClip).uuid) }

        // single() fails if more than one event came through in the rounds that ran.
        val eos = events.single() as EosEvent
        assertEquals(MediaFrame.MediaType2.AUDIO, eos.mediaType)
    }

    @Test
    fun secondPeriodStartsWhereTheFirstEnds() {
        val timeline = ClipTimeline(listOf(AudioClip.createZeroPadded(50_000L), AudioClip.createZeroPadded(50_000L)))
        val (sink, events) = runToEnd(timeline)

        // The second clip restarts its timestamps at 50 000: the first period stops after 46439
        // because 69659 is past 50 000, and the second repeats the 23219 and 46439 offsets on top
        // of 50 000.
        assertEquals(listOf(0L, 23219L, 46439L, 50_000L, 73219L, 96439L), sink.timestamps)
        assertTrue(events.single() is EosEvent)
    }

    @Test
    fun aPadKeepsCapabilitiesThatDifferButShareAHashCode() {
        // "Aa" and "BB" have the same String hash, so the two capabilities hash alike but are not equal.
        val a = AudioCapabilities.Builder().setMimeType("audio/x-Aa").build()
        val b = AudioCapabilities.Builder().setMimeType("audio/x-BB").build()
        assertEquals(a.hashCode(), b.hashCode())

        // A set built on hashCode alone would hold one entry; both are kept because equality also
        // compares the mime type.
        assertEquals(setOf(a, b), FilterPadImpl(a, b).capabilities)
    }

    /**
     * Raw frames through the video encoder (Robolectric's codec, passing bytes through): the encoder's thread runs
     * while its input queue is empty between frames, and every frame and the end of stream still come out.
     */
    @Test
    fun rawVideoIsEncodedToTheEndOfStream() {
        // Registers an AVC encoder in Robolectric's codec list so VideoEncoderFilter has a codec
        // to pick.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.encoder").setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) })
                    .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel()))
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
            ).build()
        )
        // 8192-byte input and output buffers hold a 4608-byte frame; the callback copies the input
        // to the output, so each encoded frame carries its raw bytes.
        ShadowMediaCodec.addEncoder("c2.test.avc.encoder", ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) })
        // The preset's size and rate match RawVideoSource's 64x48 at 30 fps.
        val preset = EncodePreset.Builder(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)
            .width(64).height(48).frameRate(30).videoBitrate(100_000).build()
        val sink = object : RecordingSink() {
            // The sink takes the encoder's AVC output, not raw audio.
            override fun createInPads() = listOf(FilterCapabilitySet(video(MediaFormat.MIMETYPE_VIDEO_AVC)))
        }
        val events = mutableListOf<MediaEvent>()
        val graph = FilterGraph()
        val chain = listOf(RawVideoSource(5), VideoEncoderFilter(true, preset, false), sink)
        graph.addFilters(chain[0], chain[1], sink)
        chain.zipWithNext { from, to -> assertTrue(graph.connect(from, 0, to, 0)) }
        graph.setEventListener(sink) { _, event -> events += event }
        // The finally block shuts the graph down and clears the registered codec even if start or
        // the loop throws.
        try {
            assertTrue(graph.start())
            var rounds = 0
            // Keeps going past other events, such as the codec's output format, until an EosEvent
            // reaches the sink; 2000 rounds with 5 ms sleeps give the encoder's thread time to
            // work.
            while (events.none { it is EosEvent } && rounds++ < 2000) {
                graph.processAll()
                Thread.sleep(5)
            }
        } finally {
            graph.shutdown()
            ShadowMediaCodec.clearCodecs()
        }

        // The codec's output format goes ahead as an event, the end of stream after the frames.
        assertTrue(events.last() is EosEvent)
        // Each of the five frames comes out once, in order, with its source timestamp from 0 to
        // 133 332.
        assertEquals(List(5) { it * 33_333L }, sink.timestamps)
    }

    @Test
    fun soundTouchGoesBackToNormalTempoForFramesWithoutAClip() {
        // Speed rate 2 marks frames carrying this clip for double tempo.
        val fast = MovieClip.MovieClipBuilder("fast", Uri.parse("file:///clips/fast.mp4"), "hash-fast").setSpeedRate(2f).build()
        // Ten frames carry the fast clip and ten carry none.
        val (sink, events) = runToEnd(ClipAudioSource(List(10) { fast } + List(10) { null }), SoundTouchFilter())

        // 10 × 4096 / 2 = 20480 bytes plus 10 × 4096 = 40960 gives 61440, within 16 bytes.
        assertTrue(events.single() is EosEvent)
        // Ten frames at double speed give half their 40960 bytes, the ten without a clip all of theirs.
        assertEquals(61440.0, sink.sizes.sum().toDouble(), 16.0)
    }

    companion object {
        /**
         * Shared by RawVideoSource's raw pad and the encoder sink's AVC pad: 5 to 60 fps, 1 to
         * 3840 on each side.
         */
        fun video(mimeType: String): FilterCapabilities = VideoCapabilities.Builder()
            .setMimeType(mimeType).setFrameRateRange(5, 60).setWidthRange(1, 3840).setHeightRange(1, 3840).build()
    }
}
