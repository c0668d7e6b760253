/*
 * Keeps one preview session per filter timeline of a storyboard and, for each playback position,
 * creates, updates, activates or drops the clip handlers that put filters into the effect engine.
 * setStoryboard only marks the storyboard as changed. The next updatePosition then rebuilds the
 * session map, adding new timelines, committing changed ones and removing vanished ones, before it
 * walks every session. The sessions are also kept in a sorted list, which the filter comparator
 * reads to order engine filters by timeline group, z-order and clip index. Touch and doodle events
 * go to handlers in the instant-preview session, so that session must exist before events are
 * dispatched.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.filtergraph.components.effectlayer.TimelineBasedEffectLayerModifiable;
import com.navercorp.vtech.vodsdk.editor.models.StoryboardModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.FilterClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.clips.TimelineClipBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.data.EventData;
import com.navercorp.vtech.vodsdk.editor.models.data.MotionEventData;
import com.navercorp.vtech.vodsdk.editor.models.timelines.AnimationEffectFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.BitmapFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.DoodleFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.FilterTimelineBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.InstantPreviewTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.LayeredFilterTimelineBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MosaicFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.MovieFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.TimelineBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.TouchFilterTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.ZOrderFilterTimelineModel;
import com.navercorp.vtech.vodsdk.filter.engine.CustomFilter;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;
import com.navercorp.vtech.vodsdk.storyboard.OnStoryboardListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FilterTimelineManager {
    private final EffectEngineWrapper effectEngineWrapper;
    /**
     * Sessions keyed by each filter timeline's immutable UUID. Entries are added, committed and
     * removed in updateTimelineContexts and all dropped by removeAllContexts.
     */
    private final Map<UUID, PreviewSession> timelineContexts;
    private StoryboardModel storyboardModel;
    private final DoodleStyleHolder doodleStyleHolder;

    private final OnStoryboardListener storyboardListener;
    /**
     * Session of the InstantPreviewTimelineModel timeline, set when that timeline is first seen.
     * The event methods and dispatchMotionEvent use it without a null check, so it must be
     * assigned before they run.
     */
    private PreviewSession instantPreviewContext;

    /**
     * Order of timeline classes used as the primary grouping in sortTimelineContexts. A session
     * whose timeline class is not exactly one of these is left out of the sorted list.
     */
    private static final List<Class> TIMELINE_CLASSES = createTimelineClasses();
    /**
     * Per manager, so filterComparator reads this manager's sorted sessions.
     */
    private List<PreviewSession> sortedContexts = new ArrayList<>();

    /**
     * Passed with every addFilter call, so each custom filter is enabled and made visible once the
     * engine reports it added.
     */
    protected Filter.OnFilterAddedListener<IFilterControl> onFilterAddedListener =
            new Filter.OnFilterAddedListener<IFilterControl>() {
                @Override
                public void onFilterAdded(IFilterControl filterControl) {
                    enableControl(filterControl);
                }
            };

    /**
     * Set by setStoryboard and cleared at the start of updateTimelineContexts, so the session map
     * is rebuilt at most once per storyboard change.
     */
    private boolean storyboardChanged = false;

    protected void enableControl(IFilterControl control) {
        control.setEnabled(true);
        control.setVisible(true);
    }

    /**
     * For Motion events, converts the motion data to a TouchEvent sized by the event's width and
     * height and hands it to the engine; other event types are not forwarded. The return value
     * says whether the instant-preview session currently holds an EffectClip or
     * DoodleFilterWrapper handler, whatever the event type.
     */
    @androidx.annotation.AnyThread
    public boolean dispatchMotionEvent(EventData eventData) {
        switch (eventData.getEventType()) {
            case Motion:
                if (effectEngineWrapper != null) {
                    MotionEventData motionEventData = eventData.getMotionEventData();
                    effectEngineWrapper.handleTouchEvent(TouchEvent.obtain(motionEventData.getMotionEvent(),
                            motionEventData.getWidth(),
                            motionEventData.getHeight()));
                }
                break;
        }

        return instantPreviewContext.getContextByClass(EffectClip.class) != null || instantPreviewContext.getContextByClass(DoodleFilterWrapper.class) != null;
    }

    public void setStoryboard(StoryboardModel storyboard) {
        this.storyboardModel = storyboard;
        storyboardChanged = true;
    }

    /**
     * Runs only after setStoryboard. It reconciles the session map with the storyboard's filter
     * timelines and then rebuilds the sorted list.
     */
    private void updateTimelineContexts() {
        if (!storyboardChanged) {
            return;
        }
        storyboardChanged = false;

        List<UUID> timelineIds = new ArrayList<>();
        List<TimelineBaseModel> alltimeLineModel = storyboardModel.getTimelinesAll(true);
        for (TimelineBaseModel timelineModel : alltimeLineModel) {
            if (!(timelineModel instanceof FilterTimelineBaseModel)) {
                continue;
            }
            // A new timeline gets a fresh session, and an InstantPreviewTimelineModel timeline
            // also becomes the instant-preview session.
            if (!timelineContexts.containsKey(timelineModel.getImmutableUUID())) {
                final PreviewSession context = new PreviewSession(timelineModel.getImmutableUUID(), timelineModel);
                timelineContexts.put(timelineModel.getImmutableUUID(), context);

                if (timelineModel instanceof InstantPreviewTimelineModel) {
                    instantPreviewContext = context;
                }

            } else {
                PreviewSession context = timelineContexts.get(timelineModel.getImmutableUUID());
                // The update flags are checked first, and the property comparison against the
                // session's stored timeline runs only when both are clear. If that comparison
                // throws, the stack trace is printed and the timeline counts as unchanged.
                boolean timelineChanged = timelineModel.getModelPropertyUpdated() || timelineModel.getPropertyUpdated();
                if (!timelineChanged) {
                    try {
                        timelineChanged = !timelineModel.equalsModelProperties(context.getTimeline());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (timelineChanged) {
                    // The changed model is staged and committed at once, so the session's timeline
                    // now refers to this model.
                    context.setPendingTimeline(timelineModel);
                    context.commitPendingTimeline();
                }
            }
            timelineIds.add(timelineModel.getImmutableUUID());
        }

        // Iterates a copy because removeTimelineContext removes entries from the map being walked.
        // Any session whose id was not collected above belongs to a timeline no longer in the
        // storyboard.
        for (PreviewSession timelineContext : new ArrayList<>(timelineContexts.values())) {
            if (timelineIds.contains(timelineContext.getId())) {
                continue;
            }
            removeTimelineContext(timelineContext);
        }

        sortTimelineContexts();
    }

    private void sortTimelineContexts() {
        List<PreviewSession> sortedList = new ArrayList<>();
        // Groups sessions in TIMELINE_CLASSES order, matching the exact runtime class and not
        // subclasses.
        for (Class clazz : TIMELINE_CLASSES) {
            for (PreviewSession timelineContext : timelineContexts.values()) {
                if (timelineContext.getTimeline().getClass().equals(clazz)) {
                    sortedList.add(timelineContext);
                }
            }
        }

        // Collections.sort is stable, so the class grouping stays for pairs this comparator calls
        // equal. Only pairs where both timelines are ZOrderFilterTimelineModel are reordered, by
        // ascending z-order.
        Collections.sort(sortedList, new Comparator<PreviewSession>() {
            @Override
            public int compare(PreviewSession o1, PreviewSession o2) {
                if (o1.getTimeline() instanceof ZOrderFilterTimelineModel &&
                        o2.getTimeline() instanceof ZOrderFilterTimelineModel) {
                    int zorder1 = ((ZOrderFilterTimelineModel) o1.getTimeline()).getZorder();
                    int zorder2 = ((ZOrderFilterTimelineModel) o2.getTimeline()).getZorder();

                    return zorder1 - zorder2;
                }

                return 0;
            }
        });

        // The list is replaced, not mutated, so filterComparator reads either the old ordering or
        // the new one.
        sortedContexts = sortedList;
    }

    private static List<Class> createTimelineClasses() {
        List<Class> classes = new ArrayList<>();
        classes.add(MovieFilterTimelineModel.class);
        classes.add(BitmapFilterTimelineModel.class);
        classes.add(DoodleFilterTimelineModel.class);
        classes.add(TouchFilterTimelineModel.class);
        classes.add(MosaicFilterTimelineModel.class);
        classes.add(AnimationEffectFilterTimelineModel.class);
        return classes;
    }

    /**
     * Detaches every clip handler of the session from the engine before dropping the session.
     */
    private void removeTimelineContext(PreviewSession timelineContext) {
        timelineContext.detachAllContexts(effectEngineWrapper);
        timelineContexts.remove(timelineContext.getId());
    }

    /**
     * Called per position with a time in microseconds. It first applies any pending storyboard
     * change, then updates each session's handlers. Clearing the model-property flag afterwards
     * means handlers see a property change only during this pass.
     */
    public void updatePosition(long targetSampleTimeUs, boolean playback) {
        updateTimelineContexts();

        for (PreviewSession timelineContext : timelineContexts.values()) {
            updateTimelineContext(targetSampleTimeUs, timelineContext, playback);
            timelineContext.getTimeline().consumeModelPropertyUpdated();
        }
    }

    /**
     * Takes a time in milliseconds. Layered timelines can return several overlapping clips. Other
     * timelines give a one-element list, or null when no clip covers the time, and callers skip
     * null.
     */
    private List<TimelineClipBaseModel> getClipsAt(PreviewSession timelineContext, long targetSampleTimeUs) {
        List<TimelineClipBaseModel> timelineClips = null;
        if (timelineContext.isLayeredFilter()) {
            timelineClips = ((LayeredFilterTimelineBaseModel) timelineContext.
                    getTimeline()).getTimelineClipsBySampleTime(targetSampleTimeUs);
        } else {
            TimelineClipBaseModel clipModel = timelineContext.getTimeline().
                    getTimelineClipBySampleTime(targetSampleTimeUs);
            if (clipModel != null) {
                timelineClips = Arrays.asList(clipModel);
            }
        }

        return timelineClips;
    }

    /**
     * Makes sure each clip has a handler in the session, creating and registering one when it is
     * missing and stopping the engine after each creation. A preload pass only loads the handler
     * and detaches it again when the clip starts at or after the current time; the current pass
     * activates it. Every handler touched here is removed from listDeleteContext, so it survives
     * the cleanup in updateTimelineContext.
     */
    private void updateClips(long targetSampleTimeUs, PreviewSession timelineContext, List<TimelineClipBaseModel> timelineClips, Collection<FilterClipHandler> listDeleteContext, boolean shouldPreload, boolean playback) {
        for (TimelineClipBaseModel timelineClip : timelineClips) {
            // The cast requires every clip on a filter timeline to be a FilterClipBaseModel.
            FilterClipBaseModel clipModel = (FilterClipBaseModel) timelineClip;
            FilterClipHandler filterClipHandler = timelineContext.getContext(clipModel.getImmutableUUID());
            if (filterClipHandler == null) {
                filterClipHandler = FilterClipHandler.create(doodleStyleHolder,
                        this.effectEngineWrapper, clipModel, shouldPreload,
                        timelineContext.isInstantPreview(), this.storyboardListener);
                timelineContext.addContext(filterClipHandler);
                effectEngineWrapper.stop();
            }

            filterClipHandler.updateModel(clipModel, timelineContext.getTimeline().getModelPropertyUpdated());

            if (!shouldPreload) {
                filterClipHandler.activate();
            }

            // Start time is in milliseconds and is scaled to microseconds here. A clip starting at
            // 6500 ms gives 6,500,000 us, which is at or after a target of 5,000,000 us, so its
            // handler is detached.
            if (shouldPreload && clipModel.getStartTime() * 1000L >= targetSampleTimeUs) {
                filterClipHandler.detach();
            }

            filterClipHandler.onPosition(targetSampleTimeUs, playback);

            listDeleteContext.remove(filterClipHandler);
        }
    }

    public void addFilter(CustomFilter filter) {
        effectEngineWrapper.addFilter(filter, onFilterAddedListener);
    }

    public void removeFilter(CustomFilter filter) {
        effectEngineWrapper.removeFilter(filter);
    }

    private void updateTimelineContext(long targetSampleTimeUs, PreviewSession timelineContext, boolean playback) {
        // Starts with all of the session's handlers as deletion candidates. updateClips strikes
        // out the ones still needed, and whatever remains is passed to attachToEngine and removed
        // from the session.
        Collection<FilterClipHandler> listDeleteContext = timelineContext.getContexts();
        if (playback) {
            // During playback, clips two seconds ahead are preloaded: a target of 5,000,000 us
            // becomes 5000 ms, so the query time is 7000 ms. This pass runs before the
            // current-time pass, so a clip found in both ends up activated.
            List<TimelineClipBaseModel> preloadTimelineClips = getClipsAt(timelineContext, ((targetSampleTimeUs / 1000) + 2000));

            if (preloadTimelineClips != null) {
                updateClips(targetSampleTimeUs, timelineContext, preloadTimelineClips, listDeleteContext, true, playback);
            }
        }

        List<TimelineClipBaseModel> timelineClips = getClipsAt(timelineContext, targetSampleTimeUs / 1000);

        if (timelineClips != null) {
            updateClips(targetSampleTimeUs, timelineContext, timelineClips, listDeleteContext, false, playback);
        }

        for (FilterClipHandler filterClipHandler : listDeleteContext) {
            filterClipHandler.attachToEngine(effectEngineWrapper);
            timelineContext.removeContext(filterClipHandler);
        }
    }

    /**
     * storyboardModel stays null until setStoryboard is called; until then updatePosition only
     * walks the empty session map.
     */
    public FilterTimelineManager(TimelineBasedEffectLayerModifiable filterEngine, OnStoryboardListener storyboardListener) {
        this.doodleStyleHolder = new DoodleStyleHolder();
        this.effectEngineWrapper = new EffectEngineWrapper(filterEngine);
        this.timelineContexts = new HashMap<>();
        this.storyboardListener = storyboardListener;
    }

    /**
     * Routes Motion events to the instant-preview EffectClip handler and Doodle events to its
     * DoodleFilterWrapper handler. Other event types are ignored, and missing handlers are
     * skipped.
     */
    public void dispatchEvent(EventData eventData) {
        switch (eventData.getEventType()) {
            case Motion:
                onMotionEvent(eventData);
                break;
            case Doodle:
                onDoodleEvent(eventData);
                break;
        }
    }

    private void onMotionEvent(EventData eventData) {
        FilterClipHandler effectClip = instantPreviewContext.getContextByClass(EffectClip.class);
        if (effectClip != null) {
            effectClip.onEvent(eventData);
        }
    }

    private void onDoodleEvent(EventData eventData) {
        FilterClipHandler preview = instantPreviewContext.getContextByClass(DoodleFilterWrapper.class);
        if (preview != null) {
            preview.onEvent(eventData);
        }
    }

    public Comparator<Filter> getFilterComparator() {
        return filterComparator;
    }

    /**
     * Orders engine filters by one integer rank: MultiTransitionFilter first, then CustomFilter,
     * then timeline filters by their position across sortedContexts.
     */
    private Comparator<Filter> filterComparator = new Comparator<Filter>() {
        private int getSortOrder(Filter filter) {
            if (filter instanceof MultiTransitionFilter) {
                return 0;
            }

            if (filter instanceof CustomFilter) {
                return 1;
            }

            // Ranks start at 2. Each session before the one holding the filter's clip adds its
            // clip count, and the clip's unsorted index is added last. With sessions of 3 and 2
            // clips, a filter for the second session's clip at index 1 gets 2 + 3 + 1 = 6, and a
            // filter found in no session gets 2 + 5 = 7, after every timeline filter.
            int sortOrder = 2;
            for (PreviewSession context : sortedContexts) {
                FilterClipBaseModel clip = null;
                // If several handlers match, the clip of the last one wins.
                for (FilterClipHandler filterClipHandler : context.getContexts()) {
                    if (filterClipHandler.getFilter() != null) {
                        if (filterClipHandler.getFilter().getUUID() == filter.getUUID()) {
                            clip = filterClipHandler.getClipModel();
                        }
                    }
                }

                if (clip != null) {
                    return sortOrder + context.getTimeline().getUnsortedTimelineClipIndex(clip);
                }

                sortOrder += context.getTimeline().getTimelineClipSize();
            }

            return sortOrder;
        }

        @Override
        public int compare(Filter f1, Filter f2) {
            int order1 = getSortOrder(f1);
            int order2 = getSortOrder(f2);
            return (order1 - order2);
        }
    };

    public void removeAllContexts() {
        // Copies the values first because each removal changes the map.
        List<PreviewSession> contextList = new ArrayList<>(timelineContexts.values());
        for (PreviewSession timelineContext : contextList) {
            removeTimelineContext(timelineContext);
        }
    }
}
