package com.navercorp.vtech.filtergraph.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared reference to an object: each RefCount2 made from another holds one more reference, and
 * the deleter runs once when the last holder releases. Releasing one holder twice counts once.
 */
public final class RefCount2<T> {

    public interface Deleter<T> {
        void delete(T object);
    }

    private static final class Shared<T> {
        final T object;
        final Deleter<T> deleter;
        final AtomicInteger count = new AtomicInteger(1);

        Shared(T object, Deleter<T> deleter) {
            this.object = object;
            this.deleter = deleter;
        }
    }

    private final Shared<T> shared;
    private boolean released;

    public RefCount2(T object, Deleter<T> deleter) {
        shared = new Shared<>(object, deleter);
    }

    /** One more reference to what other holds. */
    public RefCount2(RefCount2<T> other) {
        shared = other.shared;
        shared.count.incrementAndGet();
    }

    public T get() {
        return shared.object;
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (shared.count.decrementAndGet() == 0 && shared.deleter != null) {
            shared.deleter.delete(shared.object);
        }
    }
}
