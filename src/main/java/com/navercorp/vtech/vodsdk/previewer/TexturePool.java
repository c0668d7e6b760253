package com.navercorp.vtech.vodsdk.previewer;

import android.util.Size;

import com.navercorp.vtech.vodsdk.renderengine.Texture;
import com.navercorp.vtech.vodsdk.util.pool.Allocator;
import com.navercorp.vtech.vodsdk.util.pool.Validator;

/**
 * Pool of {@link Texture}. All textures have same size.
 *
 */
final public class TexturePool {
    /**
     * Starts with callbacks that throw. The first acquire() installs real ones, because no valid
     * request equals the initial 0x0 size.
     */
    private final ObjectPool<Texture> pool;

    private Size size = new Size(0, 0);

    /**
     * Acquires texture from this pool.
     * @param width width of texture
     * @param height height of texture
     * @return texture of same size
     */
    public Texture acquire(int width, int height) {
        // Rejecting sizes below 1 keeps the 0x0 starting size unreachable by any request.
        if (width <1 || height <1) {
            throw new IllegalArgumentException();
        }

        final Size newSize = new Size(width, height);

        // On a size change, new textures are created at the new size, and the validator rejects
        // pooled textures of any other size.
        if (!size.equals(newSize)) {
            this.size = newSize;
            pool.setAllocator(new Allocator<Texture>() {
                @Override
                public void deallocate(Texture o) {
                    o.release();
                }

                @Override
                public Texture allocate() {
                    return Texture.create(Texture.Type.TEXTURE_2D, newSize.getWidth(), newSize.getHeight());
                }
            });

            pool.setValidator(new Validator<Texture>() {
                @Override
                public boolean validate(Texture o) {
                    return new Size(o.getWidth(), o.getHeight()).equals(newSize);
                }
            });
        }

        Texture texture = pool.acquire();

        // A null result from the pool is returned to the caller unchanged.
        if (texture == null) {
            return null;
        }

        // This pairs with fenceSync() in recycle(): every texture that went through recycle() is
        // waited on here before it is handed out.
        texture.waitSync();

        return texture;
    }

    /**
     * Recycles texture to pool. The recycled texture could be reused for {@link #acquire(int, int)}.
     * @param texture to be recycled
     */
    public void recycle(Texture texture) {
        texture.fenceSync();
        pool.release(texture);
    }

    public boolean hasAvailable() {
        return pool.getAvailableCount() > 0;
    }

    /**
     * The order keeps core from ever exceeding max. Shrinking 4 to 2 sets core then max, and
     * growing 2 to 4 sets max then core.
     */
    public void resize(int newSize) {
        if(newSize < pool.getMaxPoolSize()) {
            pool.setCorePoolSize(newSize);
            pool.setMaxPoolSize(newSize);
        } else {
            pool.setMaxPoolSize(newSize);
            pool.setCorePoolSize(newSize);
        }
    }

    /**
     * Creates texture pool with specified poolSize.
     * @param poolSize max size of texture pool
     */
    public TexturePool(int poolSize) {
        // These placeholders are replaced on the first acquire(). A call to any of them means the
        // pool was used before that.
        pool = (ObjectPool<Texture>) ObjectPools.createValidatedPool(poolSize, new Allocator<Texture>() {
            @Override
            public void deallocate(Texture o) {
                throw new RuntimeException("This should never called");
            }

            @Override
            public Texture allocate() {
                throw new RuntimeException("This should never called");
            }
        }, new Validator<Texture>() {
            @Override
            public boolean validate(Texture o) {
                throw new RuntimeException("This should never called");
            }
        });
    }

    public void clear() {
        pool.destroy();
    }
}
