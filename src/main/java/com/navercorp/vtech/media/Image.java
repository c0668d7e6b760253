/*
 * Describes a picture as planes of strided bytes, plus its size, format, timestamp, rotation and
 * transform matrix; callers close it when finished so its resources go back.
 */
package com.navercorp.vtech.media;

import java.nio.ByteBuffer;

public interface Image extends AutoCloseable {
    enum PixelFormat {
        YUV_420_888
    }

    float[] getTransformMatrix();

    PixelFormat getFormat();

    int getWidth();

    int getHeight();

    long getTimestamp();

    int getRotation();

    Plane[] getPlanes();

    interface Plane {
        ByteBuffer getBuffer();

        int getPixelStride();

        int getRowStride();
    }

    @Override
    void close();
}
