/*
 * Ends a filter-graph branch by consuming and discarding frames. It declares one input pad that
 * accepts audio capabilities with mime type "any", and no output pads. Each isDone call polls one
 * frame from that pad, records the wall-clock start and the first frame timestamp for the first
 * frame, and closes the frame. flushPending clears those two values so the next frame counts as
 * the first again. Format and event notifications are accepted without action.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.ByteBufferMediaFrame;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NullSink extends Filter2 {
    private final String name;

    private long startTimeUs = 0L;
    /**
     * -1 marks that no frame has been seen since construction or the last flush.
     */
    private long firstFramePts = -1L;

    public NullSink() {
        super();

        this.name = "ANullSink";
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> inPads = new ArrayList<>();
        FilterCapabilitySet inPad = new FilterCapabilitySet(
                new AudioCapabilities.Builder()
                        .setMimeType("any")
                        .build());
        inPads.add(inPad);

        return inPads;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Collections.emptyList();
    }

    @Override
    protected void release() {
    }

    @Override
    protected boolean prepareOutPad(FilterPadImpl outPad) throws PreviewException2 {
        // Returns true only when isDone consumed a frame during this call.
        if (isDone()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        startTimeUs = 0L;
        firstFramePts = -1L;
        return true;
    }

    @Override
    protected boolean onFormat(FilterCapabilitySet inPad, MediaFormat2 format) throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean onEvent(FilterCapabilitySet inPad, MediaEvent event) throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // With no pending frame, nothing is consumed and the method reports false, leaving the
        // recorded times unchanged.
        MediaFrame videoFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (videoFrame == null) {
            return false;
        }

        long now = System.nanoTime() / 1000L;
        // startTimeUs stays 0 until a frame arrives, so this branch runs for the first frame after
        // construction or a flush.
        if (startTimeUs <= 0L) {
            startTimeUs = now;
            firstFramePts = videoFrame.getTimestamp();
        }

        // frames are expected to be byte-buffer backed; they are dropped after the check
        try {
            // If the frame is not a ByteBufferMediaFrame the cast throws ClassCastException, but
            // the finally block still closes the frame before the exception leaves the method.
            ByteBufferMediaFrame byteBufferFrame = (ByteBufferMediaFrame)videoFrame;
        } finally {
            try {
                // Exceptions from close are dropped, so a frame that was polled still makes the
                // method return true.
                videoFrame.close();
            } catch(Exception unexpected) {
            }
        }

        return true;
    }
}
