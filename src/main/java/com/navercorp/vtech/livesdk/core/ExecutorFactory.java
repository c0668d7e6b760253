/*
 * Builds a FixedTaskExecutor whose core and maximum sizes both equal bufSize, with zero
 * keep-alive, the given queue and a predicate that accepts every item.
 */
package com.navercorp.vtech.livesdk.core;

import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    public static <T> Marker<T> createFixedExecutor(int bufSize, WorkQueue<T> queue) {
        return new FixedTaskExecutor<T>(bufSize, bufSize, 0L, TimeUnit.MILLISECONDS, queue, new AcceptAllPredicate<T>());
    }

    public static class AcceptAllPredicate<T> implements Predicate2<T> {
        @Override
        public boolean test(T t) {
            return true;
        }

    }
}
