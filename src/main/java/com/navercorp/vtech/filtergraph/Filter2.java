/*
 * Base for a node in a filter graph. The constructor asks the subclass once for its input pads
 * (FilterCapabilitySet) and output pads (FilterPadImpl). The graph then attaches one FilterLink
 * per pad through linkInPad and linkOutPad, and sets the owning FilterGraph. Subclasses react
 * through the abstract format, event, input and flush callbacks, and report events back with
 * postEvent, which needs the graph to be set first.
 */
package com.navercorp.vtech.filtergraph;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Filter.
 */
public abstract class Filter2 {
    /**
     * Read through needsThread; FilterUtils.needsProcessing treats a filter that asks for a thread
     * as needing its own processing step.
     */
    private final boolean needThread;
    private final List<FilterCapabilitySet> inPads;
    private final List<FilterPadImpl> outPads;
    /**
     * Keyed by pad object, so lookups rely on the pads' equals and hashCode.
     */
    private final Map<FilterCapabilitySet, FilterLink> inputLinks = new ArrayMap<>();
    private final Map<FilterPadImpl, FilterLink> outputLinks = new ArrayMap<>();

    /**
     * Null until setFilterGraph runs; calling postEvent before that throws NullPointerException.
     */
    FilterGraph filterGraph;

    protected Filter2() {
        this(/* needThread=*/false);
    }

    protected Filter2(boolean needThread) {
        this.needThread = needThread;
        // Called from the base constructor, so subclass overrides run before the subclass's own
        // field initializers. A null result becomes an empty list, and the copy keeps later
        // changes to the returned list out.
        List<FilterCapabilitySet> inPads = createInPads();
        List<FilterPadImpl> outPads = createOutPads();
        this.inPads = new ArrayList<>(inPads == null ? Collections.<FilterCapabilitySet>emptyList() : inPads);
        this.outPads = new ArrayList<>(outPads == null ? Collections.<FilterPadImpl>emptyList() : outPads);
    }

    protected abstract List<FilterCapabilitySet> createInPads();

    protected abstract List<FilterPadImpl> createOutPads();

    protected abstract boolean prepareOutPad(@Nullable FilterPadImpl outPad)
            throws PreviewException2;

    /**
     * An index outside the pad list throws IndexOutOfBoundsException.
     */
    protected final FilterCapabilitySet getInPad(int index) {
        return inPads.get(index);
    }

    protected final FilterPadImpl getOutPad(int index) {
        return outPads.get(index);
    }

    protected abstract boolean onFormat(@Nullable FilterCapabilitySet inPad, @Nullable MediaFormat2 format)
            throws PreviewException2;

    protected abstract boolean onEvent(@NonNull FilterCapabilitySet inPad,
                                       @NonNull MediaEvent event)
            throws PreviewException2;

    protected abstract boolean processInput() throws PreviewException2;

    /**
     * A read-only view of the live list, not a copy.
     */
    protected final List<FilterCapabilitySet> getInPads() {
        return Collections.unmodifiableList(inPads);

    }

    protected final List<FilterPadImpl> getOutPads() {
        return Collections.unmodifiableList(outPads);
    }

    protected abstract boolean flushPending() throws PreviewException2;

    protected final void postEvent(MediaEvent event) {
        filterGraph.notifyListener(this, event);
    }

    protected abstract boolean isDone() throws PreviewException2;

    protected abstract void release() throws PreviewException2;

    final void setFilterGraph(final FilterGraph filterGraph) {
        this.filterGraph = filterGraph;
    }

    /**
     * The pad must be one returned by createInPads, matched with equals, and each pad takes only
     * one link; a second link throws IllegalStateException.
     */
    final void linkInPad(FilterCapabilitySet inPad, FilterLink link) {
        if (!inPads.contains(inPad)) {
            throw new IllegalArgumentException("InPad is not belongs to filter");
        }
        if (inputLinks.containsKey(inPad)) {
            throw new IllegalStateException("InPad is already linked");
        }
        inputLinks.put(inPad, link);
    }

    final void linkOutPad(FilterPadImpl outPad, FilterLink link) {
        if (!outPads.contains(outPad)) {
            throw new IllegalArgumentException("OuPad is not belongs to filter");
        }
        if (outputLinks.containsKey(outPad)) {
            throw new IllegalStateException("OutPad is already linked");
        }
        outputLinks.put(outPad, link);
    }

    /**
     * Throws IllegalArgumentException for a pad that was never linked.
     */
    final FilterLink getInLink(FilterCapabilitySet inPad) {
        if (!inputLinks.containsKey(inPad)) {
            throw new IllegalArgumentException("");
        }
        return inputLinks.get(inPad);
    }

    final FilterLink getOutLink(FilterPadImpl outPad) {
        if (!outputLinks.containsKey(outPad)) {
            throw new IllegalArgumentException("");
        }
        return outputLinks.get(outPad);
    }

    final boolean needsThread() {
        return needThread;
    }
}
