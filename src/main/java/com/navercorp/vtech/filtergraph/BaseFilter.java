package com.navercorp.vtech.filtergraph;

/**
 * Base of the graph's filters: a Filter2 whose subclasses implement its hooks; needThread asks
 * the graph for a thread of the filter's own.
 */
public abstract class BaseFilter extends Filter2 {
    protected BaseFilter() {
        super();
    }

    protected BaseFilter(boolean needThread) {
        super(needThread);
    }
}
