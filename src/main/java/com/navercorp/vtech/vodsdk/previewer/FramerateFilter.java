/*
 * Resamples a GL video stream to a fixed output frame rate. Each input frame is wrapped in a
 * RefCount2 so one texture can be sent downstream several times. Gaps are filled with SharedFrame
 * copies that carry synthetic timestamps, and frames that arrive too soon are dropped. Output
 * timestamps are computed as basePtsUs plus frameCount frame periods, so rounding never builds up
 * over time. An EmptyMediaEvent resets the state, and the next video frame then starts a new
 * timeline.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;
import com.navercorp.vtech.filtergraph.util.RefCount2;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.util.ArrayList;
import java.util.List;

public class FramerateFilter extends com.navercorp.vtech.filtergraph.BaseFilter {
    private final int framesPerSecond;
    /**
     * Integer period in microseconds, so 30 fps gives 33333. A rate of zero makes the constructor
     * throw ArithmeticException.
     */
    private final long frameIntervalUs;
    private RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> lastFrame = null;
    /**
     * frameCount counts the frames emitted since the last reset. The timestamp of frame n is
     * basePtsUs + n * 1000000 / framesPerSecond, computed fresh each time rather than by adding
     * frameIntervalUs.
     */
    private long basePtsUs = 0;
    private long frameCount = 0;

    public FramerateFilter(int mFramerate) {
        this.framesPerSecond = mFramerate;
        this.frameIntervalUs = 1000000L / mFramerate;
    }

    private void resetBasePts(long basePtsUs) {
        this.basePtsUs = basePtsUs;
        this.frameCount = 0;
    }

    /**
     * Returns the timestamp of the last emitted frame, which is why it needs frameCount to be at
     * least 1. At 30 fps with a base of 0 and a count of 3, it returns 2 * 1000000 / 30 = 66666.
     */
    private long currentPtsUs() {
        if (frameCount == 0) {
            throw new IllegalStateException("The frame counter has not been increased after the last reset");
        }

        return basePtsUs + (frameCount - 1) * 1000000L / framesPerSecond;
    }

    private long nextPtsUs() {
        return basePtsUs + frameCount * 1000000L / framesPerSecond;
    }

    private void advanceFrameCount() {
        frameCount++;
    }

    /**
     * An EmptyMediaEvent drops the held frame and resets the timestamp base before the event is
     * forwarded. Every event is forwarded downstream unchanged.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet filterOutputPad, @NonNull MediaEvent mediaEvent) throws PreviewException2 {

        if (mediaEvent instanceof EmptyMediaEvent) {
            processInput();
        }

        FilterUtils.addOutFrame(this, getOutPad(0), mediaEvent);

        return true;
    }

    /**
     * Forwards the input's mime type and size, but replaces the frame rate with the target rate.
     * It fails with PreviewInitException if the input is not video or the out pad rejects the new
     * format.
     */
    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        if (!(format instanceof com.navercorp.vtech.filtergraph.VideoFormat)) {
            throw new PreviewInitException("FramerateFilter : format is not VideoFormat");
        }

        com.navercorp.vtech.filtergraph.VideoFormat srcFormat = (com.navercorp.vtech.filtergraph.VideoFormat) format;
        com.navercorp.vtech.filtergraph.VideoFormat dstFormat = new com.navercorp.vtech.filtergraph.VideoFormat(srcFormat.getMimeType(), srcFormat.getWidth(), srcFormat.getHeight(), framesPerSecond);

        if (!getOutPad(0).supports(this, dstFormat)) {
            throw new PreviewInitException("FramerateFilter Runtime Cap Negotiation Failed");
        }

        getOutPad(0).pushFormat(this, dstFormat);

        return true;
    }

    /**
     * Emits the first frame unchanged and makes its timestamp the new base. Any previously held
     * frame is released, so only one reference is kept in lastFrame at a time.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl outPad) throws PreviewException2 {
        MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));

        if (frame == null) {
            return false;
        }

        if (!(frame instanceof com.navercorp.vtech.filtergraph.VideoFrame)) {
            FilterUtils.addOutFrame(this, getOutPad(0), frame);
            return false;
        }

        // The deleter closes the underlying frame once the counted reference is released, and it
        // swallows any error from close.
        RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> nextRefCountFrame = new RefCount2<>((com.navercorp.vtech.filtergraph.VideoFrame) frame, new RefCount2.Deleter<com.navercorp.vtech.filtergraph.VideoFrame>() {
            @Override
            public void delete(com.navercorp.vtech.filtergraph.VideoFrame mediaFrame) {
                try {
                    mediaFrame.close();
                } catch (Exception e) {
                }
            }
        });

        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
        }

        lastFrame = nextRefCountFrame;
        resetBasePts(nextRefCountFrame.get().getTimestamp());
        FilterUtils.addOutFrame(this, getOutPad(0), new SharedFrame(nextRefCountFrame));
        advanceFrameCount();

        return true;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> capsList = new ArrayList<>();
        // Accepts GL texture frames at up to 240 fps, while the out pad is limited to 120.
        capsList.add(new FilterCapabilitySet(
                new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 240)
                        .build()));
        return capsList;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        List<FilterPadImpl> padList = new ArrayList<>();
        padList.add(new FilterPadImpl(
                new VideoCapabilities.Builder()
                        .setMimeType("video/x-raw(Memory:GLMemory)")
                        .setWidthRange(1, 3840)
                        .setHeightRange(1, 3840)
                        .setFrameRateRange(1, 120)
                        .build()));
        return padList;
    }

    /**
     * Releases the held frame and clears the base and count. The next video frame then goes
     * through the lastFrame == null branch of isDone and starts a new timeline.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        //release refcount
        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
            resetBasePts(0);
        }

        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    /**
     * Main resampling step, handling one polled input frame per call. Non-video frames pass
     * straight through.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));

        if (frame == null) {
            return false;
        }

        if (!(frame instanceof com.navercorp.vtech.filtergraph.VideoFrame)) {
            FilterUtils.addOutFrame(this, getOutPad(0), frame);
            return true;
        }

        RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> nextRefCountFrame = new RefCount2<>((com.navercorp.vtech.filtergraph.VideoFrame) frame, new RefCount2.Deleter<com.navercorp.vtech.filtergraph.VideoFrame>() {
            @Override
            public void delete(com.navercorp.vtech.filtergraph.VideoFrame frame) {
                try {
                    frame.close();
                } catch (Exception e) {
                }
            }
        });

        // The first frame after a reset is emitted as is and sets the base from its own timestamp.
        if (lastFrame == null) {
            lastFrame = nextRefCountFrame;
            resetBasePts(lastFrame.get().getTimestamp());
            SharedFrame sharedFrame = new SharedFrame(lastFrame);
            FilterUtils.addOutFrame(this, getOutPad(0), sharedFrame);
            advanceFrameCount();

            return true;
        }

        final long nextPtsUs = frame.getTimestamp();
        final long gapUs = nextPtsUs - currentPtsUs();

        // Example at 30 fps, with a base of 0 and one frame emitted: a frame arrives at 100000, so
        // gapUs is 100000 and skipLoopCount is 3. Two copies of the held frame go out at 33333 and
        // 66666, then one frame at 100000, and the count reaches 4.
        if (gapUs >= frameIntervalUs) {
            //copy
            final int skipLoopCount = (int) (gapUs * framesPerSecond / 1000000L);
            final int copyCount = Math.max(skipLoopCount - 1, 0);
            List<MediaFrame> outFrames = new ArrayList<>(copyCount + 1);
            long t;

            for (int i = 0; i < copyCount; i++) {
                t = nextPtsUs();
                outFrames.add(new SharedFrame(lastFrame, t));
                advanceFrameCount();
            }

            t = nextPtsUs();
            // The new frame is used for slot t only if its real timestamp is within half a period
            // of t. Otherwise the held frame is repeated there. In the example, t is 100000 and
            // the difference is 0, so the new frame is chosen.
            RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> closestFrame = Math.abs(t - frame.getTimestamp()) < frameIntervalUs / 2 ? nextRefCountFrame : lastFrame;
            outFrames.add(new SharedFrame(closestFrame, t));
            advanceFrameCount();

            lastFrame.release();
            // The new frame becomes the held frame for later copies. The base is not reset, so the
            // output timestamps stay on the original grid.
            lastFrame = nextRefCountFrame;
            FilterUtils.addOutFrames(this, getOutPad(0), outFrames);
        } else {
            // The frame came less than one period after the last output. Continuing the example, a
            // frame at 110000 has a gap of 10000 after 100000, so it is released without being
            // sent.
            nextRefCountFrame.release();
        }

        return true;
    }

    @Override
    protected void release() throws PreviewException2 {
        if (lastFrame != null) {
            lastFrame.release();
        }
    }

    /**
     * A frame view that shares a counted source frame but can carry its own timestamp. It passes
     * texture, size and user data through to the source, and each instance releases its own
     * RefCount2 when closed.
     */
    private static class SharedFrame extends com.navercorp.vtech.filtergraph.VideoFrame {
        private final RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> frame;
        private final long ptsUs;

        SharedFrame(RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> frame) {
            this.frame = new RefCount2<>(frame);
            this.ptsUs = frame.get().getTimestamp();
        }

        SharedFrame(RefCount2<com.navercorp.vtech.filtergraph.VideoFrame> frame, long ptsUs) {
            this.frame = new RefCount2<>(frame);
            this.ptsUs = ptsUs;
        }

        @Override
        public long getTimestamp() {
            return ptsUs;
        }

        @Override
        public void close() throws Exception {
            frame.release();
        }

        @Override
        public Object getUserData() {
            return frame.get().getUserData();
        }

        @Override
        public Size getSize() {
            return frame.get().getSize();
        }

        @Override
        public Texture getTexture() {
            return frame.get().getTexture();
        }
    }
}
