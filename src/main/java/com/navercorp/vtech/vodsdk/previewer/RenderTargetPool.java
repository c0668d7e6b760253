/*
 * Keeps a capped pool of RenderTargets that all share the size of the most recent request. When
 * acquire is called with a new size, it installs an allocator that creates targets at that size
 * and a validator that accepts only targets of that size. recycle calls fenceSync on a target's
 * texture before returning it to the pool, and acquire calls waitSync before handing it out, so
 * the sync placed at release is waited on at reuse.
 */
package com.navercorp.vtech.vodsdk.previewer;

import android.util.Size;

import com.navercorp.vtech.vodsdk.renderengine.RenderTarget;
import com.navercorp.vtech.vodsdk.util.pool.Allocator;
import com.navercorp.vtech.vodsdk.util.pool.Validator;

public final class RenderTargetPool {
    private final ObjectPool<RenderTarget> pool;
    private Size lastSize = new Size(0, 0);

    public RenderTargetPool(int maximumInstances) {
        // Placeholder allocator and validator that throw if called; acquire installs working ones
        // when it sees a size different from lastSize.
        this.pool = (ObjectPool<RenderTarget>) ObjectPools.createValidatedPool(maximumInstances, new Allocator<RenderTarget>() {
            @Override
            public void deallocate(RenderTarget o) {
                throw new RuntimeException("This should never called");

            }

            @Override
            public RenderTarget allocate() {
                throw new RuntimeException("This should never called");
            }
        }, new Validator<RenderTarget>() {
            @Override
            public boolean validate(RenderTarget o) {
                throw new RuntimeException("This should never called");
            }
        });
    }

    public RenderTarget acquire(final int width, final int height) {
        final Size size = new Size(width, height);
        // For example, acquire(1280, 720) followed by acquire(720, 1280) installs a new allocator
        // and validator on each call, and pooled 1280x720 targets then fail validation. Repeating
        // the same size reuses the installed pair.
        if (!lastSize.equals(size)) {
            lastSize = size;

            pool.setAllocator(new Allocator<RenderTarget>() {
                @Override
                public void deallocate(RenderTarget o) {
                    o.release();
                }

                @Override
                public RenderTarget allocate() {
                    return RenderTarget.create(size.getWidth(), size.getHeight());
                }
            });

            pool.setValidator(new Validator<RenderTarget>() {
                @Override
                public boolean validate(RenderTarget o) {
                    return new Size(o.getWidth(), o.getHeight()).equals(size);
                }
            });
        }


        RenderTarget instance = pool.acquire();
        if (instance == null) {
            // Returns null when the pool cannot supply a target; GlFilterPipeline calls
            // hasAvailable before it reaches this point.
            return null;
        }

        instance.getTexture().waitSync();

        return instance;
    }

    public void recycle(RenderTarget instance) {
        instance.getTexture().fenceSync();
        pool.release(instance);
    }

    public void clear() {
        pool.destroy();
    }

    public boolean hasAvailable() {
        return pool.getAvailableCount() > 0;
    }
}
