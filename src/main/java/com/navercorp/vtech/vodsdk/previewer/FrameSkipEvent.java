package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.MediaEvent;

/**
 * FrameSkipEvent reports frames that were skipped during preview playback.
 *
 */
public class FrameSkipEvent implements MediaEvent {
    /** PTS of the frame this event refers to */
    private final long framePtsUs;

    /** The number of skipped frames */
    private final int skippedFrameCount;

    /**
     * Both values are stored as given; the constructor does no range checks.
     */
    public FrameSkipEvent(long framePtsUs, int skippedFrameCount) {
        this.framePtsUs = framePtsUs;
        this.skippedFrameCount = skippedFrameCount;
    }

    @Override
    public long getTimestamp() {
        return framePtsUs;
    }

    /**
     * The number of frames skipped.
     * @return The number of frames skipped.
     */
    public int getSkippedFrameCount() {
        return skippedFrameCount;
    }

    @Override
    public void close() throws Exception {
        // Nothing to release.
    }

    /**
     * The event carries no payload; consumers read the skipped count through getSkippedFrameCount
     * instead.
     */
    @Override
    public Object getUserData() {
        return null;
    }
}
