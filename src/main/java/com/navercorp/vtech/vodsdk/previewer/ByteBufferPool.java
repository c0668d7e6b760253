package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.util.pool.Allocator;
import com.navercorp.vtech.vodsdk.util.pool.Validator;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Pool of {@link ByteBuffer}. All buffers have same size.
 *
 */
public class ByteBufferPool {

    /**
     * Starts out allocating zero-capacity buffers until acquire() is called with a positive size.
     */
    private final ObjectPool<ByteBuffer> pool;

    private int currentSize;

    public int getAvailableCount() {
        return pool.getAvailableCount();
    }

    /**
     * Acquires buffer from this pool.
     * @param size size of buffer
     * @return byteBuffer of same size
     */
    public ByteBuffer acquire(final int size) {
        // acquire(0) is allowed and reuses whatever allocator and validator are current.
        if (size < 0) {
            throw new IllegalArgumentException();
        }

        if (size > 0 && this.currentSize != size) {
            this.pool.setAllocator(new Allocator<ByteBuffer>() {
                @Override
                public void deallocate(ByteBuffer o) {

                }

                @Override
                public ByteBuffer allocate() {

                    return ByteBuffer.allocateDirect(size);
                }
            });

            this.pool.setValidator(new Validator<ByteBuffer>() {
                @Override
                public boolean validate(ByteBuffer o) {
                    // Any buffer at least this large is accepted, so after a smaller request a
                    // 1024-byte buffer may serve a request for 512.
                    return o.capacity() >= size;
                }
            });

            this.currentSize = size;
        }

        // The returned buffer's capacity may exceed the requested size.
        ByteBuffer byteBuffer = pool.acquire();

        return byteBuffer;
    }

    /**
     * Recycles buffer to pool. The recycled buffer could be reused for {@link #acquire(int)}.
     * @param byteBuffer to be recycled
     */
    public void recycle(ByteBuffer byteBuffer) {

        ((Buffer) byteBuffer).clear();

        // The clear() above resets position and limit to the full capacity without zeroing the
        // contents.
        pool.release(byteBuffer);
    }

    /**
     * Creates buffer pool with specified poolSize.
     * @param poolSize max size of buffer pool
     */

    public ByteBufferPool(int poolSize) {
        pool = (ObjectPool<ByteBuffer>) ObjectPools.createPool(poolSize, new Allocator<ByteBuffer>() {
            @Override
            public void deallocate(ByteBuffer o) {

            }

            @Override
            public ByteBuffer allocate() {
                // Zero-capacity buffers are handed out only until a positive-size acquire()
                // replaces this allocator.
                return ByteBuffer.allocateDirect(0);
            }
        });
    }

    public boolean hasAvailable() {
        return pool.getAvailableCount() > 0;
    }

    public void clear() {
        pool.destroy();
    }
}
