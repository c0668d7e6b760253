/*
 * Produces raw 16-bit PCM background audio for a filter graph from a timeline of audio clips, one
 * period at a time, and has no input pads. Each period gets a FrameSource: a DecoderSource that
 * hardware-decodes a time-scaled extractor, or a SilenceSource of zero samples for zero-padded
 * clips. Frames then get clip volume and fades from VolumeUtils and are wrapped as MediaFrames
 * that carry a MovieClip. One extractor per period is opened up front and shared by every source
 * built for that period, so sources are released with releaseExtractor false and only setTimeline
 * or release close extractors. A single-thread executor releases finished sources in the
 * background and, from isDone, builds the next period's source ahead of time into pendingSource.
 * currentSource is null after construction until flushPending or setTimeline assigns it, and seek,
 * prepareOutPad and isDone dereference it.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import android.os.ConditionVariable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.commonlib.AudioProc;
import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFrame;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.codec.AsyncDecoder;
import com.navercorp.vtech.media.codec.CodecException;
import com.navercorp.vtech.media.codec.Frame;
import com.navercorp.vtech.media.codec.FrameInfo;
import com.navercorp.vtech.media.codec.decoder.AsyncByteBufferHwDecoder;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.previewer.AudioClip;
import com.navercorp.vtech.vodsdk.previewer.ByteBufferPool;
import com.navercorp.vtech.vodsdk.previewer.ClipTimeline;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;
import com.navercorp.vtech.vodsdk.previewer.TimelinePeriod;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class BgmSourceFilter extends Filter2 {
    private ClipTimeline timeline;
    private List<Extractor> extractors;
    /**
     * Single thread, so tasks run in submission order; drainExecutor relies on this to wait for
     * every earlier background release or pending-source build.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True when any bit of flag is set in flags.
     */
    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }
    /**
     * Pushes at most one item per call: returns true when a frame or the final EosEvent went to
     * outPad, and false when the source has nothing ready yet or a period boundary was just
     * crossed.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        if (timeline == ClipTimeline.empty()) {
            throw new PreviewException2("Empty timeline does not support processUpstream()");
        }
        // Null means no frame is ready yet (the decoder queue is empty or the silence buffer pool
        // is exhausted), not end of stream.
        Frame frame = currentSource.nextFrame();
        if (frame == null) {
            return false;
        }
        if (frame == Frame.eosFrame()) {
            if (currentSource.getPeriod().isLast()) {
                FilterUtils.addOutFrame(this, outPad, new EosEvent(MediaFrame.MediaType2.AUDIO));
                return true;
            }
            // The finished source is released on the executor so this call does not wait on
            // decoder teardown; its extractor stays open for reuse.
            final FrameSource finished = currentSource;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    finished.release(false /* releaseExtractor */);
                }
            });
            // Takes the source that isDone prepared in advance when there is one, and builds the
            // next period's source synchronously otherwise; a failed background build surfaces
            // here as PreviewException2.
            FrameSource next = awaitPendingSource();
            if (next == null) {
                final TimelinePeriod nextPeriod = finished.getPeriod().next();
                next = createSource(createExtractor(nextPeriod), nextPeriod);
            }
            currentSource = next;
            return false;
        }
        AudioClip clip = currentSource.getClip();
        MovieClip movieClip = new MovieClip.MovieClipBuilder(clip.getUuid(), clip.getPath(), clip.getMediaHash())
                .setVolumePercentage(clip.getVolumeFactor())
                .setSpeedRate(clip.getSpeedRate())
                .setStartTimeUs(clip.getStartTimeUs())
                .setReversed(clip.isReversed())
                .build();

        // Zero-padded clips come from SilenceSource and are all zeros, so volume and fades are
        // applied only to decoded audio.
        if (!clip.isZeroPadded()) {
            frame = VolumeUtils.applyClipVolume(frame, currentSource.getPeriod());
        }
        MediaFrame outFrame = wrapFrame(frame, movieClip);
        FilterUtils.addOutFrame(this, outPad, outFrame);
        return true;
    }
    /**
     * Opens one extractor per period in timeline order, and createExtractor looks them up by
     * period.getIndex(); if any open throws IOException, the extractors already opened are
     * released before it is rethrown.
     */
    private static List<Extractor> openExtractors(ClipTimeline timeline) throws IOException {
        List<Extractor> extractors = new ArrayList<>();
        try {
            for (TimelinePeriod period : timeline.getPeriods()) {
                final AudioClip audioClip = (AudioClip) period.getClip();
                extractors.add(new AudioClipOpener(audioClip).createExtractor());
            }
        } catch (IOException e) {
            for (Extractor extractor : extractors) {
                extractor.release();
            }
            throw e;
        }
        return extractors;
    }
    /**
     * Reuses the period's shared extractor; a real clip is wrapped in a TimeScaledExtractor
     * bounded by the clip's start, duration and speed rate, while a zero-padded clip gets the bare
     * extractor because only its track info is read.
     */
    private Extractor createExtractor(TimelinePeriod period) {
        final AudioClip audioClip = (AudioClip) period.getClip();
        Extractor extractor = this.extractors.get(period.getIndex());
        if (!audioClip.isZeroPadded()) {
            extractor = new TimeScaledExtractor(
                    extractor,
                    audioClip.getStartTimeUs(),
                    audioClip.getDurationUs(),
                    audioClip.getSpeedRate()
            );
        }
        return extractor;
    }
    /**
     * Zero-padded periods become 1024-sample silence frames matching the first selected track's
     * sample rate and channel count; other periods get a DecoderSource whose decoder is started in
     * its constructor.
     */
    private FrameSource createSource(Extractor extractor, TimelinePeriod period) {
        if (((AudioClip) period.getClip()).isZeroPadded()) {
            TrackInfo trackInfo = extractor.getSelectedTrackInfos().get(0);
            int sampleRate = trackInfo.getSampleRate();
            int channelCount = trackInfo.getChannelCount();
            return new SilenceSource(period, sampleRate, channelCount, 1024);
        }
        return new DecoderSource(extractor, period);
    }
    /**
     * Per-period frame supplier: nextFrame returns null when nothing is ready and Frame.eosFrame()
     * when the period ends, and release(false) leaves the shared extractor open.
     */
    private interface FrameSource {
        TimelinePeriod getPeriod();
        Frame nextFrame();
        AudioClip getClip();
        void seekTo(long ptsInTimelineUs, int mode);
        void release(boolean releaseExtractor);
    }
    /**
     * Adapts a codec Frame to the graph's MediaFrame interface; closing the MediaFrame closes the
     * Frame, and the MovieClip is exposed as user data.
     */
    private static MediaFrame wrapFrame(final Frame frame, final MovieClip clip) {
        return new BaseFrame() {
            @Override
            public ByteBuffer getBuffer() {
                return frame.getData();
            }

            @Override
            public int getSize() {
                return frame.getDataSize();
            }

            @Override
            public long getTimestamp() {
                return frame.getPtsUs();
            }

            @Override
            public void close() throws Exception {
                frame.close();
            }

            @Override
            public Object getUserData() {
                return clip;
            }

            @Override
            public int getBitsPerSample() {
                return frame.getFrameInfo().getBitsPerSample();
            }

            @Override
            public int getChannelCount() {
                return frame.getFrameInfo().getChannelCount();
            }

            @Override
            public int getSampleRate() {
                return frame.getFrameInfo().getSampleRate();
            }
        };
    }
    /**
     * The filter has no input pads, so it rejects every incoming event.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        throw new UnsupportedOperationException("BgmSrcV4 Cannot support handling the event");
    }
    /**
     * Announces the output format: a fixed stereo 44100 Hz 16-bit format for an empty timeline,
     * otherwise the format of the first extractor's selected track; a format the out pad cannot
     * accept aborts with PreviewInitException.
     */
    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet inPad, @Nullable MediaFormat2 inFormat) throws PreviewException2 {
        final FilterPadImpl outPad = getOutPad(0);
        final int channels;
        final int sampleRate;
        final int bitDepth;
        if (timeline == ClipTimeline.empty()) {
            channels = 2;
            sampleRate = 44100;
            bitDepth = 16;
        } else {
            final Extractor extractor = extractors.get(0);
            final TrackInfo trackInfo = extractor.getSelectedTrackInfos().get(0);
            channels = trackInfo.getChannelCount();
            sampleRate = trackInfo.getSampleRate();
            bitDepth = trackInfo.getBitsPerSample();
        }
        final AudioFormat2 outFormat = new AudioFormat2(
                "audio/x-raw",
                channels,
                sampleRate,
                bitDepth
        );
        if (!outPad.supports(this, outFormat)) {
            throw new PreviewInitException("BgmSrcV4 not support format " + outFormat);
        }
        outPad.pushFormat(this, outFormat);
        return true;
    }
    /**
     * Repositions output at a timeline time clamped to the timeline's end. Example: total
     * 10,000,000 µs and position 12,000,000 gives position 10,000,000, and the period is looked up
     * at 9,999,999, which lies in the last period.
     */
    public void seek(long positionUs, int mode) {
        if (timeline == ClipTimeline.empty()) {
            return;
        }

        final TimelinePeriod period;
        if (timeline.getTotalDurationUs() <= positionUs) {
            positionUs = timeline.getTotalDurationUs();
            period = timeline.periodAt(positionUs - 1);
        } else {
            period = timeline.periodAt(positionUs);
        }

        // Within the same period the existing source seeks in place; crossing periods discards any
        // prepared source, since it was built for the period after the old one, and a fresh source
        // is created synchronously.
        if (period == currentSource.getPeriod()) {
            currentSource.seekTo(positionUs, mode);
            return;
        }

        final FrameSource previous = currentSource;
        final FrameSource pending = awaitPendingSourceQuietly();
        if (pending != null) {
            pending.release(false);
        }
        // The old source is released in the background; currentSource is replaced only after the
        // prepared source has been awaited and released.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                previous.release(false);
            }
        });
        currentSource = null;
        pendingSource = null;

        currentSource = createSource(createExtractor(period), period);
        currentSource.seekTo(positionUs, mode);
    }
    /**
     * Swaps in a new timeline and positions it at ptsInTimelineUs. The old timeline's teardown
     * first drains the executor so no background release or pending build still uses the old
     * extractors, then releases both sources and every extractor. If opening the new extractors
     * throws, timeline already refers to the new one while extractors and currentSource stay null.
     */
    public void setTimeline(ClipTimeline timeline, long ptsInTimelineUs) throws IOException {
        if (this.timeline != ClipTimeline.empty()) {
            drainExecutor();
            currentSource.release(false /* releaseExtractor */);
            FrameSource pending = awaitPendingSourceQuietly();
            if (pending != null) {
                pending.release(false /* releaseExtractor */);
            }

            for (Extractor extractor: extractors) {
                extractor.release();
            }

            currentSource = null;
            pendingSource = null;
            extractors = null;
        }

        this.timeline = timeline;

        if (this.timeline == ClipTimeline.empty()) {
            return;
        }

        this.extractors = openExtractors(this.timeline);

        TimelinePeriod period;
        // Same end-of-timeline clamp as in seek.
        if (this.timeline.getTotalDurationUs() <= ptsInTimelineUs) {
            ptsInTimelineUs = this.timeline.getTotalDurationUs();
            period = this.timeline.periodAt(ptsInTimelineUs - 1);
        } else {
            period = this.timeline.periodAt(ptsInTimelineUs);
        }

        currentSource = createSource(createExtractor(period), period);
        // Always seeks to the closest sync sample, whereas seek passes through the caller's mode.
        currentSource.seekTo(ptsInTimelineUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }
    /**
     * Opens every extractor eagerly so an unreadable clip fails construction with IOException; no
     * source exists until flushPending or setTimeline creates one.
     */
    public BgmSourceFilter(ClipTimeline timeline) throws IOException {
        this.timeline = timeline;
        if (timeline == ClipTimeline.empty()) {
            return;
        }
        this.extractors = openExtractors(this.timeline);
    }
    /**
     * Source for the period now being output; set to null briefly while sources are swapped.
     */
    private FrameSource currentSource;
    /**
     * Future for the next period's source, submitted by isDone about one second before that period
     * starts; set back to null whenever it is awaited.
     */
    private Future<FrameSource> pendingSource;
    /**
     * Waits for the prepared source and returns null when none was submitted. A PreviewException2
     * thrown while building is rethrown as it is, other failures and interrupts become a generic
     * PreviewException2, and pendingSource is cleared in every case.
     */
    private FrameSource awaitPendingSource() throws PreviewException2 {
        if (pendingSource == null) {
            return null;
        }
        try {
            return pendingSource.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new PreviewException2("failed to create pending decoder");
        } catch (ExecutionException e) {
            e.printStackTrace();
            final Throwable cause = e.getCause();
            if (cause instanceof PreviewException2) {
                throw (PreviewException2) cause;
            } else {
                throw new PreviewException2("failed to create pending decoder");
            }
        } finally {
            pendingSource = null;
        }
    }
    /**
     * Same wait as awaitPendingSource but failures are only logged and yield null, for teardown
     * paths where a failed build just means there is nothing to release.
     */
    private FrameSource awaitPendingSourceQuietly() {
        if (pendingSource == null) {
            return null;
        }
        try {
            return pendingSource.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            pendingSource = null;
        }
        return null;
    }
    /**
     * Blocks until every task queued before this call has run, by queueing a task that opens a
     * ConditionVariable; this works because the executor has a single thread and runs tasks in
     * order.
     */
    private void drainExecutor() {
        ConditionVariable eventually = new ConditionVariable();
        executor.execute(eventually::open);
        eventually.block();
    }
    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Collections.emptyList();
    }
    /**
     * One out pad advertising 16-bit raw PCM with channel list {2} and rates from 8000 to 48000
     * Hz.
     */
    @Override
    protected List<FilterPadImpl>       createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(
                        new AudioCapabilities.Builder()
                                .setMimeType("audio/x-raw")
                                .setChannels(1, new int[]{2})
                                .setRateRange(8000, 48000)
                                .setFormat(16)
                                .build()
                )
        );
    }
    /**
     * There is no input to consume; frames are produced in prepareOutPad and isDone.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }
    /**
     * Rewinds to the first period: releases the current and any prepared source synchronously,
     * unlike the background releases elsewhere, then builds a new source for the first period; no
     * seek is issued here.
     */
    @Override
    protected boolean flushPending() throws PreviewException2 {
        if (timeline == ClipTimeline.empty()) {
            return true;
        }

        if (currentSource != null) {
            currentSource.release(false /* releaseExtractor */);
        }
        final FrameSource pending = awaitPendingSourceQuietly();
        if (pending != null) {
            pending.release(false /* releaseExtractor */);
        }
        final TimelinePeriod firstPeriod = timeline.getPeriods().get(0);
        currentSource = createSource(createExtractor(firstPeriod), firstPeriod);
        return true;
    }
    /**
     * Pushes every ready frame to out pad 0 and moves across period boundaries on the way. Every
     * path that returns gives false: it stops when the source has nothing ready or after pushing
     * the final EosEvent. Unlike prepareOutPad, a missing prepared source at a boundary throws
     * instead of being built synchronously.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        if (timeline == ClipTimeline.empty()) {
            return false;
        }
        while (true) {
            Frame frame = currentSource.nextFrame();
            if (frame == null) {
                return false;
            }
            if (frame == Frame.eosFrame()) {
                if (currentSource.getPeriod().isLast()) {
                    FilterUtils.addOutFrame(this, getOutPad(0), new EosEvent(MediaFrame.MediaType2.AUDIO));
                    return false;
                }
                final FrameSource finished = currentSource;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        finished.release(false /* releaseExtractor */);
                    }
                });
                currentSource = null;

                // Depends on the prefetch below having been submitted during the previous period;
                // if it was not, awaitPendingSource returns null and this throws.
                currentSource = awaitPendingSource();
                if (currentSource == null) {
                    throw new PreviewException2("Codec creation has failed");
                }
                continue;
            }

            // start preparing the next period's source shortly before it begins
            final int PREPARE_GAP_US = 1000000;
            final TimelinePeriod period = currentSource.getPeriod();
            if (!period.isLast()) {
                final TimelinePeriod nextPeriod = period.next();
                // Example: a next period starting at 30,000,000 µs gives prepareAt 29,000,000, so
                // the first frame with a later timeline pts submits the build; the pendingSource
                // null check keeps it to one submission per period.
                final long prepareAt = nextPeriod.getStartTimeUs() - PREPARE_GAP_US;
                if (frame.getPtsUs() > prepareAt && pendingSource == null) {
                    // Runs on the executor behind any queued releases; a DecoderSource built here
                    // starts its decoder at once, so it begins pulling samples before it becomes
                    // current.
                    pendingSource = executor.submit(new Callable<FrameSource>() {
                        @Override
                        public FrameSource call() {
                            Extractor pendingExtractor = createExtractor(nextPeriod);
                            return createSource(pendingExtractor, nextPeriod);
                        }
                    });
                }
            }

            AudioClip clip = currentSource.getClip();
            MovieClip movieClip = new MovieClip.MovieClipBuilder(clip.getUuid(), clip.getPath(), clip.getMediaHash())
                    .setVolumePercentage(clip.getVolumeFactor())
                    .setSpeedRate(clip.getSpeedRate())
                    .setStartTimeUs(clip.getStartTimeUs())
                    .setReversed(clip.isReversed())
                    .build();

            if (!clip.isZeroPadded()) {
                frame = VolumeUtils.applyClipVolume(frame, currentSource.getPeriod());
            }

            MediaFrame outFrame = wrapFrame(frame, movieClip);
            FilterUtils.addOutFrame(this, getOutPad(0), outFrame);
        }
    }
    /**
     * Waits for background tasks, releases the current and prepared sources and every extractor,
     * then shuts the executor down, waiting up to five seconds. Because the strict wait is used, a
     * failed prepared build surfaces here as PreviewException2 and the rest of the teardown is
     * skipped.
     */
    @Override
    protected void release() throws PreviewException2 {
        if (timeline == ClipTimeline.empty()) {
            executor.shutdown();
            return;
        }
        drainExecutor();
        currentSource.release(false /* releaseExtractor */);
        FrameSource pending = awaitPendingSource();
        if (pending != null) {
            pending.release(false /* releaseExtractor */);
        }
        for (Extractor extractor : extractors) {
            extractor.release();
        }
        executor.shutdown();
        try {
            executor.awaitTermination(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            executor.shutdownNow();
        }
    }
    /**
     * Generates zero-filled 16-bit PCM frames covering the period's duration, stamped in timeline
     * time, with no decoder or extractor reads.
     */
    private static class SilenceSource implements FrameSource {
        private final ByteBufferPool bufferPool = new ByteBufferPool(60);
        private final TimelinePeriod period;
        private final int sampleRate;
        private final int channels;
        /**
         * 2 bytes per sample times channels times samples per frame; stereo with 1024 samples
         * gives 4096 bytes.
         */
        private final int frameBytes;
        /**
         * Frame duration in nanoseconds: 1024 samples at 44100 Hz gives 1,024,000,000,000 / 44100
         * = 23,219,954.
         */
        private final long frameDurationNs;
        private final byte[] silence;
        private int frameIndex;
        private boolean eosReturned;
        @Override
        public TimelinePeriod getPeriod() {
            return period;
        }
        public SilenceSource(TimelinePeriod period, int sampleRate, int channels, int samplesPerFrame) {
            this.period = period;
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.frameBytes = 2 * channels * samplesPerFrame;
            this.frameDurationNs = 1000L * 1_000_000 * samplesPerFrame / sampleRate;
            this.silence = new byte[frameBytes];
            this.frameIndex = 0;
        }

        /**
         * Frame start in microseconds from the period start, computed from the index so rounding
         * does not accumulate: index 2 gives 46,439,908 / 1000 = 46,439.
         */
        private long frameStartNs(int frameIndex) {
            return frameIndex * frameDurationNs / 1000L;
        }

        @Override
        public Frame nextFrame() {
            // Once the next frame would start at or past the period duration, EOS is returned once
            // and null after that, until seekTo resets the flag.
            if (frameStartNs(frameIndex) >= period.getDurationUs()) {
                if (eosReturned) {
                    return null;
                }
                eosReturned = true;
                return Frame.eosFrame();
            }
            // When every pooled buffer is still held downstream, nothing is produced until
            // onClosed recycles buffers.
            if (!bufferPool.hasAvailable()) {
                return null;
            }
            final ByteBuffer buffer = bufferPool.acquire(frameBytes);
            buffer.put(silence);
            ((Buffer) buffer).flip();
            final FrameInfo frameInfo = FrameInfo.createAudioFrameInfo(sampleRate, channels, 16);
            final int frameSize = buffer.remaining();
            final long frameTimeUs = frameStartNs(frameIndex++);
            final long ptsUs = period.getStartTimeUs() + frameTimeUs;
            final Runnable onClosed = new Runnable() {
                @Override
                public void run() {
                    bufferPool.recycle(buffer);
                }
            };
            return new ByteBufferFrame(
                    buffer,
                    frameSize,
                    frameInfo,
                    ptsUs,
                    1,
                    onClosed
            );
        }

        @Override
        public AudioClip getClip() {
            return (AudioClip) period.getClip();
        }
        @Override
        public void seekTo(long ptsInTimelineUs, int mode) {
            final long ptsInTrackUs = ptsInTimelineUs - this.period.getStartTimeUs();
            final long timeStepNs = frameDurationNs / 1000;
            // Picks the frame containing the position, rounding down: 1,000,000 µs into the period
            // with a 23,219 µs step gives index 43.
            this.frameIndex = (int) (ptsInTrackUs / timeStepNs);
            this.eosReturned = false;
        }
        /**
         * Holds no decoder or extractor; pooled buffers go back through each frame's onClosed
         * callback.
         */
        @Override
        public void release(boolean releaseExtractor) {

        }
    }
    /**
     * Feeds the period's extractor to an asynchronous hardware decoder and copies each decoded
     * frame into a pooled buffer queued for nextFrame. Decoder callbacks fill readyFrames while
     * the filter polls it, hence the concurrent queue.
     */
    private static class DecoderSource implements FrameSource {
        /**
         * Samples handed to the decoder, oldest first; each decoded frame takes the pts and flags
         * of the oldest remaining one.
         */
        private final Queue<Sample> pendingSamples = new LinkedList<>();
        private final Queue<Frame> readyFrames = new ConcurrentLinkedQueue<>();
        /**
         * Created with 60; when hasAvailable is false the frame callback blocks until a buffer is
         * recycled.
         */
        private final ByteBufferPool bufferPool = new ByteBufferPool(60);
        private final Extractor extractor;
        private final TimelinePeriod period;
        private final AsyncDecoder decoder;
        /**
         * Starts open; it is closed only while the frame callback waits for a buffer, and opened
         * by buffer recycling, seekTo and release.
         */
        private final ConditionVariable resumeSignal = new ConditionVariable(true);
        /**
         * Set during seekTo and permanently by release, so a blocked or later frame callback drops
         * its frame instead of waiting.
         */
        private volatile boolean seeking = false;
        @Override
        public TimelinePeriod getPeriod() {
            return period;
        }
        @Override
        public Frame nextFrame() {
            return readyFrames.poll();
        }
        @Override
        public AudioClip getClip() {
            return (AudioClip) period.getClip();
        }
        /**
         * Setting seeking and opening the signal before releasing the decoder wakes a callback
         * blocked on the buffer pool, which then skips its frame.
         */
        @Override
        public void release(boolean releaseExtractor) {
            seeking = true;
            resumeSignal.open();
            decoder.release();
            if (releaseExtractor) {
                extractor.release();
            }
        }
        public DecoderSource(final Extractor extractor, final TimelinePeriod period) {
            final TrackInfo trackInfo = extractor.getSelectedTrackInfos().get(0);
            this.extractor = extractor;
            this.period = period;
            this.decoder = AsyncByteBufferHwDecoder.newDecoder(trackInfo, new AsyncDecoder.Callback() {
                @Override
                public void onError(AsyncDecoder decoder, CodecException e) {
                    e.printStackTrace();
                }

                @Override
                public void onOutputFormatChanged(AsyncDecoder decoder, FrameInfo frameInfo) {
                    Objects.toString(frameInfo);
                }

                @Override
                public Sample onSampleRequired(AsyncDecoder decoder) {
                    final Sample sample = extractor.readSample();
                    // The EOS sample is not queued, so only real samples are paired with output
                    // frames.
                    if (sample == Sample.eosSample()) {
                        return sample;
                    }
                    pendingSamples.add(sample);
                    return sample;
                }

                @Override
                public void onFrameAvailable(AsyncDecoder decoder, Frame frame) {
                    if (frame == Frame.eosFrame()) {
                        readyFrames.add(frame);
                        return;
                    }
                    // Frames and samples are matched one-to-one in order; a frame with no sample
                    // left is dropped.
                    final Sample sample = pendingSamples.poll();
                    if (sample == null) {
                        Log.w("BgmSrcV4", "decoder has produced a larger number of frames than the number of input samples " + frame);
                        frame.skip();
                        return;
                    }
                    // A frame carrying flag bit 8 is dropped after its sample was already taken,
                    // keeping later pairings in step.
                    if (hasFlag(frame.getFlags(), 8)) {
                        frame.skip();
                        return;
                    }
                    // Loops because the signal is shared: it may be opened by a recycle that
                    // another wait already consumed, so pool availability is rechecked after each
                    // wake.
                    while (!bufferPool.hasAvailable() && !seeking) {
                        resumeSignal.close();
                        resumeSignal.block();
                    }
                    if (seeking) {
                        frame.skip();
                        return;
                    }
                    final ByteBuffer buffer = bufferPool.acquire(frame.getDataSize());
                    buffer.put(frame.getData());
                    ((Buffer) buffer).flip();
                    final int frameSize = buffer.remaining();
                    final FrameInfo frameInfo = frame.getFrameInfo();
                    // The timestamp comes from the paired sample and is shifted by the period
                    // start into timeline time; sample pts 500,000 in a period starting at
                    // 30,000,000 gives 30,500,000.
                    final long ptsUs = sample.getPtsUs();
                    final long timelineUs = period.getStartTimeUs() + ptsUs;
                    final int flags = sample.getFlags();
                    final Runnable onClosed = new Runnable() {
                        @Override
                        public void run() {
                            bufferPool.recycle(buffer);
                            resumeSignal.open();
                        }
                    };
                    final ByteBufferFrame outFrame = new ByteBufferFrame(buffer, frameSize, frameInfo, timelineUs, flags, onClosed);
                    // The decoder's frame is closed right after the copy, so the queued frame
                    // holds only the pooled buffer.
                    frame.close();
                    readyFrames.add(outFrame);
                }
            });
            decoder.start();
        }
        /**
         * Order matters: seeking plus open frees a callback waiting for a buffer before stop,
         * queued frames are closed so their buffers return to the pool, and the extractor is moved
         * to track time (timeline time minus period start) before the decoder restarts.
         */
        @Override
        public void seekTo(long ptsInTimelineUs, int mode) {
            this.seeking = true;
            this.resumeSignal.open();  // making sure decoder is not stuck by waiting to gain buffer
            this.decoder.stop();
            this.pendingSamples.clear();
            for (Frame frame : this.readyFrames) {
                frame.close();
            }
            this.readyFrames.clear();
            final long ptsInTrackUs = ptsInTimelineUs - this.period.getStartTimeUs();
            this.extractor.seekTo(ptsInTrackUs, mode);
            this.seeking = false;
            this.decoder.start();
        }
    }
    /**
     * Computes a per-frame volume percentage that steps linearly through fade-in and fade-out
     * windows, and applies it to the frame's PCM through AudioProc.
     */
    private static class VolumeUtils {
        /**
         * Samples per channel: bytes divided by channels, then by bytes per sample; 4096 bytes, 2
         * channels and 16 bits give 2048 / 2 = 1024.
         */
        private static int getSampleCount(final FrameInfo frameInfo, int frameDataSize) {
            if (frameInfo.getChannelCount() == 0) {
                throw new RuntimeException("Channel cnt should not be 0 " + frameInfo.toString());
            }
            if (frameInfo.getBitsPerSample() == 0) {
                throw new RuntimeException("Bits per sample should not be 0 " + frameInfo.toString());
            }

            final int channelCount = (int) Math.ceil(frameDataSize / frameInfo.getChannelCount());
            return channelCount / (int) Math.ceil(frameInfo.getBitsPerSample() / 8);
        }

        /**
         * Frame duration with the per-sample time rounded up to whole microseconds: at 44100 Hz
         * ceil(22.68) = 23 µs, times 1024 samples gives 23,552 µs.
         */
        private static long getDurationUs(final FrameInfo frameInfo, int frameDataSize) {
            if (frameInfo.getSampleRate() == 0) {
                throw new RuntimeException("Audio Sampling Rate should not be 0 " + frameInfo.toString());
            }
            return (long) (Math.ceil(1E6 / frameInfo.getSampleRate()) * getSampleCount(frameInfo, frameDataSize));
        }

        private static int computeFadeVolume(final FrameInfo frameInfo, int frameDataSize, long fadeDurationUs, int clipVolume) {
            return getFadeStep(frameInfo, frameDataSize, fadeDurationUs, clipVolume);
        }

        /**
         * Volume change per chunk: clip volume divided by the number of frame-length chunks in the
         * fade, rounded up and kept within 1..clipVolume. Example: a 1,000,000 µs fade of 23,552
         * µs frames is 43 chunks, and volume 100 gives ceil(100/43) = 3.
         */
        private static int getFadeStep(final FrameInfo frameInfo, int frameDataSize, long fadeDurationUs, int clipVolume) {
            final long framePtsDurationUs = getDurationUs(frameInfo, frameDataSize);
            final int chunkCount = getChunkCount(framePtsDurationUs, fadeDurationUs);
            final int maxVolumeLevel = clipVolume;
            final int minVolumeLevel = 1;
            return clamp((int) Math.ceil((double) maxVolumeLevel / chunkCount), maxVolumeLevel, minVolumeLevel);
        }

        private static int getChunkCount(final long framePtsDurationUS, final long fadeDurationUS) {
            return (int) Math.ceil((double) fadeDurationUS / framePtsDurationUS);
        }

        /**
         * Argument order is value, upper bound, lower bound; the lower bound wins if the bounds
         * cross.
         */
        public static int clamp(int data, int max, int min) {
            return Math.max(min, Math.min(max, data));
        }

        /**
         * Returns clipVolume outside any fade; inside one, starts from 0 for fade-in or clipVolume
         * for fade-out and moves by one step per elapsed chunk, clamped to 0..clipVolume. Example
         * with step 3 and 23,552 µs frames: 500,000 µs into a fade is ceil(21.2) = 22 chunks,
         * giving 66 for fade-in and 34 for fade-out from 100.
         */
        public static int applyFade(final FrameInfo frameInfo, int frameDataSize, long framePtsUs, int clipVolume, @Nullable AudioClip.FadeEnvelope fadeIn, @Nullable AudioClip.FadeEnvelope fadeOut) {
            final AudioClip.FadeEnvelope activeEnvelope = selectFadeInfo(framePtsUs, fadeIn, fadeOut);
            if (activeEnvelope == null) {
                return clipVolume;
            }
            final long fadeStartPtsUs = activeEnvelope.getFadeStartUs();
            final int calculatedVolume = activeEnvelope.isFadeIn()
                    ? computeFadeVolume(frameInfo, frameDataSize, activeEnvelope.getFadeDurationUs(), clipVolume)
                    : -computeFadeVolume(frameInfo, frameDataSize, activeEnvelope.getFadeDurationUs(), clipVolume);
            final long relPtsUs = framePtsUs - fadeStartPtsUs;
            final int fadeVolume = (activeEnvelope.isFadeIn() ? 0 : clipVolume) + getChunkCount(getDurationUs(frameInfo, frameDataSize), relPtsUs) * calculatedVolume;
            return clamp(fadeVolume, clipVolume, 0);
        }

        public static void changeVolume(Frame frame, int volumePercentage) {
            AudioProc.ChangeVolume(frame.getData(), frame.getDataSize(), volumePercentage , true);
        }

        /**
         * Fade-in takes precedence when both windows contain the pts.
         */
        private static AudioClip.FadeEnvelope selectFadeInfo(long framePtsUs, AudioClip.FadeEnvelope fadeIn, AudioClip.FadeEnvelope fadeOut) {
            if (fadeIn != null && fadeIn.containsPts(framePtsUs)) {
                return fadeIn;
            }
            if (fadeOut != null && fadeOut.containsPts(framePtsUs)) {
                return fadeOut;
            }
            return null;
        }

        /**
         * Fade windows are matched against the frame's time within its period, not timeline time;
         * the same frame object is returned.
         */
        public static Frame applyClipVolume(Frame frame, TimelinePeriod inPeriod) {
            AudioClip clip = (AudioClip) inPeriod.getClip();
            changeVolume(frame, applyFade(
                    frame.getFrameInfo(),
                    frame.getDataSize(),
                    frame.getPtsUs() - inPeriod.getStartTimeUs(),
                    clip.getVolumeFactor(),
                    clip.getFadeInEnvelope(),
                    clip.getFadeOutEnvelope())
            );
            return frame;
        }
    }
}
