/*
 * Describes one plane as the byte range [start, end) of a shared buffer, together with its row and
 * pixel strides.
 */
package com.navercorp.vtech.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Nv21Plane implements Image.Plane {
    public final int rowStride;
    public final int pixelStride;
    public final ByteBuffer buffer;
    public final int start;
    public final int end;

    public Nv21Plane(int rowStride, int pixelStride, ByteBuffer buffer, int start, int end){
        this.rowStride = rowStride;
        this.pixelStride = pixelStride;
        this.buffer = buffer;
        this.start = start;
        this.end = end;
    }

    @Override
    public ByteBuffer getBuffer() {
        // Each call makes a new read-only view with its own position and limit, so readers never
        // move the shared buffer's position or change its bytes.
        ByteBuffer bb = buffer.asReadOnlyBuffer();
        ((Buffer) bb).position(start);
        ((Buffer) bb).limit(end);
        return bb;
    }

    @Override
    public int getPixelStride() {
        return pixelStride;
    }

    @Override
    public int getRowStride() {
        return rowStride;
    }
}
