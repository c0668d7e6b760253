package com.navercorp.vtech.vodsdk.util.pool;

/**
 * A pool of reusable objects.
 */
public interface PoolService<T> {
    /** An idle or new object, or null when the pool is at its maximum and none is idle. */
    T acquire();

    void release(T o);

    /** How many objects acquire can still hand out: the idle ones and those not created yet. */
    int getAvailableCount();

    /** Frees every idle object. */
    void destroy();
}
