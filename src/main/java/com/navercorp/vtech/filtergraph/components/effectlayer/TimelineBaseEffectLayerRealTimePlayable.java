package com.navercorp.vtech.filtergraph.components.effectlayer;

import com.navercorp.vtech.vodsdk.filter.engine.Filter;
import com.navercorp.vtech.vodsdk.filter.engine.IFilterControl;
import com.navercorp.vtech.vodsdk.filter.engine.TouchEvent;

/**
 * An effect layer played in real time: a filter can be added and its control returned at once,
 * and touch events reach its filters.
 */
public interface TimelineBaseEffectLayerRealTimePlayable extends TimelineBasedEffectLayerModifiable {
    <E extends IFilterControl> E addFilterImmediately(int index, Filter filter);

    void onTouchEvent(TouchEvent touchEvent);
}
