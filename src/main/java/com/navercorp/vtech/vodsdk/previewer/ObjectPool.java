package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.util.pool.Allocator;
import com.navercorp.vtech.vodsdk.util.pool.PoolService;
import com.navercorp.vtech.vodsdk.util.pool.Validator;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * A pool that creates objects on demand up to maxPoolSize and keeps up to corePoolSize of them idle
 * for reuse; an idle object the validator rejects is freed and replaced. With a keep-alive of 0 an
 * object released beyond the core size is freed at once. acquire never blocks: it gives null when
 * the pool is exhausted.
 */
public class ObjectPool<T> implements PoolService<T> {
    private final ArrayDeque<T> idle = new ArrayDeque<>();
    private final long keepAliveTime;
    private final TimeUnit unit;
    private int corePoolSize;
    private int maxPoolSize;
    private int createdCount;
    private Allocator<T> allocator;
    private Validator<T> validator;

    public ObjectPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, Allocator<T> allocator) {
        this(corePoolSize, maxPoolSize, keepAliveTime, unit, allocator, null);
    }

    public ObjectPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, Allocator<T> allocator,
                      Validator<T> validator) {
        if (corePoolSize < 0 || maxPoolSize <= 0 || maxPoolSize < corePoolSize || keepAliveTime < 0) {
            throw new IllegalArgumentException();
        }
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.unit = unit;
        this.allocator = allocator;
        this.validator = validator;
    }

    @Override
    public synchronized T acquire() {
        T o;
        while ((o = idle.poll()) != null) {
            if (validator == null || validator.validate(o)) {
                return o;
            }
            allocator.deallocate(o);
            createdCount--;
        }
        if (createdCount < maxPoolSize) {
            o = allocator.allocate();
            createdCount++;
            return o;
        }
        return null;
    }

    @Override
    public synchronized void release(T o) {
        if (createdCount > maxPoolSize || idle.size() >= corePoolSize) {
            allocator.deallocate(o);
            createdCount--;
            return;
        }
        idle.push(o);
    }

    @Override
    public synchronized int getAvailableCount() {
        return idle.size() + Math.max(0, maxPoolSize - createdCount);
    }

    @Override
    public synchronized void destroy() {
        T o;
        while ((o = idle.poll()) != null) {
            allocator.deallocate(o);
            createdCount--;
        }
    }

    public synchronized int getCorePoolSize() {
        return corePoolSize;
    }

    public synchronized int getMaxPoolSize() {
        return maxPoolSize;
    }

    /** The core size may not exceed the maximum. */
    public synchronized void setCorePoolSize(int corePoolSize) {
        if (corePoolSize < 0 || corePoolSize > maxPoolSize) {
            throw new IllegalArgumentException();
        }
        this.corePoolSize = corePoolSize;
        trimIdle();
    }

    public synchronized void setMaxPoolSize(int maxPoolSize) {
        if (maxPoolSize <= 0 || maxPoolSize < corePoolSize) {
            throw new IllegalArgumentException();
        }
        this.maxPoolSize = maxPoolSize;
        trimIdle();
    }

    /** Objects already idle are checked by the new validator when next acquired. */
    public synchronized void setAllocator(Allocator<T> allocator) {
        this.allocator = allocator;
    }

    public synchronized void setValidator(Validator<T> validator) {
        this.validator = validator;
    }

    private void trimIdle() {
        while (idle.size() > corePoolSize || (createdCount > maxPoolSize && !idle.isEmpty())) {
            allocator.deallocate(idle.poll());
            createdCount--;
        }
    }
}
