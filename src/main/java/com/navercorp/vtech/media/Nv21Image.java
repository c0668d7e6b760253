/*
 * Holds one NV21 picture's values and plane array, and runs the given close callback at most once;
 * a second close throws IllegalStateException instead.
 */
package com.navercorp.vtech.media;

import java.util.Arrays;

public class Nv21Image implements Image {
    public final PixelFormat format;

    public final int width;
    public final int height;
    public final long timestampUs;

    public final float[] transformMatrix;

    public final int rotation;

    public final Plane[] planes;
    public final Runnable onClose;

    /**
     * Set on the first close and never cleared.
     */
    public boolean closed;

    public Nv21Image(PixelFormat format, int width, int height, long timestampUs, float[] transformMatrix, int rotation
        , Plane[] planes, Runnable onClose) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.timestampUs = timestampUs;
        this.transformMatrix = transformMatrix;
        this.rotation = rotation;
        this.planes = planes;
        this.onClose = onClose;
        this.closed = false;
    }

    @Override
    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public PixelFormat getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        // timestampUs is in microseconds, so multiplying by 1000 gives nanoseconds, e.g. 33366
        // becomes 33366000.
        return timestampUs * 1000;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public Plane[] getPlanes() {
        // Returns a copy of the array so callers cannot swap planes; the plane objects themselves
        // are shared.
        return Arrays.copyOf(planes, planes.length);
    }

    @Override
    public void close() {
        if(closed){
            throw new IllegalStateException("already closed");
        }

        closed = true;
        // closed is set before the callback runs, so the image still counts as closed if the
        // callback throws.
        onClose.run();
    }
}
