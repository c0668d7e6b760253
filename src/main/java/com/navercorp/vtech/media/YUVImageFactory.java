/*
 * Base for factories that turn raw YUV bytes into images using pooled buffers; this class owns the
 * pool, and availability and release are passed through to it.
 */
package com.navercorp.vtech.media;

import com.navercorp.vtech.livesdk.core.BufferPool;

public abstract class YUVImageFactory {
    public final BufferPool bufferPool;

    public YUVImageFactory(int poolSize) {
        this.bufferPool = new BufferPool(poolSize);
    }

    public boolean isAvailable() {
        return bufferPool.isAvailable();
    }

    public void release() {
        bufferPool.release();
    }

    public abstract Image createImage(byte[] imgData, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, Runnable onClose);
}
