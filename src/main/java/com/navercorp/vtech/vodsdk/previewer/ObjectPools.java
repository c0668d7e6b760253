/*
 * Creates pools and validators. Both pool factories pass the size as the first two ObjectPool
 * arguments, with a time value of zero milliseconds.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.util.pool.Allocator;
import com.navercorp.vtech.vodsdk.util.pool.PoolService;
import com.navercorp.vtech.vodsdk.util.pool.Validator;

import java.util.concurrent.TimeUnit;

public class ObjectPools {
    public static <T> PoolService<T> createPool(int size, Allocator<T> allocator) {
        return new ObjectPool<T>(size, size, 0, TimeUnit.MILLISECONDS, allocator);
    }

    public static <T> PoolService<T> createValidatedPool(int size, Allocator<T> allocator, Validator<T> validator) {
        return new ObjectPool<T>(size, size, 0, TimeUnit.MILLISECONDS, allocator, validator);
    }

    public static <T> Validator<T> createAlwaysValidator() {
        return new AlwaysValidator<T>();
    }

    /**
     * Accepts every value, so a pool that uses it never rejects an object on validation.
     */
    private static class AlwaysValidator<T> implements Validator<T> {
        @Override
        public boolean validate(T value) {
            return true;
        }
    }
}
