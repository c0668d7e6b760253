/*
 * Builds and runs a graph of Filter2 nodes joined by FilterLink objects. Callers add filters and
 * connect pads whose capabilities intersect, then call start(), which rejects cycles, negotiates
 * formats from filters without in pads, splits the graph into groups that each get a single-thread
 * executor with a shared EGL context, and calls flushPending on every reachable filter. processAll
 * runs every group's traversal in parallel and waits for all of them; processLoop pulls frames
 * backward from one filter. flush, processLoop and shutdown all run on the first group's executor,
 * and shutdown leaves no executors and no EGL core. Media events polled from in pads are passed on
 * to per-filter listeners.
 */
package com.navercorp.vtech.filtergraph;

import android.opengl.EGL14;
import android.util.Pair;

import com.navercorp.vtech.filtergraph.util.CollectionUtils;
import com.navercorp.vtech.vodsdk.exceptions.NotEnoughMemoryException;
import com.navercorp.vtech.vodsdk.exceptions.NotEnoughStorageException;
import com.navercorp.vtech.vodsdk.gles.EglCore;
import com.navercorp.vtech.vodsdk.gles.EglSurface2;
import com.navercorp.vtech.vodsdk.gles.OffscreenSurface2;
import com.navercorp.vtech.vodsdk.previewer.FilterCapabilitySet;
import com.navercorp.vtech.vodsdk.previewer.PreviewException2;
import com.navercorp.vtech.vodsdk.previewer.PreviewStateException;
import com.navercorp.vtech.vodsdk.previewer.PreviewerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class FilterGraph {

    /**
     * Filters in insertion order; every traversal below starts from, and stays within, lists drawn
     * from this one.
     */
    private final List<Filter2> filters = new ArrayList<>();

    /**
     * Empty until start() builds one single-thread executor per group, and reset to empty by
     * shutdown; processAll does nothing and returns true while it is empty.
     */
    private List<Pair<List<Filter2>, ExecutorService>> groupExecutors = Collections.emptyList();
    /**
     * The first group's executor. A null value means start() has not run, and flush() and
     * stopExecutors() check for it.
     */
    private ExecutorService executor = null;

    /**
     * A ConcurrentHashMap rejects null keys, which is why notifyListener returns early for a null
     * filter.
     */
    private Map<Filter2, EventListener> listeners = new ConcurrentHashMap<>();

    /**
     * Master context, created lazily by start(); every worker thread makes a context shared with
     * it.
     */
    private EglCore eglCore;

    public interface EventListener {
        void onMediaEvent(Filter2 filter, MediaEvent event);
    }

    public List<Filter2> getFilters() {
        return Collections.unmodifiableList(filters);
    }

    private static boolean isSourceFilter(final Filter2 filter) {
        // Filters that need their own thread are left out here even without in pads, so they form
        // standalone groups instead of joining the merged source group.
        return FilterUtils.hasNoInPads(filter) && !FilterUtils.needsThread(filter);
    }

    private static boolean isStandalone(final Filter2 filter) {
        // The same test stops the upstream walk in groupFilters, so each such filter starts a new
        // group.
        return FilterUtils.needsThread(filter) || FilterUtils.hasMultipleInPads(filter);
    }

    /**
     * Polls at most one event per in pad per call. The result is true when any pad held an event,
     * even if onEvent returned false and no listener was told.
     */
    private final boolean dispatchPendingEvents(final Filter2 filter) throws PreviewException2 {
        boolean generatedEvents = false;
        for (FilterCapabilitySet pad : filter.getInPads()) {
            if (FilterUtils.isInputEvent(filter, pad)) {
                generatedEvents = true;
                MediaEvent event = (MediaEvent) FilterUtils.pollInFrame(filter, pad);
                if (filter.onEvent(pad, event)) {
                    notifyListener(filter, event);
                }
            }
        }

        return generatedEvents;
    }

    private void releaseFrames(final Queue<MediaFrame> frames) {
        MediaFrame frame;
        while ((frame = frames.poll()) != null) {
            try {
                frame.close();
            } catch (Exception e) {
                // swallow
            }
        }
    }

    /**
     * A filter that needsProcessing pulls on every in link; any other filter pulls only on the
     * link it was reached through. With a null pad and no processing need, nothing moves.
     */
    private void drainInputs(final Filter2 filter, final FilterCapabilitySet currentInPad) {
        if (FilterUtils.hasNoInPads(filter)) {
            return;
        }

        if (FilterUtils.needsProcessing(filter)) {
            for (FilterCapabilitySet inPad : filter.getInPads()) {
                FilterLink link = filter.getInLink(inPad);
                link.transferFrames();
            }
        } else if (currentInPad != null) {
            FilterLink link = filter.getInLink(currentInPad);
            link.transferFrames();
        }
    }

    /**
     * 5000000 ns is a 5 ms budget for one filter's stepping loop in visitProcess.
     */
    private boolean isWithinFrameBudget(final long filterBeginTimeNs) {
        long elapsedTimeNs = System.nanoTime() - filterBeginTimeNs;
        return elapsedTimeNs < 5000000L;
    }

    private class CapsNegotiator {
        /**
         * Unlike the other traversals, this one does not skip visited filters, so a filter reached
         * over two links gets onFormat once per arriving path, each time with that link's pad and
         * format.
         */
        private void visitNegotiate(final List<Filter2> graph,
                                    final Set<Filter2> visited,
                                    final Filter2 now,
                                    final FilterCapabilitySet currentInPad) throws PreviewException2 {
            // Filters without in pads are called with a null pad and a null format.
            if (!now.onFormat(currentInPad, currentInPad != null ? now.getInLink(currentInPad).getFormat() : null)) {
                throw new PreviewException2("Filter : " + now.getClass().getSimpleName() + " cannot handle the format");
            }
            visited.add(now);

            for (FilterPadImpl outPad : now.getOutPads()) {
                FilterLink link = now.getOutLink(outPad);
                Filter2 nextFilter = link.getDst();
                // A link with no format yet is not followed. A filter reachable only through such
                // links stays unvisited, which makes negotiateAll throw.
                if (link.getFormat() == null) {
                    continue;
                }
                if (!graph.contains(nextFilter)) continue;

                visitNegotiate(graph, visited, nextFilter, link.getDstPad());
            }
        }

        public void negotiateAll(final List<Filter2> graph) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();

            final List<Filter2> sources = CollectionUtils.filter(graph, FilterUtils::hasNoInPads);
            for (Filter2 source : sources) {
                visitNegotiate(graph, visited, source, null);
            }

            // This fires when some filter was never reached, i.e. it has no path with formats from
            // a filter without in pads.
            if (!visited.containsAll(graph)) {
                throw new PreviewException2("There is a filter whose cap negotiation has never been invoked");
            }
        }
    }

    private class InitTraverser {

        /**
         * Calls flushPending on each filter reachable from the filters without in pads, stopping
         * the whole phase with an exception at the first false result.
         */
        private void visitInit(final List<Filter2> graph,
                               final Set<Filter2> visited,
                               final Filter2 now) throws PreviewException2 {
            if (!now.flushPending()) {
                throw new PreviewException2("Filter : "
                        + now.getClass().getSimpleName() + " has returned false from init phase");
            }

            visited.add(now);

            for (FilterPadImpl outPad : now.getOutPads()) {
                FilterLink link = now.getOutLink(outPad);
                Filter2 nextFilter = link.getDst();
                // The visited check keeps a filter on a diamond-shaped path from being called
                // twice.
                if (visited.contains(nextFilter)) continue;
                if (!graph.contains(nextFilter)) continue;

                visitInit(graph, visited, nextFilter);
            }
        }

        public void initAll(final List<Filter2> graph) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();

            final List<Filter2> sources = CollectionUtils.filter(graph, FilterUtils::hasNoInPads);
            for (Filter2 source : sources) {
                visitInit(graph, visited, source);
            }
        }
    }

    private class CycleDetector {
        /**
         * Depth-first search in which 'stacked' holds the current path. Meeting a filter already
         * on the path means a back edge, while a filter that was finished earlier is skipped.
         */
        private boolean hasCycle(final Set<Filter2> visited,
                                 final Set<Filter2> stacked,
                                 final Filter2 now) {
            if (stacked.contains(now)) {
                return true;
            }

            if (visited.contains(now)) {
                return false;
            }

            visited.add(now);
            stacked.add(now);
            for (FilterPadImpl outPad : now.getOutPads()) {
                // Out links are followed even into filters outside the list, so a cycle through
                // such filters is still found.
                Filter2 nextFilter = now.getOutLink(outPad).getDst();
                if (hasCycle(visited, stacked, nextFilter)) {
                    return true;
                }
            }

            // Removing the filter on the way back lets other paths reach it again without a false
            // cycle.
            stacked.remove(now);
            return false;
        }

        public void detectCycles(final List<Filter2> graph) throws PreviewException2 {
            Set<Filter2> visited = new HashSet<>();
            Set<Filter2> stacked = new HashSet<>();
            // Every filter is tried as a root, so parts unreachable from any source are checked
            // too; the shared visited set keeps the total work linear.
            for (Filter2 filter : graph) {
                if (hasCycle(visited, stacked, filter)) {
                    throw new PreviewerException("There is a cycle in graph");
                }
            }
        }
    }

    private class FlushTraverser {

        /**
         * Lets the filter handle its input first, then closes every frame left queued on its in
         * and out pads before moving downstream.
         */
        private void visitFlush(final List<Filter2> graph,
                                final Set<Filter2> visited,
                                final Filter2 now) throws PreviewException2 {
            now.processInput();

            for (FilterCapabilitySet inPad : now.getInPads()) {
                releaseFrames(FilterUtils.getInFrames(now, inPad));
            }
            for (FilterPadImpl outPad : now.getOutPads()) {
                releaseFrames(FilterUtils.getOutFrames(now, outPad));
            }
            visited.add(now);
            for (FilterPadImpl outPad : now.getOutPads()) {
                FilterLink link = now.getOutLink(outPad);
                Filter2 nextFilter = link.getDst();

                if (visited.contains(nextFilter)) continue;
                if (!graph.contains(nextFilter)) continue;

                visitFlush(graph, visited, nextFilter);
            }
        }

        public void flushAll(final List<Filter2> graph) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();

            final List<Filter2> sources = CollectionUtils.filter(graph, FilterUtils::hasNoInPads);
            for (Filter2 source : sources) {
                visitFlush(graph, visited, source);
            }
        }
    }

    private class GraphTraverser {

        /**
         * Calls release on each filter reachable from the filters without in pads, once per
         * filter; runUninit uses it during shutdown.
         */
        private void visitStart(final List<Filter2> graph,
                                final Set<Filter2> visited,
                                final Filter2 now) throws PreviewException2 {
            now.release();
            visited.add(now);
            for (FilterPadImpl outPad : now.getOutPads()) {
                FilterLink link = now.getOutLink(outPad);
                Filter2 nextFilter = link.getDst();

                if (visited.contains(nextFilter)) continue;
                if (!graph.contains(nextFilter)) continue;

                visitStart(graph, visited, nextFilter);
            }
        }

        public void startAll(final List<Filter2> graph) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();

            final List<Filter2> sources = CollectionUtils.filter(graph, FilterUtils::hasNoInPads);

            for (Filter2 source : sources) {
                visitStart(graph, visited, source);
            }
        }
    }

    private class ProcessTraverser {

        /**
         * Moves input into the filter, steps it, then recurses into downstream filters of the same
         * group, passing the pad each one is reached through.
         */
        private void visitProcess(final List<Filter2> graph,
                                  final Set<Filter2> visited,
                                  final Filter2 now,
                                  final FilterCapabilitySet inPad) throws PreviewException2 {
            drainInputs(now, inPad);

            long startTimeNs = System.nanoTime();

            // Step the filter until an event is dispatched, isDone() returns false,
            // or the frame budget runs out
            while (true) {
                if (dispatchPendingEvents(now)) {
                        break;
                }
                if (!now.isDone()) {
                    break;
                }
                if (!isWithinFrameBudget(startTimeNs)) {
                    break;
                }
            }

            visited.add(now);

            for (FilterPadImpl outPad : now.getOutPads()) {
                FilterLink link = now.getOutLink(outPad);
                Filter2 nextFilter = link.getDst();

                // Filters outside the group are left for that group's own thread.
                if (visited.contains(nextFilter)) continue;
                if (!graph.contains(nextFilter)) continue;

                visitProcess(graph, visited, nextFilter, link.getDstPad());
            }
        }

        /**
         * Starts only from filters that needsProcessing. The shared visited set means a filter
         * reached from an earlier start is not processed again in the same run.
         */
        public void processAll(final List<Filter2> graph) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();

            final List<Filter2> processFilters = CollectionUtils.filter(graph, FilterUtils::needsProcessing);
            for (Filter2 processFilter : processFilters) {
                visitProcess(graph, visited, processFilter, null);
            }
        }
    }

    private class PullProcessor {

        /**
         * Refills the in pads from their links, then asks the filter to prepare the given out pad.
         * Pending events make it fail at once, so events are handled before any frame is produced.
         */
        private boolean tryPull(final Filter2 now,
                                final List<FilterCapabilitySet> inPads,
                                final FilterPadImpl outPad) throws PreviewException2 {
            for (FilterCapabilitySet inPad : inPads) {
                FilterLink link = now.getInLink(inPad);
                link.transferFrames();
            }

            if (dispatchPendingEvents(now)) {
                return false;
            }

            return now.prepareOutPad(outPad);
        }

        /**
         * If the filter cannot produce output, asks each upstream filter to produce output on the
         * pad that feeds it, recursing as needed. The filter is retried only when at least one
         * upstream pull succeeded.
         */
        private boolean pullUpstream(final List<Filter2> graph,
                                     final Set<Filter2> visited,
                                     final Filter2 now,
                                     final List<FilterCapabilitySet> inPads,
                                     final FilterPadImpl pullOutPad) throws PreviewException2 {
            if (tryPull(now, inPads, pullOutPad)) {
                return true;
            }

            visited.add(now);
            int pulledFrameCnt = 0;
            for (FilterCapabilitySet inPad : inPads) {
                FilterLink link = now.getInLink(inPad);
                Filter2 nextFilter = link.getSrc();

                if (visited.contains(nextFilter)) continue;
                if (!graph.contains(nextFilter)) continue;

                // The upstream filter is asked about all of its own in pads and about the out pad
                // that feeds this filter.
                if (pullUpstream(graph, visited, nextFilter, nextFilter.getInPads(), link.getSrcPad())) {
                    pulledFrameCnt++;
                }
            }

            // With no upstream success the retry is skipped, so a filter with nothing new to read
            // is not stepped again.
            return pulledFrameCnt > 0 && tryPull(now, inPads, pullOutPad);
        }

        public boolean pullFrom(final List<Filter2> graph,
                                final Filter2 now) throws PreviewException2 {
            return pullFrom(graph, now, now.getInPads());
        }

        public boolean pullFrom(final List<Filter2> graph,
                                    final Filter2 now,
                                    final List<FilterCapabilitySet> inPads) throws PreviewException2 {
            final Set<Filter2> visited = new HashSet<>();
            // The starting filter is pulled with a null out pad, as it feeds no further pull.
            return pullUpstream(graph, visited, now, inPads, null);
        }
    }

    /**
     * Each thread it makes builds its own EGL context shared with the master, and a 1x1 offscreen
     * surface made current on that thread. The Runnable it wraps is the executor's worker loop, so
     * the context lives as long as the thread.
     */
    private static final class SharedContextThreadFactory implements ThreadFactory {
        private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        private final EglCore masterEglCore;

        public SharedContextThreadFactory(final EglCore masterEglCore) {
            this.masterEglCore = masterEglCore;
        }

        @Override
        public Thread newThread(final Runnable r) {
            return defaultFactory.newThread(() -> runWithSharedContext(r));
        }

        private void runWithSharedContext(final Runnable runnable) {
            final EglCore eglCore = masterEglCore.newSharedContext();
            final EglSurface2 eglSurface = new OffscreenSurface2(eglCore, 1, 1);
            eglSurface.makeCurrent();

            try {
                runnable.run();
            } finally {
                eglCore.makeNothingCurrent();
                eglSurface.releaseEglSurface();
                eglCore.release();
            }
        }
    }

    /**
     * An existing PreviewException2 is passed on unchanged so callers see the original type; any
     * other cause is wrapped.
     */
    private static PreviewException2 wrapException(final Throwable cause) {
        if (cause instanceof PreviewException2) {
            return (PreviewException2) cause;
        }
        return new PreviewException2(cause);
    }

    private void ensureEglCore() {
        if (eglCore == null) {
            eglCore = new EglCore(EGL14.EGL_NO_CONTEXT, 0);
        }
    }

    /**
     * Returning Void makes these methods Callables, so their checked exceptions reach the caller
     * through ExecutionException instead of being lost.
     */
    private Void runInit() throws Exception {
        new InitTraverser().initAll(getFilters());
        return null;
    }

    private Void runUninit() throws Exception {
        new GraphTraverser().startAll(getFilters());
        return null;
    }

    private Void runFlush() throws Exception {
        new FlushTraverser().flushAll(getFilters());
        return null;
    }

    /**
     * Runs on the group's own executor thread, whose shared EGL context is current.
     */
    private Void runGroup(final List<Filter2> group) throws Exception {
        new ProcessTraverser().processAll(group);
        return null;
    }

    private void negotiateCaps() throws PreviewException2 {
        new CapsNegotiator().negotiateAll(getFilters());
    }

    /**
     * Blocks the caller until every reachable filter has run flushPending on the first group's
     * thread, and rethrows its failure.
     */
    private void runInitPhase() throws PreviewException2 {
        final Future<Void> future = executor.submit(this::runInit);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new PreviewException2(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw wrapException(e.getCause());
        }
    }

    /**
     * Builds execution groups. The groups of all source filters are merged into one list at index
     * 0, and each standalone filter gets a list of its own after it.
     */
    private List<List<Filter2>> groupFilters() {
        final List<Filter2> sources = CollectionUtils.filter(getFilters(), FilterGraph::isSourceFilter);
        final List<Filter2> standaloneFilters = CollectionUtils.filter(getFilters(), FilterGraph::isStandalone);

        final List<List<Filter2>> groups = new ArrayList<>();

        class UpstreamCollector {
            /**
             * Keeps the filters from which walking up through in links reaches the target without
             * passing a standalone filter, so each group is the target plus what lies below it up
             * to the next standalone filter. Example: for S -> A -> M (two in pads) -> B, target S
             * gives {S, A} and target M gives {M, B}.
             */
            private List<Filter2> collectUpstream(final List<Filter2> filters, final Filter2 target) {
                return CollectionUtils.filter(filters, new CollectionUtils.Predicate<Filter2>() {
                    @Override
                    public boolean test(final Filter2 filter) {
                        return reaches(filter, target);
                    }

                    private boolean reaches(final Filter2 current, final Filter2 dest) {
                        // The equality test runs first, so the target itself is kept even when it
                        // is standalone.
                        if (current.equals(dest)) {
                            return true;
                        }

                        if (FilterUtils.needsThread(current) || FilterUtils.hasMultipleInPads(current)) {
                            return false;
                        }

                        for (FilterCapabilitySet pad : current.getInPads()) {
                            final Filter2 src = current.getInLink(pad).getSrc();
                            if (reaches(src, dest)) {
                                return true;
                            }
                        }

                        return false;
                    }
                });
            }
        }

        for (Filter2 source : sources) {
            List<Filter2> group =
                    new UpstreamCollector().collectUpstream(getFilters(), source);

            // groups holds only the merged source group here, because standalone groups are added
            // later. Its filters that also appear in the new group are removed, then the new group
            // is appended. For G1 = {S1, A} and G2 = {S2, A}, the result is {S1, S2, A}.
            if (!groups.isEmpty()) {
                final List<Filter2> prevGroup = new ArrayList<>(groups.remove(0));
                prevGroup.removeAll(group);
                prevGroup.addAll(group);
                group = prevGroup;
            }

            groups.add(group);
        }

        // A standalone filter that is also a source lands in both lists; this loop adds its own
        // group after the merged one.
        for (Filter2 filter : standaloneFilters) {
            List<Filter2> group =
                    new UpstreamCollector().collectUpstream(getFilters(), filter);
            groups.add(group);
        }

        return groups;
    }

    /**
     * Makes at most loopCnt attempts. With loopCnt 3 and every pull failing, attempts run at
     * counts 0, 1 and 2, and the third makes ++loopedCnt equal 3, ending the loop.
     */
    private Boolean retryProcess(final Filter2 filterContext, final int loopCnt) throws Exception {
        boolean result;

        int loopedCnt = 0;
        do {
            result = new PullProcessor().pullFrom(getFilters(), filterContext);
        } while (!result && ++loopedCnt < loopCnt);

        return result;
    }

    /**
     * Binds each filter to this graph and appends it. The list does not check for duplicates, so
     * adding a filter twice leaves two entries.
     */
    public void addFilters(final Filter2 head, final Filter2... tail) {
        Objects.requireNonNull(tail);
        final List<Filter2> addingFilters = new ArrayList<>();
        addingFilters.add(head);
        addingFilters.addAll(Arrays.asList(tail));

        CollectionUtils.forEach(addingFilters, new CollectionUtils.Action<Filter2>() {
            @Override
            public void accept(final Filter2 filter) {
                filter.setFilterGraph(FilterGraph.this);
                filters.add(filter);
            }
        });
    }

    /**
     * Tries every pair of source and destination capabilities and keeps each non-null
     * intersection. Either set being empty gives an empty result.
     */
    private static Set<FilterCapabilities> intersectCaps(final Set<FilterCapabilities> srcCaps, final Set<FilterCapabilities> dstCaps) {
        Set<FilterCapabilities> intersected = new HashSet<>();
        for (FilterCapabilities a : srcCaps) {
            for (FilterCapabilities b : dstCaps) {
                FilterCapabilities c = a.intersect(b);
                if (c == null) continue;

                intersected.add(c);
            }
        }

        return intersected;
    }

    /**
     * Both filters must already be added. Pad indexes index the pad lists directly, so an index
     * out of range throws from List.get.
     */
    public boolean connect(final Filter2 filterSrc, final int srcPadIndex,
                           final Filter2 filterDst, final int dstPadIndex) throws PreviewException2 {
        if (!filters.contains(filterSrc)) {
            throw new IllegalArgumentException("src has not been added");
        }
        if (!filters.contains(filterDst)) {
            throw new IllegalArgumentException("dst has not been added");
        }

        final FilterPadImpl outPad = filterSrc.getOutPads().get(srcPadIndex);
        final FilterCapabilitySet inPad = filterDst.getInPads().get(dstPadIndex);

        Set<FilterCapabilities> intersectedCaps = intersectCaps(outPad.getCapabilities(), inPad.getCapabilities());
        // An empty intersection means these pads share no format, so no link is made.
        if (intersectedCaps.isEmpty()) {
            throw new PreviewStateException("src : " + filterSrc.toString() + " dst : " + filterDst.toString() + " Cannot produce negotiable caps List");
        }

        // The same link is recorded on both ends so traversals can walk it downstream and
        // upstream.
        FilterLink link = new FilterLink(filterSrc, outPad, filterDst, inPad, intersectedCaps);
        filterSrc.linkOutPad(outPad, link);
        filterDst.linkInPad(inPad, link);
        return true;
    }

    private void checkCycles() throws PreviewException2 {
        new CycleDetector().detectCycles(getFilters());
    }

    /**
     * An empty graph returns true without creating executors, so later flush() calls will throw
     * FilterNotConfiguredException.
     */
    public boolean start() throws PreviewException2 {
        if (filters.isEmpty()) {
            return true;
        }

        // Cycles are rejected before negotiation, whose path walk does not skip visited filters
        // and so would not end on a cycle.
        checkCycles();
        negotiateCaps();

        ensureEglCore();

        List<Pair<List<Filter2>, ExecutorService>> groupExecutors = new ArrayList<>();

        final SharedContextThreadFactory executorFactory = new SharedContextThreadFactory(eglCore);
        // groupFilters must yield at least one group, that is at least one source or standalone
        // filter, because get(0) below reads the first group's executor.
        for (List<Filter2> group : groupFilters()) {
            ExecutorService executor = Executors.newSingleThreadExecutor(executorFactory);
            groupExecutors.add(Pair.create(group, executor));
        }

        this.groupExecutors = Collections.unmodifiableList(groupExecutors);
        this.executor = this.groupExecutors.get(0).second;

        // Runs on the first group's thread so flushPending sees that thread's shared EGL context.
        runInitPhase();

        return true;
    }

    /**
     * Each step sits in a finally block, so executors are shut down and the EGL core released even
     * if the flush or the release pass throws. Without start() the flush throws
     * FilterNotConfiguredException, which is ignored.
     */
    public void shutdown() throws PreviewException2 {
        try {
            flush();
        } catch (FilterNotConfiguredException ignored) {
        } finally {
            try {
                stopExecutors();
            } finally {
                for (Pair<List<Filter2>, ExecutorService> groupExecutor : groupExecutors) {
                    groupExecutor.second.shutdown();
                }

                for (Pair<List<Filter2>, ExecutorService> groupExecutor : groupExecutors) {
                    try {
                        // Each executor gets up to 10 seconds. An interrupt while waiting forces
                        // that executor down and moves on to the next one.
                        groupExecutor.second.awaitTermination(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        groupExecutor.second.shutdownNow();
                    }
                }

                // Released only after the worker threads are asked to stop, since their contexts
                // are shared with this one.
                releaseEglCore();

                groupExecutors = Collections.emptyList();
                executor = null;
            }
        }
    }

    private void releaseEglCore() {
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Runs the release pass on the first group's thread and returns quietly if start() never ran.
     */
    private void stopExecutors() throws PreviewException2 {
        if (executor == null) {
            return;
        }

        final Future<Void> future = executor.submit(this::runUninit);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new PreviewException2(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw wrapException(e.getCause());
        }
    }

    /**
     * All groups are submitted before any is awaited, so groups run in parallel. Results are
     * awaited in group order, and the first failure is thrown without waiting for the rest.
     */
    public boolean processAll() throws PreviewException2 {
        List<Future<Void>> futures = new ArrayList<>();
        for (Pair<List<Filter2>, ExecutorService> groupExecutor : groupExecutors) {
            final List<Filter2> group = groupExecutor.first;
            Future<Void> future = groupExecutor.second.submit(() -> runGroup(group));
            futures.add(future);
        }

        for (Future<Void> future : futures) {
            try {
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw new PreviewException2(e);
            } catch (ExecutionException e) {
                e.printStackTrace();
                Throwable cause = e.getCause();
                // Out-of-memory and out-of-storage causes keep their own types so callers can tell
                // them apart from other processing failures.
                if (cause instanceof NotEnoughMemoryException) throw (NotEnoughMemoryException)cause;
                if (cause instanceof NotEnoughStorageException) throw (NotEnoughStorageException)cause;
                throw wrapException(cause);
            }
        }

        return true;
    }

    /**
     * Needs start() to have set the executor. The pull runs on the first group's thread, and the
     * caller blocks until the result is ready.
     */
    public boolean processLoopAsync(final Filter2 filterContext, final int targetPadIndex, final int loopCnt) throws PreviewException2 {
        if (loopCnt <= 0) {
            throw new IllegalArgumentException("Loop cnt must be bigger than 0");
        }

        final Future<Boolean> future = executor.submit(() -> retryProcess(filterContext, loopCnt));
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new PreviewException2(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw wrapException(e.getCause());
        }
    }

    /**
     * Passes 0 as the pad index.
     */
    public boolean processLoop(final Filter2 filterContext, final int loopCnt) throws PreviewException2 {
        return processLoopAsync(filterContext, 0, loopCnt);
    }

    /**
     * Handles pending input and closes every queued frame, on the first group's thread; it throws
     * FilterNotConfiguredException before start() or after shutdown().
     */
    public boolean flush() throws PreviewException2 {
        if (executor == null) {
            throw new FilterNotConfiguredException("Cannot flush the filter graph that is not configured");
        }

        final Future<Void> future = executor.submit(this::runFlush);

        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new PreviewException2(e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            throw wrapException(e.getCause());
        }

        return true;
    }

    /**
     * A null listener removes the entry, since a ConcurrentHashMap cannot hold null values.
     */
    public void setEventListener(final Filter2 filter, final EventListener filterEventListener) {
        if (filterEventListener == null) {
            listeners.remove(filter);
        } else {
            listeners.put(filter, filterEventListener);
        }
    }

    /**
     * Runs on whichever executor thread dispatched the event, so the listener must handle calls
     * from those threads.
     */
    void notifyListener(final Filter2 filter, final MediaEvent event) {
        if (filter == null) {
            return;
        }

        EventListener listener = listeners.get(filter);
        if (listener != null) {
            listener.onMediaEvent(filter, event);
        }
    }
}
