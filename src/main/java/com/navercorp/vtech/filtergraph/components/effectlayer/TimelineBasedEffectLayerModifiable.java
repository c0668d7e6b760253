package com.navercorp.vtech.filtergraph.components.effectlayer;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;

/**
 * An effect layer whose filters a timeline changes: filters are added (the listener gets the
 * filter's control once it is in), removed, and re-sorted after their order keys changed.
 */
public interface TimelineBasedEffectLayerModifiable {
    <E extends IFilterControl> void addFilter(int index, Filter filter, Filter.OnFilterAddedListener<E> listener);

    void removeFilter(Filter filter);

    /**
     * Sorts the layer's filters again.
     */
    void clearFilters();
}
