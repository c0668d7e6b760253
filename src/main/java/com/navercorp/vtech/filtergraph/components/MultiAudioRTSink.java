/*
 * Plays raw 16-bit PCM arriving on three input pads, each through its own AudioTrack driven by a
 * dedicated HandlerThread, and produces no output pads. Once a pad's format is known, onFormat
 * builds a PadContainer keyed by the pad's hashCode; isDone then drains each pad's frames into
 * that container's queue and starts its handler, while onEvent queues events into the same stream.
 * Each handler polls its queue against the shared IMediaClock and writes a frame only once the
 * clock has passed its timestamp. The pad flagged master starts the clock from its first frame,
 * pulls it back when playback lags, stops it on pause and reports end of stream. An
 * EmptyMediaEvent hands mastership between pads 0 and 1.
 */
package com.navercorp.vtech.filtergraph.components;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
import com.navercorp.vtech.vodsdk.previewer.EmptyMediaEvent;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewInitException;
import com.navercorp.vtech.vodsdk.previewer.TimedMediaEvent;
import com.navercorp.vtech.vodsdk.util.clock.IMediaClock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class MultiAudioRTSink extends Filter2 {
    private static boolean debug = false;

    private static final float maxGain = AudioTrack.getMaxVolume() * 2;

    private static final float minGain = AudioTrack.getMinVolume();

    /**
     * Called from a pad's handler thread; synchronized on this listener so switch and
     * end-of-stream handling from different pads run one at a time.
     */
    private EopListener eopListener = new EopListener() {

        // Gives mastership to the other of pads 0 and 1; a missing container is only printed.
        @Override
        public synchronized void onSwitchRequest(FilterCapabilitySet pad) {
            try {
                switchMaster(pad);
            } catch (PreviewException2 e) {
                e.printStackTrace();
            }
        }

        // Pauses and then flushes the pad at index 2, whichever pad reported the end; the pause
        // finishes before the flush is posted.
        @Override
        public synchronized void onEndOfStream(FilterCapabilitySet pad) {
            try {
                pausePad(2);
                flushPad(2);
            } catch (PreviewException2 e) {
                e.printStackTrace();
            }
        }
    };

    private final String name;

    private final IMediaClock mediaClock;
    /**
     * Keyed by pad.hashCode(); entries exist only for pads that have passed onFormat, and
     * getContainer throws for the rest.
     */
    private final HashMap<Integer, PadContainer> containers;
    /**
     * Gain percent (0 to 200) per media hash, written by setGain from any thread and read by each
     * pad handler for every written frame.
     */
    private final ConcurrentHashMap<String, Integer> gains;

    public MultiAudioRTSink(IMediaClock mediaClock) {
        this(mediaClock, MultiAudioRTSink.class.getSimpleName());
    }

    public MultiAudioRTSink(IMediaClock mediaClock, String name) {
        super();
        this.name = name;
        this.mediaClock = mediaClock;
        this.containers = new HashMap<>();
        this.gains = new ConcurrentHashMap<>();
    }

    /**
     * Only pads 0 and 1 take part: a request from pad 0 makes pad 1 master, and a request from any
     * other pad makes pad 0 master again. Pad 2's flag is left unchanged.
     */
    private void switchMaster(FilterCapabilitySet masterPad) throws PreviewException2 {
        if (masterPad == getInPad(0)) {
            if (debug) Log.e(name, "Current Master Pad index : 0");
            getContainer(getInPad(0).hashCode()).setMaster(false);
            getContainer(getInPad(1).hashCode()).setMaster(true);
            if (debug) Log.e(name, "Switched to Pad index : 1");
        } else {
            if (debug) Log.e(name, "Current Master Pad index : 1");
            getContainer(getInPad(0).hashCode()).setMaster(true);
            getContainer(getInPad(1).hashCode()).setMaster(false);
            if (debug) Log.e(name, "Switched to Pad index : 0");
        }
    }

    /**
     * Always throws, since this sink has no output pads to prepare.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        throw new PreviewException2("Cannot handle the Filter Exception");
    }

    /**
     * Sets master only when the pad is pad 0, so a newly formatted pad 1 or 2 becomes a follower.
     */
    private void updateMasterFlag(FilterCapabilitySet pad) throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            if (pad == getInPad(i)) {
                getContainer(getInPad(i).hashCode()).setMaster(i == 0);
            }
        }
    }

    /**
     * Events share the frame queue so the handler meets them in stream order; throws if the pad
     * has no container yet.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet pad, @NonNull MediaEvent event) throws PreviewException2 {
        getContainer(pad.hashCode()).enqueue(event);
        return false;
    }

    /**
     * Rejects non-audio formats. A repeated format for a pad releases the old container, stopping
     * its track and looper, before a fresh one replaces it; startTrack creates the handler that
     * every later pause, flush or start call needs.
     */
    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet pad, @Nullable MediaFormat2 format) throws PreviewException2 {
        if (!(format instanceof AudioFormat2)) {
            throw new PreviewInitException(name + " Runtime Cap Negotiation Failed");
        }
        PadContainer previous = containers.get(pad.hashCode());
        if (previous != null) {
            previous.release();
        }
        containers.put(pad.hashCode(), new PadContainer(name + " Container " + pad.hashCode(), mediaClock, pad, eopListener));
        updateMasterFlag(pad);
        final AudioFormat2 audioFormat = (AudioFormat2) format;
        getContainer(pad.hashCode()).startTrack(audioFormat.getSampleRate(), audioFormat.getChannelCount());
        return true;
    }


    private void flushPad(int index) throws PreviewException2 {
        getContainer(getInPad(index).hashCode()).flush();
    }

    /**
     * @param percent Sound volume percent. 0~200
     * @param mediaHash key of the media the gain applies to
     */
    public void setGain(int percent, @NonNull String mediaHash) {
        // Checked despite the annotation, so a null key fails here rather than inside
        // ConcurrentHashMap.put.
        if (mediaHash == null) {
            throw new IllegalArgumentException("MediaHash Cannot be null");
        }
        // Out-of-range values are pinned, e.g. 250 becomes 200 and -5 becomes 0; a pad picks up
        // the new value at its next written frame.
        percent = clamp(percent, 200, 0);
        gains.put(mediaHash, percent);
    }

    /**
     * Caps the input at max, then raises it to min: clamp(250, 200, 0) gives 200, clamp(-5, 200,
     * 0) gives 0.
     */
    private static int clamp(int input, int max, int min) {
        return Math.max(min, Math.min(max, input));
    }

    private void pausePad(int index) throws PreviewException2 {
        getContainer(getInPad(index).hashCode()).pause();
    }

    private void releasePad(int index) throws PreviewException2 {
        getContainer(getInPad(index).hashCode()).release();
    }

    /**
     * Throws instead of returning null, so each three-pad helper below requires all three pads to
     * have containers.
     */
    private PadContainer getContainer(int padHash) throws PreviewException2 {
        PadContainer container = containers.get(padHash);
        if (container == null) {
            throw new PreviewException2("Cannot find the container");
        }
        return container;
    }

    /**
     * Each pause blocks until its pad's handler has finished any frame in progress, so the
     * following flush cannot race a write.
     */
    private void pauseAndFlushAll() throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            pausePad(i);
            flushPad(i);
        }
    }

    private void pauseAllPads() throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            pausePad(i);
        }
    }

    /**
     * Pauses first so the clock and track are stopped; release blocks until the track is freed and
     * the pad's looper has quit.
     */
    private void releaseAll() throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            pausePad(i);
            releasePad(i);
        }
    }

    /**
     * For each pad, moves every frame currently available upstream into the container, starting
     * the handler first; start does nothing while already playing. With no new frames but queued
     * events or leftovers, the handler is still started so they get processed.
     */
    private void processFrames() throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            while (true) {
                MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(i));

                if (frame == null) {
                    if (!getContainer(getInPad(i).hashCode()).isQueueEmpty()) {
                        getContainer(getInPad(i).hashCode()).start();
                    }
                    break;
                }
                getContainer(getInPad(i).hashCode()).start();
                getContainer(getInPad(i).hashCode()).enqueue(frame);
            }
        }
    }

    /**
     * Restores the default arrangement: pad 0 drives the clock, pads 1 and 2 follow.
     */
    private void setMasterFlags() throws PreviewException2 {
        for (int i = 0; i < 3; i++) {
            getContainer(getInPad(i).hashCode()).setMaster(i == 0);
        }
    }


    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Arrays.asList(
                new FilterCapabilitySet(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setChannels(1, new int[]{2}).setFormat(16).setRateRange(8000, 48000).build()),
                new FilterCapabilitySet(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setChannels(1, new int[]{2}).setFormat(16).setRateRange(8000, 48000).build()),
                new FilterCapabilitySet(new AudioCapabilities.Builder().setMimeType("audio/x-raw").setChannels(1, new int[]{2}).setFormat(16).setRateRange(8000, 48000).build()));
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Collections.emptyList();
    }

    /**
     * Pauses and empties every pad and resets mastership to pad 0.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        if (debug) Log.e(name, "Flush Start");
        pauseAndFlushAll();
        setMasterFlags();
        if (debug) Log.e(name, "Flush End");
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    /**
     * Moves frames on every call and never reports completion.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        processFrames();
        return false;
    }

    @Override
    protected void release() throws PreviewException2 {
        if (debug) Log.e(name, "Release Start");
        releaseAll();
        if (debug) Log.e(name, "Release End");
    }

    /**
     * Errors, such as a pad without a container, are printed instead of thrown.
     */
    public void pause() {
        try {
            pauseAllPads();
        } catch (PreviewException2 e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from a pad's handler thread: on any EmptyMediaEvent, and on an EosEvent only while
     * that pad is master.
     */
    private interface EopListener {
        @RenderThread
        void onSwitchRequest(FilterCapabilitySet switchRequestedPad);

        @RenderThread
        void onEndOfStream(FilterCapabilitySet eopPad);
    }

    /**
     * Receives the timestamp and MovieClip uuid of each frame just before it is written to the
     * track.
     */
    public interface PtsFeedbackListener {
        @RenderThread
        void onPtsFeedback(final long presentationTimeUs, String mediaHash, final AnalyticsListener processOrder);
    }

    /**
     * Tag passed with each PTS feedback; the shown playback path passes DownStreamOrder.
     */
    public enum AnalyticsListener {
        DownStreamOrder,
        UpStreamOrder
    }

    /**
     * Per-pad state: the frame queue filled by the filter thread and drained by the handler
     * thread, the AudioTrack, and the flags the handler reads. Its pause, flush, start and release
     * delegate to the handler and so require startTrack to have run.
     */
    private class PadContainer {
        /**
         * Concurrent because frames are added on the filter thread while the handler thread peeks,
         * removes and clears them.
         */
        private final Queue<MediaFrame> frames;
        private final String name;
        private final IMediaClock clock;
        private final FilterCapabilitySet pad;
        private PadHandler handler;
        private final EopListener eopListener;
        /**
         * Volatile so changes from other threads reach the handler's next poll; starts true until
         * onFormat or setMasterFlags sets it.
         */
        private volatile boolean master = true;
        /**
         * Set from each written frame's MovieClip; the key for the gain lookup.
         */
        private AtomicReference<String> movieId = new AtomicReference<>();
        private AtomicReference<String> mediaHash = new AtomicReference<>();
        private PtsFeedbackListener feedbackListener = null;

        /**
         * Percent passed to the volume change for each frame; 100 is restored when no gain is
         * registered.
         */
        private volatile int gain = 100;
        private AudioTrack track;

        public void pause() {
            handler.pause();
        }

        public boolean isQueueEmpty() {
            return frames.isEmpty();
        }

        public void release() {
            handler.release();
        }

        public void start() {
            handler.start();
        }

        public void setMaster(boolean master) {
            this.master = master;
        }

        public void enqueue(final MediaFrame frame) {
            this.frames.add(frame);
        }

        public void flush() {
            handler.flush();
        }

        public synchronized void setGainValue(int volumeGain) {
            this.gain = volumeGain;
        }

        /**
         * Builds a streaming 16-bit track, mono for one channel and stereo otherwise, sized with
         * the stereo minimum buffer for the rate, then starts a new HandlerThread whose looper
         * runs this pad's tasks.
         */
        public void startTrack(int sampleRateInHz, int channels) {
            final boolean isMono = channels == 1;
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRateInHz,
                    isMono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM
            );
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new PadHandler(thread.getLooper(), track);
        }

        public PadContainer(String name, IMediaClock mediaClock, FilterCapabilitySet pad, EopListener eopListener) {
            this.name = name;
            this.clock = mediaClock;
            this.pad = pad;
            this.eopListener = eopListener;
            this.frames = new ConcurrentLinkedQueue<>();
        }

        /**
         * Runs on the pad's own looper: pollTask re-posts itself to pace playback, while pause,
         * flush and release post at the front of the queue so they run before pending polls. Pause
         * and release block the caller on a ConditionVariable until their task has run.
         */
        private class PadHandler extends Handler {
            private final ConditionVariable flushLock = new ConditionVariable(true);
            private final ConditionVariable releaseLock = new ConditionVariable(true);

            /**
             * paused makes processFrame refuse frames between pauseTask and the next start;
             * playing keeps start from posting a second poll loop.
             */
            private volatile boolean paused = false;
            private volatile boolean playing = false;

            private AtomicLong lastPts = new AtomicLong(0);
            private final Handler handler;
            /**
             * 64 KiB direct scratch buffer for read-only heap frames; such a frame must fit in
             * 65536 bytes or put throws BufferOverflowException.
             */
            private final ByteBuffer buffer;
            private final Looper looper;
            /**
             * One poll step. A stopped clock (rate 0) on the master pad is first restarted from
             * the head frame. Nothing playable retries after 10 ms, a written frame polls again
             * after 1 ms, and EOP, EOS or a PreviewException2 ends the loop with playing cleared
             * so a later start can resume it.
             */
            private final Runnable pollTask = new Runnable() {
                @Override
                public void run() {
                    try {

                        if (clock.getRate() == 0.0F && master) {
                            initRefClock();
                        }
                        final long currentTimeUs = clock.getPositionUs();
                        switch (processFrame(currentTimeUs)) {
                            case FAILED:
                                handler.postDelayed(pollTask, 10);
                                break;

                            case SUCCESS:
                            case CAP:
                                handler.postDelayed(pollTask, 1);
                                break;

                            case EOP:
                                // Drops any poll already queued so none runs after the switch
                                // request.
                                handler.removeCallbacks(pollTask);
                                eopListener.onSwitchRequest(pad);
                                playing = false;
                                break;

                            case EOS:
                                handler.removeCallbacks(pollTask);
                                playing = false;
                                if (master) {
                                    postEvent(new EosEvent(MediaFrame.MediaType2.AUDIO));
                                    eopListener.onEndOfStream(pad);
                                }
                                break;

                            default:
                        }
                    } catch (PreviewException2 e) {
                        playing = false;
                    }
                }
            };

            /**
             * Removing all callbacks stops the poll loop. Only the master stops the shared clock,
             * so a follower's pause leaves timing alone. Opening flushLock frees the thread
             * blocked in pause().
             */
            private final Runnable pauseTask = new Runnable() {
                @Override
                public void run() {
                    paused = true;
                    handler.removeCallbacksAndMessages(null);
                    if (master) {
                        clock.setRate(0.0F);
                    }
                    track.pause();
                    flushLock.open();
                }
            };

            /**
             * Drops pending polls, discards audio already handed to the track, and closes every
             * queued frame before clearing the queue; a close failure is ignored so the rest still
             * close.
             */
            private final Runnable flushTask = new Runnable() {
                @Override
                public void run() {
                    removeCallbacksAndMessages(null);
                    track.flush();
                    AutoCloseable closeable;
                    for (final MediaFrame frame : frames) {
                        closeable = frame;
                        try {
                            closeable.close();
                        } catch (Exception ignore) {

                        }
                    }
                    frames.clear();
                }
            };

            /**
             * Quitting the looper ends this pad's HandlerThread; releaseLock then frees the caller
             * of release().
             */
            private final Runnable releaseTask = new Runnable() {
                @Override
                public void run() {
                    removeCallbacksAndMessages(null);
                    track.stop();
                    track.release();
                    looper.quit();
                    releaseLock.open();
                }
            };

            /**
             * Uses the gain registered for the current clip, or 100 when none is; e.g.
             * setGain(150, h) makes later frames of a clip with media hash h use 150.
             */
            @RenderThread
            private void updateGain() {
                Integer gainPercent = gains.get(movieId.get());
                if (gainPercent != null && gainPercent != gain) {
                    setGainValue(gainPercent);
                } else if (gainPercent == null && gain != 100) {
                    setGainValue(100);
                }
            }

            /**
             * Must be called off this handler's own thread, since it waits for pauseTask to run
             * there. Closing before posting makes block() wait for this pause rather than pass on
             * an earlier open.
             */
            public synchronized void pause() {
                if (debug) Log.e(name, "Pause Start");
                flushLock.close();
                postAtFrontOfQueue(pauseTask);
                flushLock.block();
                playing = false;
                if (debug) Log.e(name, "Pause End");
            }

            /**
             * Same blocking pattern as pause; on return the track and looper are gone.
             */
            public void release() {
                releaseLock.close();
                postAtFrontOfQueue(releaseTask);
                releaseLock.block();
            }

            /**
             * Synchronized with pause so the playing flag and posted poll stay consistent.
             */
            public synchronized void start() {
                if (playing) {
                    return;
                }

                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play();
                }

                paused = false;
                handler.post(pollTask);
                playing = true;
                if (debug) Log.e(name, "Start end");
            }

            /**
             * Positions the shared clock at the head frame's timestamp and sets it running; e.g. a
             * head frame at 2,000,000 µs starts the clock at 2 s. Does nothing on an empty queue
             * or an event at the head, so the next poll retries.
             */
            @RenderThread
            private void initRefClock() {
                MediaFrame frame = frames.peek();
                if (frame == null) {
                    return;
                }
                if (frame instanceof MediaEvent) {
                    if (debug)
                        Log.e(name, "[" + name + "] failed to init ref clock (Because first frame is event)");
                    return;
                }
                clock.setPositionUs(frame.getTimestamp());
                clock.setRate(1.0f);
            }

            public void flush() {
                postAtFrontOfQueue(flushTask);
            }

            private void notifyFeedback(final long presentationTimeUs, final String mediaHash, final AnalyticsListener processOrder) {
                if (feedbackListener != null) {
                    feedbackListener.onPtsFeedback(presentationTimeUs, mediaHash, processOrder);
                }
            }

            /**
             * Writes at most one frame per call. The head frame waits while the clock has not
             * passed its timestamp: clock 999,000 µs against a frame at 1,000,000 µs gives FAILED,
             * while 1,000,001 plays it.
             */
            @RenderThread
            private ProcessResult processFrame(long currentTimeUs) throws PreviewException2 {
                final MediaFrame frame = frames.peek();

                if (paused || frame == null) {
                    return ProcessResult.FAILED;
                }
                if (frame instanceof MediaEvent) {
                    frames.remove(frame);
                    return processEvent((MediaEvent) frame);
                }

                if (currentTimeUs <= frame.getTimestamp()) {
                    return ProcessResult.FAILED;
                }

                frames.remove();

                // Frames more than 40,000 µs behind count as late; e.g. a frame at 1,000,000
                // played at 1,050,000 is 50,000 late, so the master reports the lag and moves the
                // clock back to 1,000,000.
                if (currentTimeUs - frame.getTimestamp() > (1000000 / 25L)) {
                    if (master) {
                        postEvent(new TimedMediaEvent(frame.getTimestamp(), currentTimeUs));
                        clock.setPositionUs(frame.getTimestamp());
                    }
                }

                // Frames without a MovieClip reset both ids so the previous clip's values no
                // longer apply.
                if (frame.getUserData() != null && frame.getUserData() instanceof MovieClip) {
                    movieId.set(((MovieClip) frame.getUserData()).getMediaHash());
                    mediaHash.set(((MovieClip) frame.getUserData()).getUuid());
                } else {
                    movieId.set("");
                    mediaHash.set("");
                }
                updateGain();
                notifyFeedback(frame.getTimestamp(), mediaHash.get(), AnalyticsListener.DownStreamOrder);
                writeFrame((BaseFrame) frame);
                try {
                    // Closed after writing, so its data must not be used afterwards.
                    frame.close();
                } catch (Exception ignore) {

                }
                return ProcessResult.SUCCESS;
            }

            /**
             * Any other event has already been removed, so it is dropped and reported as FAILED,
             * which only delays the next poll.
             */
            @RenderThread
            private ProcessResult processEvent(MediaEvent event) {
                if (event instanceof EosEvent) {
                    if (debug)
                        Log.e(name, "Eos-Event");
                    return ProcessResult.EOS;
                } else if (event instanceof EmptyMediaEvent) {
                    if (debug)
                        Log.e(name, "Eop-Event");
                    return ProcessResult.EOP;
                }
                return ProcessResult.FAILED;
            }

            /**
             * Applies the gain percent through AudioProc, then rewinds so the track reads the
             * buffer from its start.
             */
            @RenderThread
            private void applyVolume(ByteBuffer buffer, int size, int gain) {
                AudioProc.ChangeVolume(buffer, size, gain, true);
                ((Buffer) buffer).rewind();
            }

            /**
             * Requires a playing track, otherwise throws IllegalStateException. Blocking writes
             * hold this thread until the track has queued all bytes.
             */
            @RenderThread
            private void writeFrame(BaseFrame frame) {
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    throw new IllegalStateException("[DO_AUDIO_TRACK] AudioTrack state : " + track.getPlayState());
                }

                // read-only heap buffers are copied into the direct buffer before the volume change
                if (!frame.getBuffer().isDirect() && frame.getBuffer().isReadOnly()) {
                    lastPts.set(frame.getTimestamp());
                    ((Buffer) buffer).clear();
                    buffer.put(frame.getBuffer());
                    ((Buffer) buffer).flip();
                    applyVolume(buffer, frame.getSize(), gain);
                    track.write(buffer, frame.getSize(), AudioTrack.WRITE_BLOCKING);
                } else {
                    applyVolume(frame.getBuffer(), frame.getSize(), gain);
                    lastPts.set(frame.getTimestamp());
                    track.write(frame.getBuffer(), frame.getSize(), AudioTrack.WRITE_BLOCKING);
                }
            }

            /**
             * Also assigns the track to the container and keeps a self-reference so the task
             * runnables can post and remove callbacks here.
             */
            PadHandler(Looper looper, AudioTrack track) {
                super(looper);
                this.looper = looper;
                PadContainer.this.track = track;
                buffer = ByteBuffer.allocateDirect(1024 * 64);
                handler = this;
            }

        }
    }

    /**
     * Marker for members that run on a pad's handler thread; kept in the class file but not
     * visible to runtime reflection.
     */
    @Documented
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderThread {

    }

    /**
     * Outcome of one poll step, which sets pollTask's next delay or ends its loop.
     */
    enum ProcessResult {
        CAP,
        EOS,
        EOP,
        SUCCESS,
        FAILED;

        private String label = null;
    }

}
