package com.navercorp.vtech.vodsdk.renderengine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct float buffers in native byte order, as GL reads vertex data.
 */
public final class BufferFactory {

    private static final int SIZEOF_FLOAT = 4;

    private BufferFactory() {}

    /** A zeroed buffer of capacity floats. */
    public static FloatBuffer createFloatBuffer(int capacity) {
        return ByteBuffer.allocateDirect(capacity * SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** A buffer holding a copy of values, positioned at 0. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = createFloatBuffer(values.length);
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
