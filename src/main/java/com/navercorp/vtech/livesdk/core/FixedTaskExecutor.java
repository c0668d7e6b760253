package com.navercorp.vtech.livesdk.core;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of a fixed size that runs only the tasks its predicate accepts; the others are
 * dropped.
 */
public class FixedTaskExecutor<T> extends ThreadPoolExecutor implements Marker<T> {
    private final Predicate2<T> predicate;

    public FixedTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            WorkQueue<T> queue, Predicate2<T> predicate) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue);
        this.predicate = predicate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute(Runnable command) {
        if (predicate.test((T) command)) {
            super.execute(command);
        }
    }
}
