/*
 * Holds one preview session: its id, the current timeline with a staged replacement, and
 * FilterClipHandler contexts keyed by each handler's UUID. The context map is concurrent, and
 * callers get snapshots rather than the live collection. A timeline staged with setPendingTimeline
 * takes effect only when commitPendingTimeline is called.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.editor.models.timelines.InstantPreviewTimelineModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.LayeredFilterTimelineBaseModel;
import com.navercorp.vtech.vodsdk.editor.models.timelines.TimelineBaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PreviewSession {
    private final UUID id;
    /**
     * Keyed by FilterClipHandler.getUuid(); adding a handler with an existing UUID replaces the
     * earlier one.
     */
    private final Map<UUID, FilterClipHandler> contexts = new ConcurrentHashMap<>();
    private TimelineBaseModel timeline;
    private TimelineBaseModel pendingTimeline;

    public void setPendingTimeline(TimelineBaseModel pendingTimeline) {
        this.pendingTimeline = pendingTimeline;
    }

    public UUID getId() {
        return id;
    }

    public FilterClipHandler getContext(UUID id) {
        return contexts.get(id);
    }

    public void removeContext(FilterClipHandler context) {
        contexts.remove(context.getUuid());
    }

    public void addContext(FilterClipHandler context) {
        contexts.put(context.getUuid(), context);
    }

    /**
     * Returns a copy, so callers can iterate while contexts are added or removed.
     */
    public Collection<FilterClipHandler> getContexts() {
        return new ArrayList<>(contexts.values());
    }

    /**
     * Matches the exact runtime class, not subclasses. It returns the first match in map iteration
     * order, or null when nothing matches.
     */
    public FilterClipHandler getContextByClass(Class clazz) {
        for (FilterClipHandler context : contexts.values()) {
            if (context.getClass().equals(clazz)) {
                return context;
            }
        }
        return null;
    }

    /**
     * Walks a snapshot, so removing entries during the loop is allowed. Each context is passed the
     * engine through attachToEngine and then dropped from the session.
     */
    public void detachAllContexts(EffectEngineWrapper engine) {
            for (final FilterClipHandler context : getContexts()) {
                context.attachToEngine(engine);
                contexts.remove(context.getUuid());
            }
    }



    public PreviewSession(UUID uuid, TimelineBaseModel timeline) {
        this.id = uuid;
        this.timeline = timeline;
    }

    public TimelineBaseModel getTimeline() {
        return timeline;
    }

    /**
     * Makes the staged timeline current and clears the stage; with nothing staged, the current
     * timeline becomes null.
     */
    public void commitPendingTimeline() {
        timeline = pendingTimeline;
        pendingTimeline = null;
    }

    /**
     * Both type checks look at the current timeline, not the staged one.
     */
    public boolean isInstantPreview() {
        return timeline instanceof InstantPreviewTimelineModel;
    }

    public boolean isLayeredFilter() {
        return timeline instanceof LayeredFilterTimelineBaseModel;
    }
}
