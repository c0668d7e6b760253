/*
 * Shares one image among several holders through a common reference counter, so each holder calls
 * close once and the image is closed only when the shared count reaches zero.
 */
package com.navercorp.vtech.livesdk.core;

import android.util.Size;

import com.navercorp.vtech.media.Image;

import java.util.concurrent.atomic.AtomicInteger;

public final class CloseableResource
 implements AutoCloseable {
    @org.jetbrains.annotations.NotNull public final Size size;
    @org.jetbrains.annotations.NotNull public final Image image;
    @org.jetbrains.annotations.NotNull public final AtomicInteger refCount;

    @Override
    public void close() {
        // The counter is shared between holders; e.g. with a count of 2, the first close leaves 1
        // and the image open, and the second leaves 0.
        int count = this.refCount.decrementAndGet();
        if (count == 0) {
            // the last reference closes the image; failures are ignored
            try {
                this.image.close();
            } catch (Throwable ignored) {
            }
        } else if (Integer.MIN_VALUE <= count && count < 0) {
            throw new IllegalStateException();
        }
    }

    public CloseableResource(Size size, Image image, AtomicInteger refCount) {
        this.size = size;
        this.image = image;
        this.refCount = refCount;
    }
}
