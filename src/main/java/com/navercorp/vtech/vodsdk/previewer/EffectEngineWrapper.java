/*
 * Routes filter changes and touch input to an effect layer engine, taking the immediate path when
 * the engine is a real-time playable one. Filter additions and removals are serialized on a
 * private lock.
 */
package com.navercorp.vtech.vodsdk.previewer;

import androidx.annotation.NonNull;

import com.navercorp.vtech.filtergraph.components.effectlayer.TimelineBaseEffectLayerRealTimePlayable;
import com.navercorp.vtech.filtergraph.components.effectlayer.TimelineBasedEffectLayerModifiable;
import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;

public class EffectEngineWrapper {
    private TimelineBasedEffectLayerModifiable engine;
    private Object lock = new Object();

    /**
     * Touch events reach only real-time playable engines; other engines ignore them.
     */
    public void handleTouchEvent(final TouchEvent touchEvent) {
        if (engine instanceof TimelineBaseEffectLayerRealTimePlayable) {
            ((TimelineBaseEffectLayerRealTimePlayable) engine).onTouchEvent(touchEvent);
        }
    }

    /**
     * Filters are inserted at index 0. A real-time engine adds the filter at once, and the
     * listener gets the result on the calling thread. For any other engine, the engine receives
     * the listener and decides when it fires.
     */
    public void addFilter(final Filter filter, Filter.OnFilterAddedListener<IFilterControl> onFilterAddedListener) {
        synchronized (lock) {
            if (engine instanceof TimelineBaseEffectLayerRealTimePlayable) {
                TimelineBaseEffectLayerRealTimePlayable realTimePlayableEngine = (TimelineBaseEffectLayerRealTimePlayable) engine;
                onFilterAddedListener.onFilterAdded(realTimePlayableEngine
                        .addFilterImmediately(0, filter));
            } else {
                engine.addFilter(0, filter, onFilterAddedListener);
            }
        }
    }

    public void removeFilter(final Filter filter) {
        synchronized (lock) {
            engine.removeFilter(filter);
        }
    }

    public void stop() {
        engine.clearFilters();
    }

    /**
     * The engine must be non-null; every method except handleTouchEvent dereferences it.
     */
    public EffectEngineWrapper(@NonNull TimelineBasedEffectLayerModifiable filterEngine) {
        engine = filterEngine;
    }
}
