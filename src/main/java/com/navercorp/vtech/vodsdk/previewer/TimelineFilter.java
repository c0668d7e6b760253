/*
 * Filter-graph stage with two GL video inputs and one output that follows the timeline to decide
 * which input carries the current clip. A StateManager holds four states: one single-pad state per
 * input, and one dual-pad state for each master/slave order. In a single-pad state, each frame
 * from the active pad is checked against the period at its timestamp. A frame from a different
 * clip is dropped, and a frame past the next period's start switches to the dual-pad state. In a
 * dual-pad state, one frame from each pad is paired into a SyncedFrame. An EmptyMediaEvent
 * switches to the single-pad state of the other pad. The timeline sits in an AtomicReference so
 * setTimeline can replace it while frames are being processed.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.VideoFormat;
import com.navercorp.vtech.filtergraph.VideoFrame;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TimelineFilter extends BaseFilter {
    private static final String TAG = "t5";
    private final AtomicReference<Timeline> timelineRef = new AtomicReference<>();
    private final StateManager stateManager = new StateManager();

    public TimelineFilter(Timeline timeline) {
        timelineRef.set(timeline);
    }

    public void setTimeline(@NonNull Timeline timeline) {
        this.timelineRef.set(timeline);
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        // Both inputs and the single output accept raw GL-memory video from 1 to 3840 pixels on
        // each side at 1 to 120 fps.
        return Arrays.asList(
                new FilterCapabilitySet(new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()),
                new FilterCapabilitySet(new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()));
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()));
    }

    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        // The format is accepted only if the output pad supports it and it is a VideoFormat; it is
        // then pushed downstream unchanged, whichever input it came from.
        if (!getOutPad(0).supports(this, format)) {
            throw new PreviewInitException(TAG + "Runtime Cap Negotiation Failed");
        }

        if (!(format instanceof VideoFormat)) {
            throw new PreviewInitException(TAG + " : format is not VideoFormat");
        }

        getOutPad(0).pushFormat(this, format);

        return true;
    }

    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet filterInputPad, @NonNull MediaEvent event) throws PreviewException2 {
        // An EmptyMediaEvent moves the state to the other pad and is then forwarded. An
        // end-of-stream event from a pad other than the current state's pad is swallowed. Every
        // other event is forwarded to the output.
        if (event instanceof EmptyMediaEvent) {
            stateManager.getState().advance();
        } else if (event instanceof EosEvent && filterInputPad != getInPad(stateManager.getState().getPadIndex())) {
            // only the master pad's end of stream is forwarded
            return true;
        }

        FilterUtils.addOutFrame(this, getOutPad(0), event);

        return true;
    }

    /**
     * Peeks without dequeuing, so a returned frame stays at the head of the input until
     * forwardFrames or process polls it. A queued event is handled through onEvent and dequeued.
     * In both that case and the empty case, null is returned.
     */
    private VideoFrame pullFrame(int padIdx) throws PreviewException2 {
        MediaFrame frame = FilterUtils.peekInFrame(this, getInPad(padIdx));

        if (frame instanceof VideoFrame) {
            return (VideoFrame) frame;
        } else {
            if (frame instanceof MediaEvent) {
                onEvent(getInPad(padIdx), (MediaEvent) frame);
                FilterUtils.pollInFrame(this, getInPad(padIdx));
            }

            return null;
        }
    }

    /**
     * Close failures are logged and swallowed so that dropping frames never stops processing.
     */
    private void closeFrame(MediaFrame frame) {
        try {
            frame.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        // Resets the state machine to the single-pad state for input 0.
        stateManager.setState(stateManager.getPad0State());

        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Returns false while the current pad has no frame. A skipped frame is consumed and the
        // method returns true; otherwise the result of forwarding is returned.
        VideoFrame frame = pullFrame(stateManager.getState().getPadIndex());

        if (frame == null) {
            return false;
        }

        try {
            processFrame(frame);
        } catch (FrameSkipSignal e) {
            // discard frame
            stateManager.getState().process(this);

            return true;
        }

        return stateManager.getState().forwardFrames(this);
    }

    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Same sequence as isDone, except that a skipped frame returns false, so nothing is
        // reported as ready on the output pad.
        VideoFrame frame = pullFrame(stateManager.getState().getPadIndex());

        if (frame == null) {
            return false;
        }

        try {
            processFrame(frame);
        } catch (FrameSkipSignal e) {
            // discard frame
            stateManager.getState().process(this);
            return false;
        }

        return stateManager.getState().forwardFrames(this);
    }

    /**
     * Only single-pad states are checked. Once a frame passes the next period's start, the state
     * becomes dual-pad and later frames pass without checks until an EmptyMediaEvent moves to the
     * other single-pad state. getPeriodAt throws NoSuchElementException for a timestamp outside
     * the timeline.
     */
    private void processFrame(VideoFrame frame) throws FrameSkipSignal {
        if (stateManager.getState().isSinglePad()) {
            Timeline.Period2 period2 = timelineRef.get().getPeriodAt(frame.getTimestamp());

            if (!isMediaOfPeriod(period2, getMediaId(frame))) {
                throw FrameSkipSignal.INSTANCE;
            }

            // The comparison is strict: with the next period starting at 4,000,000, a frame at
            // 4,000,000 stays single-pad and a frame at 4,033,000 triggers the switch.
            if (isPeriodEnded(period2, frame.getTimestamp())) {
                stateManager.getState().switchState();
            }
        }
    }

    private String getMediaId(VideoFrame frame) {
        // Every frame must carry its MovieClip as user data; anything else throws
        // IllegalArgumentException.
        if (!(frame.getUserData() instanceof MovieClip)) {
            throw new IllegalArgumentException(TAG + " : Not found media id");
        }
        return ((MovieClip) frame.getUserData()).getUuid();
    }

    private boolean isMediaOfPeriod(Timeline.Period2 period2, String mediaId) {
        return mediaId.contentEquals(period2.getClip().getUuid());
    }

    private boolean isPeriodEnded(Timeline.Period2 period2, long ptsUs) {
        // The last period never ends this way, so the final clip always stays single-pad.
        return !period2.isLast() && ptsUs > period2.getNextPeriod().getStartTimeUs();
    }

    @Override
    protected void release() throws PreviewException2 {
    }

    private static class StateManager {
        /**
         * The four states are created once and reused; the manager starts on input 0.
         */
        private final SinglePadState pad0State = new SinglePadState(this, 0);
        private final SinglePadState pad1State = new SinglePadState(this, 1);
        private final DualPadState dualPad01State = new DualPadState(this, 0, 1);
        private final DualPadState dualPad10State = new DualPadState(this, 1, 0);

        private PadState currentState = pad0State;

        private DualPadState getDualPad01State() {
            return dualPad01State;
        }

        private DualPadState getDualPad10State() {
            return dualPad10State;
        }

        private SinglePadState getPad0State() {
            return pad0State;
        }

        private SinglePadState getPad1State() {
            return pad1State;
        }

        private void reportInvalidState() {
            throw new IllegalStateException("StateMachine: invalid state : Current State is " + currentState.getClass().getSimpleName());
        }

        private void setState(PadState state) {
            this.currentState = state;
        }

        private PadState getState() {
            return currentState;
        }
    }

    private static abstract class PadState {
        private StateManager stateManager;

        PadState(StateManager stateManager) {
            this.stateManager = stateManager;
        }

        abstract void advance();

        abstract boolean process(TimelineFilter timelineFilter) throws PreviewException2;

        abstract int getPadIndex();

        abstract boolean forwardFrames(TimelineFilter timelineFilter) throws PreviewException2;

        StateManager getStateManager() {
            return this.stateManager;
        }

        abstract boolean isSinglePad();

        /**
         * The default throws IllegalStateException; only SinglePadState overrides it, and
         * processFrame calls switchState only in single-pad states.
         */
        void switchState() {
            stateManager.reportInvalidState();
        }
    }

    private static class SinglePadState extends PadState {
        private final int padIndex;

        SinglePadState(StateManager stateManager, int padIndex) {
            super(stateManager);
            this.padIndex = padIndex;
        }

        @Override
        void advance() {
            if (this.padIndex == 0) {
                getStateManager().setState(getStateManager().getPad1State());
            } else if (this.padIndex == 1) {
                getStateManager().setState(getStateManager().getPad0State());
            }
        }

        @Override
        int getPadIndex() {
            return padIndex;
        }

        @Override
        boolean forwardFrames(TimelineFilter timelineFilter) throws PreviewException2 {
            // Polls the frame only after the peek succeeds, so an empty input leaves state and
            // queue unchanged.
            VideoFrame frame = timelineFilter.pullFrame(padIndex);

            if (frame == null) {
                return false;
            }

            FilterUtils.pollInFrame(timelineFilter, timelineFilter.getInPad(padIndex));

            FilterUtils.addOutFrame(timelineFilter, timelineFilter.getOutPad(0), frame);

            return true;
        }

        @Override
        boolean process(TimelineFilter filter) throws PreviewException2 {

            // Used for skipped frames: dequeues the peeked frame and closes it instead of
            // forwarding it.
            VideoFrame frame = filter.pullFrame(padIndex);

            if (frame == null) {

                return false;
            }

            FilterUtils.pollInFrame(filter, filter.getInPad(padIndex));

            filter.closeFrame(frame);

            return true;
        }

        @Override
        boolean isSinglePad() {
            return true;
        }

        @Override
        void switchState() {
            // Input 0 becomes master with 1 as slave, and input 1 becomes master with 0 as slave,
            // so the pad that was active keeps control of the paired frame.
            if (this.padIndex == 0) {
                getStateManager().setState(getStateManager().getDualPad01State());
            } else if (this.padIndex == 1) {
                getStateManager().setState(getStateManager().getDualPad10State());
            }
        }
    }

    private static class DualPadState extends PadState {

        private final int masterPadIndex;
        private final int slavePadIndex;

        @Override
        boolean isSinglePad() {
            return false;
        }

        DualPadState(StateManager stateManager, int masterPadIndex, int slavePadIndex) {
            super(stateManager);
            this.masterPadIndex = masterPadIndex;
            this.slavePadIndex = slavePadIndex;
        }

        /**
         * Leaves pairing for the single-pad state of the pad that was the slave.
         */
        @Override
        void advance() {
            if (masterPadIndex == 0) {
                getStateManager().setState(getStateManager().getPad1State());
            } else if (masterPadIndex == 1) {
                getStateManager().setState(getStateManager().getPad0State());
            }
        }

        @Override
        int getPadIndex() {
            return masterPadIndex;
        }

        @Override
        boolean forwardFrames(TimelineFilter timelineFilter) throws PreviewException2 {
            // Both frames are only peeked until both exist; if the slave has none yet, nothing is
            // dequeued and the master frame waits for the next call.
            VideoFrame masterFrame = timelineFilter.pullFrame(masterPadIndex);

            if (masterFrame == null) {
                return false;
            }

            VideoFrame slaveFrame = timelineFilter.pullFrame(slavePadIndex);

            if (slaveFrame == null) {
                return false;
            }

            FilterUtils.pollInFrame(timelineFilter, timelineFilter.getInPad(masterPadIndex));
            FilterUtils.pollInFrame(timelineFilter, timelineFilter.getInPad(slavePadIndex));

            FilterUtils.addOutFrame(timelineFilter, timelineFilter.getOutPad(0), new SyncedFrame(masterFrame, slaveFrame));

            return true;
        }

        @Override
        boolean process(TimelineFilter filter) throws PreviewException2 {
            // Drops one frame from each pad as a pair, following the same peek-both-then-poll
            // order as forwardFrames.
            VideoFrame masterFrame = filter.pullFrame(masterPadIndex);

            if (masterFrame == null) {

                return false;
            }

            VideoFrame slaveFrame = filter.pullFrame(slavePadIndex);

            if (slaveFrame == null) {

                return false;
            }

            FilterUtils.pollInFrame(filter, filter.getInPad(masterPadIndex));
            FilterUtils.pollInFrame(filter, filter.getInPad(slavePadIndex));

            filter.closeFrame(masterFrame);
            filter.closeFrame(slaveFrame);

            return true;
        }
    }

    /**
     * Output frame for dual-pad states. Its user data, size and texture come from the master
     * frame, while the slave's are exposed through the getSlave methods.
     */
    public static class SyncedFrame extends VideoFrame {

        private VideoFrame masterFrame;
        private VideoFrame slaveFrame;

        private SyncedFrame(VideoFrame masterFrame, VideoFrame slaveFrame) {
            this.masterFrame = masterFrame;
            this.slaveFrame = slaveFrame;
        }

        @Override
        public long getTimestamp() {
            // the later of the two frames' timestamps
            return Math.max(masterFrame.getTimestamp(), slaveFrame.getTimestamp());
        }

        @Override
        public void close() throws Exception {
            masterFrame.close();
            slaveFrame.close();
        }

        @Override
        public Object getUserData() {
            return masterFrame.getUserData();
        }

        @Override
        public Size getSize() {
            return masterFrame.getSize();
        }

        @Override
        public Texture getTexture() {
            return masterFrame.getTexture();
        }

        public Size getSlaveSize() {
            return slaveFrame.getSize();
        }

        public Texture getSlaveTexture() {
            return slaveFrame.getTexture();
        }

        /**
         * Returns the slave frame's user data object, which in this filter is its MovieClip.
         */
        public Object getSlaveMediaId() {
            return slaveFrame.getUserData();
        }
    }

    /**
     * A single preallocated instance is thrown by processFrame as a control signal and caught in
     * isDone and prepareOutPad, so no new exception is created per skipped frame.
     */
    private static class FrameSkipSignal extends RuntimeException {
        private static final FrameSkipSignal INSTANCE;

        static {
            try {
                INSTANCE = new FrameSkipSignal();
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
