/*
 * Changes the tempo of raw 16-bit PCM audio with a SoundTouch processor, taking the tempo from the
 * MovieClip attached to each input frame as user data, or 1 when there is none. feedInput copies
 * input frames into the processor and records their timestamps. drainOutput takes processed bytes
 * out and stamps each chunk with the first input timestamp plus the output duration emitted so
 * far. Events that arrive after audio has been fed are held with the last input timestamp and
 * released once the output reaches it. A drain event (empty or end of stream) flushes the
 * processor, and when its queue is empty the stream state is reset.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.AudioFormat2;
import com.navercorp.vtech.filtergraph.BaseFrame;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.vodsdk.media.SoundTouch;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SoundTouchFilter extends Filter2 {
    private static final String TAG = "y";
    private final String filterName;
    public SoundTouchFilter() {
        this(SoundTouchFilter.class.getSimpleName());
    }

    public SoundTouchFilter(String name) {
        this.filterName = name;
    }

    /**
     * Current tempo handed to SoundTouch; updated from each input frame.
     */
    private float speedRate = 1f;
    private int sampleRate;
    private int channels;
    private int sampleSizeBytes;
    /**
     * Duration of output emitted since the last reset; added to firstPtsUs and ptsOffsetUs to give
     * the next output timestamp.
     */
    private long processedDurationUs;
    private long ptsOffsetUs;
    private long firstPtsUs;
    /**
     * After configure or reset, -1 means nothing has been fed yet, so onEvent forwards events
     * directly instead of queuing them.
     */
    private long lastInputPtsUs;
    /**
     * Once the processor holds more than this many bytes, feedInput stops feeding. The limit is
     * ten blocks of 1024 samples per channel, e.g. 2 * 1024 * 2 * 10 = 40960 bytes for 16-bit
     * stereo.
     */
    private int maxQueuedBytes;
    /**
     * Last frame chosen by selectFrame; kept so later output still carries its user data when no
     * frame is selected.
     */
    private BufferedFrame lastFrame;
    private final Queue<TimedEvent> pendingEvents = new LinkedList<>();
    /**
     * Input frames fed so far, in arrival order; selectFrame looks them up by timestamp to choose
     * user data for output.
     */
    private final Queue<BufferedFrame> pendingFrames = new LinkedList<>();
    /**
     * Set when a drain event has been emitted; together with an empty processor queue it marks the
     * stream finished.
     */
    private boolean flushed = false;

    private SoundTouch soundTouch;
    private byte[] inputBuffer;
    private ByteBufferPool bufferPool;
    private byte[] outputBuffer;


    /**
     * An event paired with the input timestamp that output must reach before the event goes
     * downstream.
     */
    private static final class TimedEvent {
        private final long ptsUs;
        private final MediaEvent mediaEvent;

        public TimedEvent(@NonNull final MediaEvent mediaEvent, final long ptsUs) {
            this.ptsUs = ptsUs;
            this.mediaEvent = mediaEvent;
        }

        public MediaEvent getMediaEvent() {
            return mediaEvent;
        }

        public long getPtsUs() {
            return ptsUs;
        }
    }

    /**
     * Does nothing while the pool has no free buffer or no input is waiting. Otherwise it feeds
     * one frame and, if the processor then holds data, drains one output chunk.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        if (!bufferPool.hasAvailable()) {
            return false;
        }
        MediaFrame inFrame = FilterUtils.peekInFrame(this, getInPad(0));
        if (inFrame == null) {
            return false;
        }
        feedInput();
        if (soundTouch.queuedSize() == 0)
            return false;
        drainOutput();
        return true;
    }

    /**
     * Checks that the format is supported audio, rebuilds the processor for it at the current
     * tempo, and passes the same format on, since only the tempo changes.
     */
    @Override
    protected boolean onFormat(
            @Nullable FilterCapabilitySet filterInputPad,
            @Nullable MediaFormat2 newFormat)
            throws PreviewException2 {
        if (!getOutPad(0).supports(this, newFormat)) {
            throw new PreviewInitException(TAG + " Runtime Cap Negotiation Failed");
        }

        if (!(newFormat instanceof AudioFormat2)) {
            throw new PreviewInitException(TAG + " format is not AudioFormat");
        }

        AudioFormat2 audioFormat = (AudioFormat2) newFormat;
        configure(audioFormat.getChannelCount(), audioFormat.getSampleRate(), audioFormat.getBitsPerSample() >> 3, speedRate);
        getOutPad(0).pushFormat(this, newFormat);

        return true;
    }

    private static boolean isDrainEvent(final MediaEvent event) {
        return event instanceof EmptyMediaEvent ||
                event instanceof EosEvent;
    }

    /**
     * A drain event makes the processor finish its remaining input right away. If audio has
     * already been fed, the event is queued behind it with the last input timestamp; otherwise it
     * goes straight to the out pad.
     */
    @Override
    protected boolean onEvent(
            @NonNull FilterCapabilitySet filterInputPad,
            @NonNull MediaEvent mediaEvent)
            throws PreviewException2 {
        if (isDrainEvent(mediaEvent)) {
            soundTouch.finishProcessing();
        }
        if (lastInputPtsUs > -1L) {
            pendingEvents.add(new TimedEvent(mediaEvent, lastInputPtsUs));
        } else {
            FilterUtils.addOutFrame(this, getOutPad(0), mediaEvent);
        }
        return false;
    }

    /**
     * Emits at most one queued event, the head, and only if the output has reached its timestamp.
     * Emitting a drain event marks the filter flushed and empties the processor.
     */
    private void emitQueuedEvent(long outputMediaFramePtsUs) {
        MediaEvent event = pollEvent(pendingEvents, outputMediaFramePtsUs);
        if (event != null) {
            postEvent(event);
            flushed = isDrainEvent(event);
            if (flushed) {
                soundTouch.finishProcessing();
                soundTouch.flushSamples();
            }
            FilterUtils.addOutFrame(this, getOutPad(0), event);
        }
    }

    /**
     * Only the head is examined, so events leave in arrival order.
     */
    private static MediaEvent pollEvent(
            final Queue<TimedEvent> eventQueue,
            long outputMediaFramePtsUs) {
        final TimedEvent event = eventQueue.peek();
        if (event == null)
            return null;
        if (outputMediaFramePtsUs >= event.getPtsUs()) {
            eventQueue.remove();
            return event.getMediaEvent();
        } else {
            return null;
        }
    }

    /**
     * Negative output timestamps are clamped to 0 before the lookup.
     */
    private BufferedFrame selectFrame(long outputMediaFramePtsUs) {
        long ptsUs = outputMediaFramePtsUs < 0 ? 0 : outputMediaFramePtsUs;
        return frameAtPts(ptsUs);
    }

    /**
     * Drops queued frames whose timestamp is below the target until the head is at or past it,
     * then returns the head without removing it. If every frame is below the target, the last one
     * is removed and returned, leaving the queue empty. Example: with a queue of 0, 23219, 46438
     * and a target of 30000, the first two are dropped and 46438 is returned.
     */
    private BufferedFrame frameAtPts(final long approxInputPtsUs) {
        final BufferedFrame peek = pendingFrames.peek();
        if (peek == null) {
            return null;
        }
        if (peek.ptsUs >= approxInputPtsUs) {
            return pendingFrames.peek();
        }
        final BufferedFrame pending = pendingFrames.remove();
        if (pendingFrames.size() > 0) {
            return frameAtPts(approxInputPtsUs);
        } else {
            return pending;
        }
    }

    /**
     * Callers pass byte counts, which are divided by bytes per second. For example, 4096 bytes of
     * 44100 Hz 16-bit stereo give 4096000000 / 176400 = 23219 us, truncated.
     */
    private static long durationUs(
            long bufferSamplesNum,
            int sampleRate,
            int channels,
            int bytesPerSample) {
        return (1000000L * bufferSamplesNum)
                / (sampleRate * bytesPerSample * channels);
    }

    /**
     * Output frame over a pooled buffer. Readers get read-only views, and close clears the buffer
     * and returns it to bufferPool. The format getters read the filter's fields when queried.
     */
    private BaseFrame wrapOutput(
            final ByteBuffer buffer,
            final int size,
            final long ptsUs,
            final Object userData)  {
        return new BaseFrame() {
            @Override
            public ByteBuffer getBuffer() {
                return buffer.asReadOnlyBuffer();
            }

            @Override
            public int getSize() {
                return size;
            }

            @Override
            public long getTimestamp() {
                return ptsUs;
            }

            @Override
            public void close() {
                buffer.clear();
                bufferPool.recycle(buffer);
            }

            @Override
            public Object getUserData() {
                return userData;
            }

            @Override
            public int getBitsPerSample() {
                return sampleSizeBytes << 3;
            }

            @Override
            public int getChannelCount() {
                return channels;
            }

            @Override
            public int getSampleRate() {
                return sampleRate;
            }
        };
    }

    /**
     * Clears per-stream timing, queued events and frames, and the flushed flag, while keeping the
     * processor, tempo and work buffers.
     */
    private void reset() {
        processedDurationUs = 0;
        ptsOffsetUs = 0;
        firstPtsUs = -1;
        lastInputPtsUs = -1;
        pendingEvents.clear();
        pendingFrames.clear();
        lastFrame = null;
        flushed = false;
    }

    /**
     * Builds a new processor after releasing the old one, and resets timing state as reset does,
     * except that pendingEvents and pendingFrames are kept. Work buffers hold 1024 samples per
     * channel, and feedInput grows the input buffer. A new buffer pool is created on every call.
     */
    private void configure(int channels, int sampleRate, int sampleSizeBytes, float speedRate) {
        if (soundTouch != null) {
            soundTouch.release();
        }
        soundTouch = new SoundTouch(
                channels,
                sampleRate,
                sampleSizeBytes,
                speedRate,
                0
        );
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.sampleSizeBytes = sampleSizeBytes;
        this.inputBuffer = new byte[sampleSizeBytes * 1024 * channels];
        this.outputBuffer = new byte[sampleSizeBytes * 1024 * channels];
        processedDurationUs = 0;
        ptsOffsetUs = 0;
        firstPtsUs = -1;
        lastInputPtsUs = -1;
        lastFrame = null;
        flushed = false;
        maxQueuedBytes = sampleSizeBytes * 1024 * channels * 10;
        bufferPool = new ByteBufferPool(10);
    }

    /**
     * With nothing queued, a trailing drain event is released with Long.MAX_VALUE, which passes
     * any timestamp check. Otherwise one output chunk is emitted first, followed by at most one
     * event whose timestamp that chunk reached.
     */
    private void drainOutput() {
        MediaFrame outputMediaFrame;
        if (soundTouch.queuedSize() == 0) {
            if (hasPendingEos()) {
                emitQueuedEvent(Long.MAX_VALUE);
            }
            return;
        }
        outputMediaFrame = receiveOutput();

        long outputMediaFramePtsUs = outputMediaFrame.getTimestamp();
        FilterUtils.addOutFrame(this, getOutPad(0), outputMediaFrame);
        emitQueuedEvent(outputMediaFramePtsUs);
    }

    /**
     * Returns true without feeding while a drain event is waiting, so no new audio follows the end
     * of a stream, or while the processor holds more than maxQueuedBytes. A null poll returns
     * false; a frame that is not a BaseFrame is consumed, dropped and also returns false.
     */
    private boolean feedInput() {
        if(hasPendingEos() || soundTouch.queuedSize() > maxQueuedBytes) {
            return true;
        }
        MediaFrame inputMediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (inputMediaFrame == null) {
            return false;
        }
        if (!(inputMediaFrame instanceof BaseFrame)) {
            return false;
        }

        // The tempo follows the clip in the frame's user data, and frames without user data set it
        // back to 1. setTempo is called only when the value changes.
        if (inputMediaFrame.getUserData() != null) {
            final float speedRate = ((MovieClip) inputMediaFrame.getUserData()).getSpeedRate();
            if (this.speedRate != speedRate) {
                this.speedRate = speedRate;
                soundTouch.setTempo(this.speedRate);
            }
        } else if (this.speedRate != 1) {
            this.speedRate = 1;
            soundTouch.setTempo(this.speedRate);
        }

        final BaseFrame audioMediaFrame = (BaseFrame) inputMediaFrame;

        pendingFrames.add(new BufferedFrame(
                audioMediaFrame.getTimestamp(),
                durationUs(audioMediaFrame.getSize(), sampleRate, channels,
                        sampleSizeBytes), speedRate,
                audioMediaFrame.getUserData()));
        // The first fed timestamp becomes the base for all output timestamps until the next reset.
        if (firstPtsUs < 0) {
            firstPtsUs = audioMediaFrame.getTimestamp();
        }

        if (inputBuffer.length < audioMediaFrame.getSize()) {
            inputBuffer = new byte[audioMediaFrame.getSize()];
        }
        lastInputPtsUs = audioMediaFrame.getTimestamp();
        // Copies getSize() bytes from the frame buffer's current position. The frame is then
        // closed, since its data now lives in the processor.
        audioMediaFrame.getBuffer().get(inputBuffer, 0, audioMediaFrame.getSize());
        soundTouch.putSamples(inputBuffer, 0, audioMediaFrame.getSize());
        try {
            audioMediaFrame.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The timestamp is computed before processedDurationUs advances, so each chunk is stamped with
     * its start time. Example: a first input pts of 1000000 and two earlier chunks of 23219 us
     * give 1046438. n is used as the byte count both to copy and to time.
     */
    private BaseFrame receiveOutput() {
        int n = soundTouch.receiveSamples(outputBuffer);
        long ptsUs = ptsOffsetUs + processedDurationUs + firstPtsUs;
        ByteBuffer outputBuffer = bufferPool.acquire(n);
        outputBuffer.clear();
        outputBuffer.put(this.outputBuffer, 0, n);
        outputBuffer.flip();
        processedDurationUs += durationUs(n, sampleRate, channels, sampleSizeBytes);
        final BufferedFrame frame = selectFrame(ptsUs);
        if (frame != null) {
            lastFrame = frame;
        }
        return wrapOutput(outputBuffer, n, ptsUs, lastFrame == null ? null : lastFrame.getUserData());
    }

    // True when the last queued event is a drain (empty or EOS) event
    private boolean hasPendingEos() {
        boolean hasEos = false;
        // Example: queued events [EOS, other] give false; [other, EOS] give true.
        for (final TimedEvent timedEvent : pendingEvents) {
            if (timedEvent.getMediaEvent() instanceof EmptyMediaEvent || timedEvent.getMediaEvent() instanceof EosEvent) {
                hasEos = true;
                continue;
            }
            hasEos = false;
        }
        return hasEos;
    }

    private boolean isFinished() {
        return flushed && soundTouch.queuedSize() == 0;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> inPads = new ArrayList<>();
        inPads.add(new FilterCapabilitySet(new AudioCapabilities.Builder()
                .setMimeType("audio/x-raw")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build()));
        return inPads;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        List<FilterPadImpl> outPads = new ArrayList<>();
        outPads.add(new FilterPadImpl(new AudioCapabilities.Builder()
                .setMimeType("audio/x-raw")
                .setChannels(Arrays.asList(1, 2))
                .setFormat(16)
                .setRateRange(8000, 48000)
                .build()));
        return outPads;
    }

    /**
     * Finishes and empties the processor, then clears stream state; the processor itself and the
     * tempo are kept.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        if (soundTouch != null) {
            soundTouch.finishProcessing();
            soundTouch.flushSamples();
        }
        reset();
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    /**
     * Each call drains one chunk before feeding one frame. When a flushed stream has emptied, the
     * state is reset and false is returned; otherwise feedInput's result is returned.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        if (!bufferPool.hasAvailable()) {
            return false;
        }
        drainOutput();
        if (isFinished()) {
            reset();
            return false;
        }
        return feedInput();
    }

    @Override
    protected void release() {
        soundTouch.release();
    }

    /**
     * Record of one fed input frame: its timestamp, duration and tempo at feed time, plus the user
     * data that selected output frames carry.
     */
    private static final class BufferedFrame {
        private final long ptsUs;
        private final long durationUs;
        private final float speedRate;
        private final Object userData;

        public Object getUserData() {
            return userData;
        }

        BufferedFrame(final long ptsUs, final long durationUs, final float speedRate, final Object userData) {
            this.ptsUs = ptsUs;
            this.durationUs = durationUs;
            this.speedRate = speedRate;
            this.userData = userData;
        }
    }
}
