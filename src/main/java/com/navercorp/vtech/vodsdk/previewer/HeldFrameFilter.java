/*
 * Passes frames from one input to one output with a one-frame delay. isDone polls a new frame,
 * emits the frame held before, and holds the new one. prepareOutPad emits the held frame if there
 * is one and otherwise forwards the next input frame directly. An EOS flushes the held frame ahead
 * of the event, while processInput and release close the held frame without emitting it. Formats
 * and all events pass through unchanged.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filtergraph.AudioCapabilities;
import com.navercorp.vtech.filtergraph.EosEvent;
import com.navercorp.vtech.filtergraph.Filter2;
import com.navercorp.vtech.filtergraph.FilterPadImpl;
import com.navercorp.vtech.filtergraph.FilterUtils;
import com.navercorp.vtech.filtergraph.MediaEvent;
import com.navercorp.vtech.filtergraph.MediaFormat2;
import com.navercorp.vtech.filtergraph.MediaFrame;
import com.navercorp.vtech.filtergraph.VideoCapabilities;

import java.util.Arrays;
import java.util.List;

public class HeldFrameFilter extends Filter2 {

    private static final String LOG_TAG = "o3";
    /**
     * Owned by this filter until it is pushed or closed; it is set to null after each hand-off so
     * it is never emitted or closed twice.
     */
    private MediaFrame heldFrame;

    /**
     * The held frame is emitted first so that it reaches downstream before the EOS. Every event,
     * EOS or not, is then forwarded.
     */
    @Override
    protected boolean onEvent(@NonNull FilterCapabilitySet inPad, @NonNull MediaEvent event) throws PreviewException2 {
        if (event instanceof EosEvent) {
            if (heldFrame != null) {
                FilterUtils.addOutFrame(this, getOutPad(0), heldFrame);
                heldFrame = null;
            }
        }
        FilterUtils.addOutFrame(this, getOutPad(0), event);
        return true;
    }

    /**
     * Forwards the format unchanged; if output pad 0 does not support it, throws
     * PreviewInitException.
     */
    @Override
    protected boolean onFormat(@Nullable FilterCapabilitySet filterInputPad, @Nullable MediaFormat2 format) throws PreviewException2 {
        if (getOutPad(0).supports(this, format)) {
            getOutPad(0).pushFormat(this, format);
            return true;
        } else {
            throw new PreviewInitException(LOG_TAG + " Runtime Cap Negotiation Failed");
        }
    }

    /**
     * Pushes to the pad passed in rather than getOutPad(0). The held frame goes first to keep
     * order; when nothing is held, the next input frame is forwarded without being held.
     */
    @Override
    protected boolean prepareOutPad(@Nullable FilterPadImpl filterPad) throws PreviewException2 {
        if (heldFrame != null) {
            FilterUtils.addOutFrame(this, filterPad, heldFrame);
            heldFrame = null;
            return true;
        } else {
            MediaFrame frame = FilterUtils.pollInFrame(this, getInPad(0));
            if (frame != null) {
                FilterUtils.addOutFrame(this, filterPad, frame);
                return true;
            }
            return false;
        }
    }

    /**
     * Input and output offer identical capabilities (raw video, GL-memory video, raw audio), so
     * any accepted format can pass straight through.
     */
    @Override
    protected List<FilterCapabilitySet> createInPads() {
        return Arrays.<FilterCapabilitySet>asList(
                new FilterCapabilitySet(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw(Memory:GLMemory)")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new AudioCapabilities.Builder()
                                .setMimeType("audio/x-raw")
                                .setChannels(1, new int[]{2})
                                .setFormat(16)
                                .setRateRange(8000, 48000)
                                .build()));
    }

    @Override
    protected List<FilterPadImpl> createOutPads() {
        return Arrays.asList(
                new FilterPadImpl(
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new VideoCapabilities.Builder()
                                .setMimeType("video/x-raw(Memory:GLMemory)")
                                .setFrameRateRange(5, 60)
                                .setHeightRange(1, 3840)
                                .setWidthRange(1, 3840)
                                .build(),
                        new AudioCapabilities.Builder()
                                .setMimeType("audio/x-raw")
                                .setChannels(1, new int[]{2})
                                .setFormat(16)
                                .setRateRange(8000, 48000)
                                .build())
        );
    }

    /**
     * The held frame is closed rather than emitted, so it is dropped.
     */
    @Override
    protected boolean processInput() throws PreviewException2 {
        closeHeldFrame();
        return true;
    }

    @Override
    protected boolean flushPending() throws PreviewException2 {
        return true;
    }

    /**
     * Always returns false. For arriving frames A, B, C: the first call holds A and emits nothing,
     * the second emits A and holds B, and the third emits B and holds C. An empty input leaves the
     * held frame in place.
     */
    @Override
    protected boolean isDone() throws PreviewException2 {
        MediaFrame newFrame = FilterUtils.pollInFrame(this, getInPad(0));
        if (newFrame == null) {
            return false;
        }

        if (this.heldFrame != null) {
            FilterUtils.addOutFrame(this, getOutPad(0), heldFrame);
        }
        heldFrame = newFrame;
        return false;
    }

    @Override
    protected void release() throws PreviewException2 {
        closeHeldFrame();
    }

    /**
     * A failure to close is logged, and the field is cleared either way.
     */
    private void closeHeldFrame() {
        if (heldFrame != null) {
            try {
                heldFrame.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
            heldFrame = null;
        }
    }

    /**
     * Returns -1 when no frame is held.
     */
    public long getHeldTimestampUs() {
        return (heldFrame == null) ? -1 : heldFrame.getTimestamp();
    }

}
