package com.navercorp.vtech.vodsdk.previewer;

import java.util.ArrayDeque;

/**
 * An unbounded pool of reusable objects: obtain hands out a recycled one, or a new one from create
 * when none is free. Not synchronized; subclasses lock where they need to.
 */
public abstract class SimplePool<T> {
    private final ArrayDeque<T> free = new ArrayDeque<>();

    protected abstract T create();

    public T obtain() {
        T element = free.poll();
        return element != null ? element : create();
    }

    /** Takes the element back for a later obtain. */
    @SuppressWarnings("unchecked")
    public void recycle(Object element) {
        free.push((T) element);
    }
}
