/*
 * Terminal filter that pulls frames from its single input pad and closes them without passing
 * anything on; it has no output pads and accepts every format and event.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.BaseFilter;
import com.navercorp.vtech.filtergraph.ByteBufferMediaFrame;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 입력 frame을 받아서 버리는 sink filter
 */
public class NullSinkFilter extends BaseFilter {

    /**
     * startTimeUs and firstPtsUs record the wall-clock time and the pts of the first frame that
     * arrives.
     */
    private long startTimeUs = 0;

    private long firstPtsUs = -1;

    private final String name;


    @Override
    protected boolean onEvent(@androidx.annotation.NonNull FilterCapabilitySet inPad, @androidx.annotation.NonNull MediaEvent event) throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean onFormat(FilterCapabilitySet filterInputPad, @androidx.annotation.Nullable MediaFormat2 format) throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean processInput() throws PreviewException2 {
        return true;
    }

    @Override
    protected List<FilterCapabilitySet> createInPads() {
        List<FilterCapabilitySet> inPads = new ArrayList<>();

        inPads.add(
                new FilterCapabilitySet(new VideoCapabilities.Builder()
                        .setMimeType("any")
                        .build())
        );

        return inPads;
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Collections.emptyList();
    }


    @Override
    protected boolean prepareOutPad(@androidx.annotation.Nullable FilterPadImpl outPad) throws PreviewException2 {
        // Each pull consumes at most one frame.
        return isDone();
    }

    @Override
    protected void release() {
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    @Override
    protected boolean isDone() throws PreviewException2 {
        // Returns false only when no frame is waiting; otherwise one frame is consumed and true is
        // returned.
        MediaFrame mediaFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (mediaFrame == null)
            return false;
        // Microseconds from System.nanoTime; startTimeUs stays 0 until the first frame, so the
        // block runs on that frame.
        long currUs = System.nanoTime() / 1000;

        if (startTimeUs <= 0) {
            startTimeUs = currUs;
            firstPtsUs = mediaFrame.getTimestamp();
        }

        // The cast throws ClassCastException for a frame that is not a ByteBufferMediaFrame, but
        // the finally block still closes the frame and swallows any close error.
        try {
            ((ByteBufferMediaFrame) mediaFrame).getTimestamp();
        } finally {
            try {
                mediaFrame.close();
            } catch (Exception e) {
            }
        }

        return true;
    }

    public NullSinkFilter() {
        this.name = "NullSink";
    }

}
