package com.navercorp.vtech.vodsdk.util.pool;

/**
 * Creates and frees the objects of a pool.
 */
public interface Allocator<T> {
    T allocate();

    void deallocate(T o);
}
