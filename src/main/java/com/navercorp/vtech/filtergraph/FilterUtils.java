/*
 * Static helpers over Filter2's package-private link lookups. Filter code reads input frames from
 * a link's ready queue and writes output frames to its pending queue. An unlinked pad throws
 * IllegalArgumentException from the lookup.
 */
package com.navercorp.vtech.filtergraph;

import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;

import java.util.List;
import java.util.Queue;

public final class FilterUtils {
    public static boolean hasMultipleInPads(Filter2 filter) {
        return filter.getInPads().size() > 1;
    }

    /**
     * True for a source with no inputs, a filter asking for a thread, or one merging several
     * inputs; a single-input filter without a thread gives false.
     */
    public static boolean needsProcessing(Filter2 filter) {
        return hasNoInPads(filter) || needsThread(filter) || hasMultipleInPads(filter);
    }

    public static boolean hasNoInPads(Filter2 filter) {
        return filter.getInPads().isEmpty();
    }

    public static FilterLink getInLink(Filter2 filter, FilterCapabilitySet inPad) {
        return filter.getInLink(inPad);
    }

    public static FilterLink getOutLink(Filter2 filter, FilterPadImpl outPad) {
        return filter.getOutLink(outPad);
    }

    /**
     * Reads the ready queue, so frames a source just added appear only after transferFrames.
     */
    static Queue<MediaFrame> getInFrames(Filter2 filter, FilterCapabilitySet inPad) {
        return getInLink(filter, inPad).getReadyFrames();
    }

    /**
     * Events share the frame queue; an empty queue peeks null and gives false.
     */
    public static boolean isInputEvent(Filter2 filter, FilterCapabilitySet inputPad) {
        return peekInFrame(filter, inputPad) instanceof MediaEvent;
    }

    public static boolean needsThread(Filter2 filter) {
        return filter.needsThread();
    }

    /**
     * peek leaves the frame in place; peek and poll both return null on an empty queue.
     */
    public static MediaFrame peekInFrame(Filter2 filter, FilterCapabilitySet inPad) {
        return getInFrames(filter, inPad).peek();
    }

    public static MediaFrame pollInFrame(Filter2 filter, FilterCapabilitySet inPad) {
        return getInFrames(filter, inPad).poll();
    }

    static Queue<MediaFrame> getOutFrames(Filter2 filter, FilterPadImpl outPad) {
        return getOutLink(filter, outPad).getPendingFrames();
    }

    public static boolean addOutFrames(Filter2 filter, FilterPadImpl outPad, List<? extends MediaFrame> frames) {
        return getOutFrames(filter, outPad).addAll(frames);
    }

    public static boolean addOutFrame(Filter2 filter, FilterPadImpl outPad, MediaFrame frame) {
        return getOutFrames(filter, outPad).add(frame);
    }
}
